// Stand-in for the Google Mobile Ads MobileAds under its shrunk name `i`: initialising does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class i {

    /** initialize(context, appId). */
    public static void a(Context context, String appId) {
    }
}
