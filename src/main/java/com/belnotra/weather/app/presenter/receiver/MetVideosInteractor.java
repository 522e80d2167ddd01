/*
 * Follows the same pattern as the live stream fetch, but the parsed result is stored directly.
 * Whatever Gson returns replaces the held items, while a malformed body leaves them as they were.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the meteorologist videos (<SERVICES_MET_VIDEOS>/<STATION_CALLSIGN>.json) into SharedResources and
 * posts ScreenMode.MET_VIDEO_RESPONSE when the request ends, with or without videos.
 */
public class MetVideosInteractor {
    private final Context context;

    public MetVideosInteractor(Context context) {
        // Held as the application context so the queued request does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public void fetchMetVideo() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String url = remoteConfig.getString("SERVICES_MET_VIDEOS") + "/" + remoteConfig.getString("STATION_CALLSIGN") + ".json";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            try {
                // A JsonSyntaxException skips the store, so the previous videos stay in
                // SharedResources.
                SharedResources.newInstance().setMetVideoItems(new Gson().fromJson(response, MetVideoItems.class));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE);
        }, error -> EventBus.getDefault().post(ScreenMode.MET_VIDEO_RESPONSE));
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }
}
