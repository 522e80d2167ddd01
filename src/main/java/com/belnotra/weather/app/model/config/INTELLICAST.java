package com.belnotra.weather.app.model.config;

/**
 * The weather service settings (JSON of the remote setting SERVICES_INTELLICAST): BASEURL is a format
 * string that takes VERSION and SECRETKEY.
 */
public class INTELLICAST {
    private String BASEURL;
    private String VERSION;
    private String SECRETKEY;

    public String getBASEURL() {
        return BASEURL;
    }

    public String getVERSION() {
        return VERSION;
    }

    public String getSECRETKEY() {
        return SECRETKEY;
    }
}
