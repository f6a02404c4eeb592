// Stand-in for the Google Mobile Ads UnifiedNativeAd. No native ad is ever delivered, so nothing
// implements or calls these.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd extends j {

    @Override
    public abstract NativeAd.Image d();

    public NativeAd.Image getIcon() {
        return d();
    }

    public Double getStarRating() {
        return g();
    }

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
