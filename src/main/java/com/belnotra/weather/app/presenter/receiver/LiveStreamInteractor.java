/*
 * Each call builds the URL from two remote config strings and queues a GET on the shared Volley
 * queue. Every outcome is routed through done, which keeps the last good list when the new one
 * can't be read.
 */
package com.belnotra.weather.app.presenter.receiver;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.model.wlivestream.WLivestream;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches the station's live streams (<SERVICES_LIVESTREAM>/<STATION_CALLSIGN>.json) into SharedResources
 * and posts ScreenMode.LIVESTREAM_RESPONSE when the request ends. Without an answer nothing new is held, so
 * the next Home fetches again.
 */
public class LiveStreamInteractor {
    private final Context context;

    public LiveStreamInteractor(Context context) {
        // The application context is held so a queued request does not keep an Activity alive.
        this.context = context.getApplicationContext();
    }

    public void fetchLiveStream() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        String url = remoteConfig.getString("SERVICES_LIVESTREAM") + "/" + remoteConfig.getString("STATION_CALLSIGN") + ".json";
        StringRequest request = new StringRequest(Request.Method.GET, url, response -> {
            WLivestream livestream = null;
            try {
                // A malformed body throws JsonSyntaxException and leaves livestream null, the same
                // outcome as a network error.
                livestream = new Gson().fromJson(response, WLivestream.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            done(livestream);
        }, error -> done(null));
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    private void done(WLivestream livestream) {
        if (livestream != null) {
            SharedResources.newInstance().setwLivestream(livestream);
        }
        // Posted on success and failure alike, so a waiting screen is told whether or not a list
        // came.
        EventBus.getDefault().post(ScreenMode.LIVESTREAM_RESPONSE);
    }
}
