/*
 * Holds one weather alert as plain text fields. Through AlertNotificationBase it shares a
 * Serializable list type with notifications. Equality is defined over five fields, so two
 * instances carrying the same alert compare equal.
 */
package com.belnotra.weather.app.model.response;

import java.util.Objects;

/**
 * A weather alert of the weather report.
 */
public class Alert extends AlertNotificationBase {
    private String text;
    private String formattedText;
    private String name;
    private String expireUtc;
    private String type;
    private String startUtc;
    private String mPriorityColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getExpireUtc() {
        return expireUtc;
    }

    public void setExpireUtc(String expireUtc) {
        this.expireUtc = expireUtc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStartUtc() {
        return startUtc;
    }

    public void setStartUtc(String startUtc) {
        this.startUtc = startUtc;
    }

    public String getmPriorityColor() {
        return mPriorityColor;
    }

    public void setmPriorityColor(String mPriorityColor) {
        this.mPriorityColor = mPriorityColor;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Alert)) return false;
        Alert alert = (Alert) o;
        // Compares name, type, start, expiry and text, treating nulls safely. formattedText and
        // mPriorityColor are left out, so two alerts that differ only in formatted text or colour
        // are equal.
        return Objects.equals(name, alert.name) && Objects.equals(type, alert.type)
                && Objects.equals(startUtc, alert.startUtc) && Objects.equals(expireUtc, alert.expireUtc)
                && Objects.equals(text, alert.text);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields as equals, so equal alerts land in the same bucket of a
        // HashSet or HashMap.
        return Objects.hash(name, type, startUtc, expireUtc, text);
    }
}
