// Stand-in for the Google IMA SDK (ad service, not rebuilt): an ad break in a DAI stream.
package com.google.ads.interactivemedia.v3.api;

public interface CuePoint {
    double getStartTime();

    double getEndTime();

    boolean isPlayed();
}
