// Stand-in for the Google Mobile Ads UnifiedNativeAd under its shrunk name `j` (loaded listener
// `j.a_2`). No native ad is ever delivered, so nothing implements or calls these.
package com.google.android.gms.ads.formats;

public abstract class j {

    /** getHeadline. */
    public abstract String a();

    /** getBody. */
    public abstract String c();

    /** getIcon. */
    public abstract b_2.b_3 d();

    /** getCallToAction. */
    public abstract String e();

    /** getAdvertiser. */
    public abstract String f();

    /** getStarRating. */
    public abstract Double g();

    /** getStore. */
    public abstract String h();

    /** getPrice. */
    public abstract String i();

    public interface a_2 extends UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {

        /** onUnifiedNativeAdLoaded. */
        void a(j ad);

        @Override
        default void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
            a(ad);
        }
    }
}
