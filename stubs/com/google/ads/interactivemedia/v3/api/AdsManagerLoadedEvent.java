// Stand-in for the Google IMA SDK (ad service, not rebuilt): the event that hands out a loaded manager.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManagerLoadedEvent {
    AdsManager getAdsManager();

    StreamManager getStreamManager();
}
