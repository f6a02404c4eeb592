// Stand-in for the Google Mobile Ads AdRequest (and its Builder). No ad is ever delivered.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
