// Stand-in for the Google Mobile Ads AdLoader under its shrunk name `c_2` (builder `c_2.a_2`).
// No native ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

public class c_2 {

    /** loadAds: the request never ends in an ad. */
    public void a(d request, int count) {
    }

    public static class a_2 {

        public a_2(Context context, String adUnitId) {
        }

        /** forUnifiedNativeAd. */
        public a_2 a(j.a_2 listener) {
            return this;
        }

        /** withAdListener. */
        public a_2 a(b_2 listener) {
            return this;
        }

        /** build. */
        public c_2 a() {
            return new c_2();
        }
    }
}
