// Stand-in for the Google Mobile Ads banner AdView: an empty frame that never shows an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** loadAd under its shrunk name: the request never ends in an ad. */
    public void a(d request) {
        loadAd(request);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(b_2 listener) {
    }
}
