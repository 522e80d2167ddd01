package com.belnotra.weather.app.model;

/**
 * One row of the home list: its view type (see HomeAdapter) and, for a livestream row, its asset.
 */
public class HomeViewTypeModel {
    private final int type;
    private Object asset;

    public HomeViewTypeModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getAsset() {
        return asset;
    }

    public void setAsset(Object asset) {
        this.asset = asset;
    }
}
