// Stand-in for the Google IMA SDK (ad service, not rebuilt): a client-side ad request.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {

    private String adTagUrl;

    AdsRequest() {
    }

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    String getAdTagUrl() {
        return adTagUrl;
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
