// Stand-in for the Google IMA SDK (ad service, not rebuilt): the client-side ads manager; never handed out, since no ad is served.
package com.google.ads.interactivemedia.v3.api;

public interface AdsManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void start();

    void pause();

    void resume();

    void destroy();
}
