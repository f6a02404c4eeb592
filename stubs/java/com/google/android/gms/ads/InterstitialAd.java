// Stand-in for the Google Mobile Ads InterstitialAd: it never loads, so isLoaded() is false and
// show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** The request never ends in an ad. */
    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Always false. */
    public boolean isLoaded() {
        return false;
    }

    /** There is never anything to show. */
    public void show() {
    }
}
