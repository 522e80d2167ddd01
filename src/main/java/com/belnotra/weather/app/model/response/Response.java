/*
 * Groups one report's hourly, daily, alert and current parts. The getters return the stored
 * objects themselves, and each part is null until its setter runs.
 */
package com.belnotra.weather.app.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A parsed weather report.
 */
public class Response {
    private List<Hourly> hourlies;
    /**
     * Typed as ArrayList, not List like the others, so setDailies accepts only an ArrayList.
     */
    private ArrayList<Daily> dailies;
    private List<Alert> alerts;
    private Current current;

    public List<Hourly> getHourlies() {
        return hourlies;
    }

    public void setHourlies(List<Hourly> hourlies) {
        this.hourlies = hourlies;
    }

    public ArrayList<Daily> getDailies() {
        return dailies;
    }

    public void setDailies(ArrayList<Daily> dailies) {
        this.dailies = dailies;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }

    public Current getCurrent() {
        return current;
    }

    public void setCurrent(Current current) {
        this.current = current;
    }
}
