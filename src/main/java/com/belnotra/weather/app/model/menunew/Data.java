package com.belnotra.weather.app.model.menunew;

/**
 * The app link of a menu entry: the app to open or install, or the page to show instead.
 */
public class Data {
    private String appSchema;
    private String packageName;
    private String appName;
    private String installPreview;
    private String androidInstallURL;
    private String url;

    public String getAppSchema() {
        return appSchema;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getInstallPreview() {
        return installPreview;
    }

    public String getAndroidInstallURL() {
        return androidInstallURL;
    }

    public String getUrl() {
        return url;
    }
}
