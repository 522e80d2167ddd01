package com.belnotra.weather.app.model.layers;

import com.belnotra.weather.app.model.menunew.Zoom;

import java.util.List;

/**
 * The map part of a radar layer entry: the raster layer and overlays to show, how they loop, the legend and an
 * optional fixed camera. The name is the config's; it is not java.util.Map.
 */
public class Map {
    private String layer;
    private List<String> overlays;
    private boolean loop;
    private boolean futureLoop;
    private String legendName;
    private Zoom zoom;
    private InitialCoords initialCoords;
    private int transparency;

    public String getLayer() {
        return layer;
    }

    public void setLayer(String layer) {
        this.layer = layer;
    }

    public List<String> getOverlays() {
        return overlays;
    }

    public void setOverlays(List<String> overlays) {
        this.overlays = overlays;
    }

    public boolean getLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public boolean getFutureLoop() {
        return futureLoop;
    }

    public void setFutureLoop(boolean futureLoop) {
        this.futureLoop = futureLoop;
    }

    public String getLegendName() {
        return legendName;
    }

    public void setLegendName(String legendName) {
        this.legendName = legendName;
    }

    public Zoom getZoom() {
        return zoom;
    }

    public void setZoom(Zoom zoom) {
        this.zoom = zoom;
    }

    public InitialCoords getInitialCoords() {
        return initialCoords;
    }

    public void setInitialCoords(InitialCoords initialCoords) {
        this.initialCoords = initialCoords;
    }

    public int getTransparency() {
        return transparency;
    }

    public void setTransparency(int transparency) {
        this.transparency = transparency;
    }
}
