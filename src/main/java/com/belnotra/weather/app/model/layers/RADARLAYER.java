package com.belnotra.weather.app.model.layers;

/**
 * One entry of the radar menu: its title and the map it shows.
 */
public class RADARLAYER {
    private String title;
    private Map map;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Map getMap() {
        return map;
    }

    public void setMap(Map map) {
        this.map = map;
    }
}
