// Stand-in for the Google Mobile Ads AdListener. The stand-in ads never load, open or close, so
// none of these callbacks is ever called.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
