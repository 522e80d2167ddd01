package com.belnotra.weather.app.model.wlivestream;

/**
 * One live stream: its title, stream URL and still image.
 */
public class Asset {
    private String title;
    private String url;
    private String image;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }
}
