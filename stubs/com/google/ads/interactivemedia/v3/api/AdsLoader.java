// Stand-in for the Google IMA SDK (ad service, not rebuilt): no ad is ever served, so every ad or stream request reports an ad error to the error listeners.
package com.google.ads.interactivemedia.v3.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AdsLoader {

    private final List<AdErrorEvent.AdErrorListener> errorListeners = new ArrayList<>();
    private final List<AdsLoadedListener> loadedListeners = new ArrayList<>();

    AdsLoader() {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener) {
        loadedListeners.remove(listener);
    }

    /** A null request asks for nothing. */
    public void requestAds(AdsRequest request) {
        if (request != null) {
            reportError("no ad for " + request.getAdTagUrl());
        }
    }

    public void requestStream(StreamRequest request) {
        reportError("no stream for " + request);
    }

    /** Delivered later on the main thread, as the SDK answers asynchronously. */
    private void reportError(String message) {
        Log.i("ImaSdk", message);
        new Handler(Looper.getMainLooper()).post(() -> {
            for (AdErrorEvent.AdErrorListener listener : new ArrayList<>(errorListeners)) {
                listener.onAdError(new AdErrorEvent(message));
            }
        });
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent);
    }
}
