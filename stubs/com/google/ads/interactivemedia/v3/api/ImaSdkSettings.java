// Stand-in for the Google IMA SDK (ad service, not rebuilt): SDK settings.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    ImaSdkSettings() {
    }

    public void setPlayerType(String playerType) {
    }
}
