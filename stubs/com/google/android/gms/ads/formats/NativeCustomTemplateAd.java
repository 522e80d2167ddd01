// Stand-in for Google Ad Manager (ad service, not rebuilt): a custom template native ad; none is ever served.
package com.google.android.gms.ads.formats;

public interface NativeCustomTemplateAd {

    NativeAd.Image getImage(String assetName);

    CharSequence getText(String assetName);

    void recordImpression();

    void performClick(String assetName);

    interface OnCustomTemplateAdLoadedListener {
        void onCustomTemplateAdLoaded(NativeCustomTemplateAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomTemplateAd ad, String assetName);
    }
}
