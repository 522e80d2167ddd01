package com.belnotra.weather.app.DIAPlayer;

/**
 * One stream for HLSAdsWrapper: a live stream when the asset key is set, else a VOD stream by
 * content source id and video id. The asset key is also the bookmark id.
 */
public class VideoListItem {

    private final String title;
    private final String assetKey;
    private final String apiKey;
    private final String contentSourceId;
    private final String videoId;
    private final String adTag;

    public VideoListItem(String title, String assetKey, String apiKey, String contentSourceId,
                         String videoId, String adTag) {
        this.title = title;
        this.assetKey = assetKey;
        this.apiKey = apiKey;
        this.contentSourceId = contentSourceId;
        this.videoId = videoId;
        this.adTag = adTag;
    }

    public String getId() {
        return assetKey;
    }

    public String getAssetKey() {
        return assetKey;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getContentSourceId() {
        return contentSourceId;
    }

    public String getVideoId() {
        return videoId;
    }
}
