// Stand-in for the Google Mobile Ads UnifiedNativeAd (loaded listener
// UnifiedNativeAd.OnUnifiedNativeAdLoadedListener). No native ad is ever delivered, so nothing
// implements or calls these.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract NativeAd.Image getIcon();

    public abstract String getCallToAction();

    public abstract String getAdvertiser();

    public abstract Double getStarRating();

    public abstract String getStore();

    public abstract String getPrice();

    public interface OnUnifiedNativeAdLoadedListener {

        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
