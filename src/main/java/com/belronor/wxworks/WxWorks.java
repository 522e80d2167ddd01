package com.belronor.wxworks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the WxWorks SDK: loads the configuration of an app id from the configuration service;
 * the fetchers then request their services for that app.
 */
public class WxWorks {

    public interface InitializationListener {
        void onWxWorksInitializationSucceeded();

        void onWxWorksInitializationFailed(WxWorksInitializationException e);
    }

    private static final String TAG = WxWorks.class.getSimpleName();
    private static final WxWorks INSTANCE = new WxWorks();

    /** Runs the network requests of the SDK; results are handed back on the main thread. */
    static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "WxWorks");
        thread.setDaemon(true);
        return thread;
    });
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile String serviceUrl;
    private volatile String appId;
    private volatile List<ServiceInfo> services;
    private volatile Object initToken;

    public static WxWorks getInstance() {
        return INSTANCE;
    }

    public static void enableLogging(boolean enabled) {
        ALog.enabled = enabled;
    }

    /** The base URL that takes the place of each service's own url (such as a stand-in's), ending with '/'. */
    public static void setServiceUrl(String serviceUrl) {
        INSTANCE.serviceUrl = serviceUrl.endsWith("/") ? serviceUrl : serviceUrl + "/";
    }

    /**
     * Loads the services configured for {@code appId}, then reports on the main thread. Until it succeeds
     * (and after a failure) the SDK is not initialized.
     */
    public void initialize(Context context, String appId, InitializationListener listener) {
        ALog.d.tagFmt(TAG, "initialize :: appId = %s", appId);
        Object token = new Object();
        this.initToken = token;
        this.appId = null;
        this.services = null;
        EXECUTOR.execute(() -> {
            try {
                List<ServiceInfo> loaded = new Gson().fromJson(request(WxService.WxClientInfo, Collections.singletonMap("app_id", appId)),
                        new TypeToken<List<ServiceInfo>>() { }.getType());
                MAIN.post(() -> {
                    if (initToken != token)
                        return;
                    this.appId = appId;
                    this.services = loaded;
                    ALog.d.tagFmt(TAG, "initialize :: services = %s", loaded);
                    listener.onWxWorksInitializationSucceeded();
                });
            } catch (Exception e) {
                ALog.d.tagFmt(TAG, "initialize :: failed, e = %s", e);
                MAIN.post(() -> listener.onWxWorksInitializationFailed(
                        new WxWorksInitializationException("WxWorks configuration for app " + appId + " failed", e)));
            }
        });
    }

    /** The app id that initialized the SDK, or null. */
    String getAppId() {
        return appId;
    }

    /** The configuration of the given service for this app, or null when the app has none (or no app is set). */
    ServiceInfo getServiceInfo(WxService service) {
        List<ServiceInfo> services = this.services;
        if (services != null)
            for (ServiceInfo info : services)
                if (service.path.equals(info.getServiceId()))
                    return info;
        return null;
    }

    /**
     * GETs the service at its url (or the one set), "v" version and path with the given query and returns the body;
     * an answer other than 2xx is an IOException.
     */
    String request(WxService service, Map<String, String> query) throws IOException {
        String base = serviceUrl != null ? serviceUrl : service.url;
        StringBuilder url = new StringBuilder(base).append(base.endsWith("/") ? "v" : "/v").append(service.version)
                .append('/').append(service.path);
        char separator = '?';
        for (Map.Entry<String, String> entry : query.entrySet()) {
            url.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                    .append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            separator = '&';
        }
        ALog.d.tagFmt(TAG, "request :: url = %s", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int status = connection.getResponseCode();
            if (status / 100 != 2)
                throw new IOException("HTTP " + status + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; )
                    out.write(buffer, 0, read);
                return out.toString(StandardCharsets.UTF_8.name());
            }
        } finally {
            connection.disconnect();
        }
    }
}
