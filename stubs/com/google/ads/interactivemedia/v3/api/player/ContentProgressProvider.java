// Stand-in for the Google IMA SDK (ad service, not rebuilt): reports the content position.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
