// Stand-in for the Google IMA SDK (ad service, not rebuilt): ad events; none is raised, since no ad is served.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType { LOADED, ALL_ADS_COMPLETED, AD_PROGRESS, CLICKED }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
