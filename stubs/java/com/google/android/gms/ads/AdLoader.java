// Stand-in for the Google Mobile Ads AdLoader (and its Builder). No native ad is ever loaded.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader extends c_2 {

    public void loadAds(AdRequest request, int count) {
    }

    public static class Builder extends c_2.a_2 {

        public Builder(Context context, String adUnitId) {
            super(context, adUnitId);
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            return this;
        }

        /** build under its shrunk name. */
        @Override
        public AdLoader a() {
            return new AdLoader();
        }
    }
}
