package com.belnotra.weather.app.common;

import android.app.Application;
import android.content.Context;

import com.belnotra.weather.app.R;

import java.util.UUID;

/**
 * The application. (Storm Pins' part: the context for code that has none, and this app's id in the
 * storm-pins service.)
 */
public class WeatherAppApplication extends Application {
    private static WeatherAppApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }

    public static UUID getApplicationId() {
        return UUID.fromString(instance.getString(R.string.stormpins_application_id));
    }
}
