// Stand-in for the Google IMA SDK (ad service, not rebuilt): the app's player as the DAI SDK drives it.
package com.google.ads.interactivemedia.v3.api.player;

import java.util.HashMap;
import java.util.List;

public interface VideoStreamPlayer extends ContentProgressProvider {

    void loadUrl(String url, List<HashMap<String, String>> subtitles);

    void addCallback(VideoStreamPlayerCallback callback);

    void removeCallback(VideoStreamPlayerCallback callback);

    void onAdBreakStarted();

    void onAdBreakEnded();

    void onAdPeriodStarted();

    void onAdPeriodEnded();

    void pause();

    void resume();

    void seek(long timeMs);

    int getVolume();

    interface VideoStreamPlayerCallback {
        void onUserTextReceived(String userText);
    }
}
