/*
 * Holds one forecast hour: mostly string readings, an int local hour and an int UV index. It also
 * carries three list-display fields (item type, header title, sticky flag) that are not weather
 * values. Two hours are equal when their datetime strings match; date, localTime and every other
 * field are ignored. TodayHourlyAdapter reads temperature, pop, iconCode and localTime from each
 * entry to fill its rows.
 */
package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * One hour of the forecast; its date and time identify it.
 */
public class Hourly {
    private String temperature;
    /**
     * Exposed as getPOP and setPOP, in capitals, as in Daily. TodayHourlyAdapter shows the value
     * with a percent sign appended.
     */
    private String pop;
    private String datetime;
    private String date;
    private String iconCode;
    private String wndDirCardinal;
    private String wndSpdMph;
    private String skyLong;
    /**
     * A primitive int, so an hour with no UV value reads 0, the same as a real reading of 0.
     */
    private int uvIdx;
    private String uvDescr;
    private String clouds;
    private String visibility;
    /**
     * TodayHourlyAdapter turns this hour of the day into an AM/PM label and expects 0 to 23. As an
     * int it defaults to 0, which shows as 12 AM.
     */
    private int localTime;
    private String relativeHumidity;
    private String sunrise;
    private String sunset;
    /**
     * itemType, headerTitle and shouldSticky describe how the entry sits in a list rather than the
     * weather, and equality ignores them.
     */
    private int itemType;
    private String headerTitle;
    private boolean shouldSticky;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public String getPOP() {
        return pop;
    }

    public void setPOP(String pop) {
        this.pop = pop;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
    }

    public String getWndDirCardinal() {
        return wndDirCardinal;
    }

    public void setWndDirCardinal(String wndDirCardinal) {
        this.wndDirCardinal = wndDirCardinal;
    }

    public String getWndSpdMph() {
        return wndSpdMph;
    }

    public void setWndSpdMph(String wndSpdMph) {
        this.wndSpdMph = wndSpdMph;
    }

    public String getSkyLong() {
        return skyLong;
    }

    public void setSkyLong(String skyLong) {
        this.skyLong = skyLong;
    }

    public int getUvIdx() {
        return uvIdx;
    }

    public void setUvIdx(int uvIdx) {
        this.uvIdx = uvIdx;
    }

    public String getUvDescr() {
        return uvDescr;
    }

    public void setUvDescr(String uvDescr) {
        this.uvDescr = uvDescr;
    }

    public String getClouds() {
        return clouds;
    }

    public void setClouds(String clouds) {
        this.clouds = clouds;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public int getLocalTime() {
        return localTime;
    }

    public void setLocalTime(int localTime) {
        this.localTime = localTime;
    }

    public String getRelativeHumidity() {
        return relativeHumidity;
    }

    public void setRelativeHumidity(String relativeHumidity) {
        this.relativeHumidity = relativeHumidity;
    }

    public String getSunrise() {
        return sunrise;
    }

    public void setSunrise(String sunrise) {
        this.sunrise = sunrise;
    }

    public String getSunset() {
        return sunset;
    }

    public void setSunset(String sunset) {
        this.sunset = sunset;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public boolean isShouldSticky() {
        return shouldSticky;
    }

    public void setShouldSticky(boolean shouldSticky) {
        this.shouldSticky = shouldSticky;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Hourly)) return false;
        // Compares datetime only, so two hours with the same datetime but different readings or
        // display settings are equal. The separate date field is not used.
        return Objects.equals(datetime, ((Hourly) o).datetime);
    }

    @Override
    public int hashCode() {
        // Hashes datetime alone to stay consistent with equals.
        return Objects.hashCode(datetime);
    }

    /** The headline bound to this hour (Hour-by-Hour). */
    private com.belronor.wxworks.WxHeadline hourlyHeadline;

    /**
     * Null until setHourlyHeadline is called. It is not part of equality.
     */
    public com.belronor.wxworks.WxHeadline getHourlyHeadline() {
        return hourlyHeadline;
    }

    public void setHourlyHeadline(com.belronor.wxworks.WxHeadline hourlyHeadline) {
        this.hourlyHeadline = hourlyHeadline;
    }
}
