package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (firebase-config is not served): it holds the in-app defaults (an XML
 * resource in the defaultsMap form, or a map) and answers the getters from them; nothing is fetched.
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private static Context appContext;
    private final Map<String, String> defaults = new HashMap<>();

    /** Stand-in for FirebaseApp initialisation: the context that XML defaults are read with. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Reads the entries (key, value) of an XML defaults resource. */
    public synchronized void setDefaultsAsync(int resourceId) {
        try (XmlResourceParser parser = appContext.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if (tag.equals("key")) {
                        key = parser.getText().trim();
                    } else if (tag.equals("value") && key != null) {
                        defaults.put(key, parser.getText().trim());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("remote config defaults " + resourceId, e);
        }
    }

    public synchronized void setDefaultsAsync(Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    /** Nothing was fetched, so nothing new becomes active. */
    public boolean activate() {
        return false;
    }

    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = getString(key).toLowerCase();
        return value.equals("true") || value.equals("1") || value.equals("yes") || value.equals("on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public double getDouble(String key) {
        try {
            return Double.parseDouble(getString(key));
        } catch (NumberFormatException e) {
            return 0d;
        }
    }
}
