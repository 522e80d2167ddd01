// Stand-in for Google Mobile Ads (ad service, not rebuilt): native ad options.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {

    public static final int ADCHOICES_TOP_LEFT = 0;

    private NativeAdOptions() {
    }

    public static class Builder {
        public Builder setAdChoicesPlacement(int placement) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
