// Stand-in for the Google Mobile Ads InterstitialAd: it never loads, so isLoaded() is false and
// show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends h {

    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return a();
    }

    public void show() {
        b();
    }
}
