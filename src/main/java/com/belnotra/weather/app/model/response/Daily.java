/*
 * Holds one forecast day as string fields plus an optional list of headlines. Two days are equal
 * when their date strings are equal, whatever their other values. Looking up or removing a day in
 * a list or set therefore matches on date alone.
 */
package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * One day of the forecast; its date identifies it.
 */
public class Daily {
    private String dayname;
    /**
     * Read and written through getPOP and setPOP, in capitals, while the field itself is
     * lower-case pop.
     */
    private String pop;
    private String maxTemp;
    private String minTemp;
    private String phraseDay;
    private String phraseNight;
    private String iconCode;
    private String sunrise;
    private String sunset;
    private String skyText;
    private String date;
    private String moonPhase;

    public String getDayname() {
        return dayname;
    }

    public void setDayname(String dayname) {
        this.dayname = dayname;
    }

    public String getPOP() {
        return pop;
    }

    public void setPOP(String pop) {
        this.pop = pop;
    }

    public String getMaxTemp() {
        return maxTemp;
    }

    public void setMaxTemp(String maxTemp) {
        this.maxTemp = maxTemp;
    }

    public String getMinTemp() {
        return minTemp;
    }

    public void setMinTemp(String minTemp) {
        this.minTemp = minTemp;
    }

    public String getPhraseDay() {
        return phraseDay;
    }

    public void setPhraseDay(String phraseDay) {
        this.phraseDay = phraseDay;
    }

    public String getPhraseNight() {
        return phraseNight;
    }

    public void setPhraseNight(String phraseNight) {
        this.phraseNight = phraseNight;
    }

    public String getIconCode() {
        return iconCode;
    }

    public void setIconCode(String iconCode) {
        this.iconCode = iconCode;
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

    public String getSkyText() {
        return skyText;
    }

    public void setSkyText(String skyText) {
        this.skyText = skyText;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMoonPhase() {
        return moonPhase;
    }

    public void setMoonPhase(String moonPhase) {
        this.moonPhase = moonPhase;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Daily)) return false;
        // Only date is compared, so two days with the same date but different temperatures count
        // as equal. Two days whose date is null are also equal.
        return Objects.equals(date, ((Daily) o).date);
    }

    @Override
    public int hashCode() {
        // Hashes date alone to match equals. Objects.hashCode gives 0 for a null date.
        return Objects.hashCode(date);
    }

    /** The headlines bound to this day (Next 10 days). */
    private java.util.ArrayList<com.belronor.wxworks.WxHeadline> headline;

    /**
     * Returns the stored list itself, not a copy, so changes made through it change this day. It
     * is null until setHeadline is called and plays no part in equality.
     */
    public java.util.ArrayList<com.belronor.wxworks.WxHeadline> getHeadline() {
        return headline;
    }

    public void setHeadline(java.util.ArrayList<com.belronor.wxworks.WxHeadline> headline) {
        this.headline = headline;
    }
}
