package com.belnotra.weather.app.model.menunew;

import com.belnotra.weather.app.model.layers.Map;

/**
 * One entry of the More menu, from the JSON setting MENUNEW: its title, the screen key it opens (one of the
 * drawer_* strings), and what that screen needs (a page URL, an app link, a radar map, an interstitial ad tag).
 */
public class MENUNEW {
    private String title;
    private String screen;
    private String url;
    private String adTag;
    private Map map;
    private Data data;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getUrl() {
        return url;
    }

    public String getAdTag() {
        return adTag;
    }

    public Map getMap() {
        return map;
    }

    public Data getData() {
        return data;
    }
}
