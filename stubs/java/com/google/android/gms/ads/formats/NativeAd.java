// Stand-in for the Google Mobile Ads NativeAd (image NativeAd.Image). No native ad is ever
// delivered, so nothing implements these.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {

        public abstract Drawable getDrawable();
    }
}
