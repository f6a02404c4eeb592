// Stand-in for the Google Mobile Ads NativeAd under its shrunk name `b_2` (image `b_2.b_3`).
// No native ad is ever delivered, so nothing implements these.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class b_2 {

    public abstract static class b_3 {

        /** getDrawable. */
        public abstract Drawable a();
    }
}
