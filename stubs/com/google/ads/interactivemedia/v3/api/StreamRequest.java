// Stand-in for the Google IMA SDK (ad service, not rebuilt): a DAI live or VOD stream request.
package com.google.ads.interactivemedia.v3.api;

import java.util.Map;

public class StreamRequest {

    private final String description;

    StreamRequest(String description) {
        this.description = description;
    }

    public void setAdTagParameters(Map<String, String> adTagParameters) {
    }

    @Override
    public String toString() {
        return description;
    }
}
