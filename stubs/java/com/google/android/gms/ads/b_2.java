// Stand-in for the Google Mobile Ads AdListener under its shrunk name `b_2`. The stand-in ads never
// load, open or close, so none of these callbacks is ever called.
package com.google.android.gms.ads;

public class b_2 {

    /** onAdLoaded. */
    public void a() {
    }

    /** onAdFailedToLoad. */
    public void a(int errorCode) {
    }

    /** onAdClosed. */
    public void c() {
    }
}
