// Stand-in for the Google Mobile Ads InterstitialAd under its shrunk name `h`: it never loads.
package com.google.android.gms.ads;

import android.content.Context;

public class h {

    public h(Context context) {
    }

    /** setAdUnitId. */
    public void a(String adUnitId) {
    }

    /** loadAd: the request never ends in an ad. */
    public void a(d request) {
    }

    /** setAdListener. */
    public void a(b_2 listener) {
    }

    /** isLoaded: always false. */
    public boolean a() {
        return false;
    }

    /** show: there is never anything to show. */
    public void b() {
    }
}
