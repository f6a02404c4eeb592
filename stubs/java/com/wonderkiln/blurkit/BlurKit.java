// Stand-in for BlurKit: the app only initialises it, which does nothing here.
package com.wonderkiln.blurkit;

import android.content.Context;

public class BlurKit {

    public static void init(Context context) {
    }
}
