// Stand-in for the Google IMA SDK (ad service, not rebuilt): the error event of a failed ad or stream request.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    private final String message;

    AdErrorEvent(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdErrorEvent: " + message;
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
