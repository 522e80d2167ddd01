// Stand-in for the Google IMA SDK (ad service, not rebuilt): makes the loaders, requests and containers; its loaders serve no ad.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

public class ImaSdkFactory {

    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory() {
    }

    public static ImaSdkFactory getInstance() {
        return INSTANCE;
    }

    public ImaSdkSettings createImaSdkSettings() {
        return new ImaSdkSettings();
    }

    public static VideoAdPlayer createSdkOwnedPlayer(Context context, ViewGroup container) {
        return new VideoAdPlayer() {
        };
    }

    public static AdDisplayContainer createAdDisplayContainer(ViewGroup container, VideoAdPlayer player) {
        return new AdDisplayContainer();
    }

    public static StreamDisplayContainer createStreamDisplayContainer(ViewGroup container, VideoStreamPlayer player) {
        return new StreamDisplayContainer();
    }

    /**
     * The settings and container are ignored, and unlike the IMA SDK's loader this one never loads
     * an ad: each request ends in an error.
     */
    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings, BaseDisplayContainer container) {
        return new AdsLoader();
    }

    public AdsRequest createAdsRequest() {
        return new AdsRequest();
    }

    public StreamRequest createLiveStreamRequest(String assetKey, String apiKey) {
        return new StreamRequest("live stream " + assetKey);
    }

    public StreamRequest createVodStreamRequest(String contentSourceId, String videoId, String apiKey) {
        return new StreamRequest("VOD stream " + contentSourceId + "/" + videoId);
    }
}
