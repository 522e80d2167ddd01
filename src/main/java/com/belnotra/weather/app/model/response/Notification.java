/*
 * Holds one station notification as plain fields. Through AlertNotificationBase it can sit in the
 * same Serializable list as alerts. Unlike Alert it defines no equals or hashCode, so two
 * notifications with the same id are still different objects to sets and list lookups.
 */
package com.belnotra.weather.app.model.response;

/**
 * The station's notification (meteorologist update), as the notification service sends it.
 */
public class Notification extends AlertNotificationBase {
    /**
     * Every field is a String or a boolean, so Java serialization of this object needs no further
     * Serializable classes.
     */
    private String text;
    private String image;
    private String met;
    /**
     * active and pushSent are primitive booleans that read false when not set, so a missing value
     * and an explicit false look the same.
     */
    private boolean active;
    private String banner;
    private String id;
    private String formattedText;
    private String notification;
    private boolean pushSent;
    /**
     * Start and end times are kept as text without parsing, so ordering them in time means parsing
     * them first.
     */
    private String endTime;
    private String callletters;
    private String startTime;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMet() {
        return met;
    }

    public void setMet(String met) {
        this.met = met;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFormattedText() {
        return formattedText;
    }

    public void setFormattedText(String formattedText) {
        this.formattedText = formattedText;
    }

    public String getNotification() {
        return notification;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public boolean isPushSent() {
        return pushSent;
    }

    public void setPushSent(boolean pushSent) {
        this.pushSent = pushSent;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCallletters() {
        return callletters;
    }

    public void setCallletters(String callletters) {
        this.callletters = callletters;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
