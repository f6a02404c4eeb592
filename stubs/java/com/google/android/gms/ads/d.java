// Stand-in for the Google Mobile Ads AdRequest under its shrunk name `d` (builder `d.a_2`).
package com.google.android.gms.ads;

public class d extends AdRequest {

    public static class a_2 extends AdRequest.Builder {

        @Override
        public a_2 b(String deviceId) {
            return this;
        }

        @Override
        public d a() {
            return new d();
        }
    }
}
