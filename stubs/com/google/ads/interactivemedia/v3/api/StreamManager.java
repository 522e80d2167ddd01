// Stand-in for the Google IMA SDK (ad service, not rebuilt): the DAI stream manager; never handed out, since no stream is served.
package com.google.ads.interactivemedia.v3.api;

public interface StreamManager {
    void addAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void addAdEventListener(AdEvent.AdEventListener listener);

    void removeAdErrorListener(AdErrorEvent.AdErrorListener listener);

    void removeAdEventListener(AdEvent.AdEventListener listener);

    void init();

    void destroy();

    String getStreamId();

    CuePoint getPreviousCuePointForStreamTime(double streamTime);

    double getStreamTimeForContentTime(double contentTime);

    double getContentTimeForStreamTime(double streamTime);
}
