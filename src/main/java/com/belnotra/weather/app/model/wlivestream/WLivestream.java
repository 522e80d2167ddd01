package com.belnotra.weather.app.model.wlivestream;

import java.util.ArrayList;
import java.util.List;

/**
 * The station's live streams, as the livestream service sends them: {"assets": [{title, url, image}, ...]}.
 */
public class WLivestream {
    private List<Asset> assets = new ArrayList<>();

    public List<Asset> getAssets() {
        return assets;
    }
}
