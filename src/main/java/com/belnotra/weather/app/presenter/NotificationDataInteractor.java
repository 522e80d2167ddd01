/*
 * Fetches the station's notification JSON over Volley and hands one parsed Notification to the
 * listener given at construction. fetchData builds the URL from two Firebase Remote Config strings
 * and queues a GET with this object as both the success and the error listener. onResponse turns
 * the body into a Notification through parseData before calling back. Errors are only logged, so
 * the listener hears nothing when the request fails.
 */
package com.belnotra.weather.app.presenter;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Notification;

import org.json.JSONObject;

class NotificationDataInteractor implements Response.Listener<JSONObject>, Response.ErrorListener {
    private static final String TAG = "NotifiDataInteractor";
    /**
     * The application context is read while the field initialises, so WeatherAppApplication must
     * already exist before an instance is constructed.
     */
    private final Context context = WeatherAppApplication.getInstance().getApplicationContext();
    private FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    private final OnNotificationResponseListener onResponseListener;

    public NotificationDataInteractor(OnNotificationResponseListener listener) {
        this.onResponseListener = listener;
    }

    private void fetchDataFromNetwork() {
        // The null body makes this a plain GET, and passing this twice routes both the JSON reply
        // and any Volley error back to this class.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, getFullUrl(), null, this, this);
        VolleyHelper.getInstance(context).getRequestQueue().add(request);
    }

    public void fetchData() {
        fetchDataFromNetwork();
    }

    private String getFullUrl() {
        // The URL is the SERVICES_NOTIFICATION value, a slash, the STATION_CALLSIGN value and
        // ".json", so "base" and "ABC" give "base/ABC.json"; an exception returns whatever was
        // appended so far.
        StringBuilder url = new StringBuilder();
        try {
            String notificationurl = firebaseRemoteConfig.getString("SERVICES_NOTIFICATION");
            String callsign =  firebaseRemoteConfig.getString("STATION_CALLSIGN");
            url.append(notificationurl).append("/").append(callsign).append(".json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url.toString();
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null body ends here without calling the listener.
        if (response == null) {
            return;
        }
        Notification notification = parseData(response);
        onResponseListener.OnNotificationResponseReceived(notification);
    }

    private Notification parseData(JSONObject response) {
        // A reply without a "notification" object still yields an empty, non-null Notification;
        // absent keys inside it become "" through optString and false through optBoolean.
        Notification notification = new Notification();
        JSONObject jsonObject = response.optJSONObject("notification");
        if (jsonObject != null) {
            notification.setText(jsonObject.optString("text"));
            notification.setImage(jsonObject.optString("image"));
            notification.setMet(jsonObject.optString("met"));
            notification.setActive(jsonObject.optBoolean("active"));
            notification.setBanner(jsonObject.optString("banner"));
            notification.setId(jsonObject.optString("id"));
            notification.setFormattedText(jsonObject.optString(("formatted_text")));
            notification.setNotification(jsonObject.optString("notification"));
            notification.setPushSent(jsonObject.optBoolean("push_sent"));
            notification.setEndTime(jsonObject.optString("end_time"));
            notification.setCallletters(jsonObject.optString("callletters"));
            notification.setStartTime(jsonObject.optString("start_time"));
        }
        return notification;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse: " + error);
    }
}
