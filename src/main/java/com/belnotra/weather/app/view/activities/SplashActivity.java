/*
 * Shows a splash layout and, 1000 ms after each start, resets the pre-roll counter, flags the
 * location dialog to be shown and sends the current location through the push manager. It then
 * routes the user on. With network, it opens OnBoardingActivity while the FirstRun preference is
 * missing or true, and MainActivity otherwise. Without network, it opens SoftLandingActivity in
 * network mode with navigationSource set. In every case it finishes itself.
 */
package com.belnotra.weather.app.view.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.CarnivalPushManager;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SharedPrefUtils;

public class SplashActivity extends Activity {

    /**
     * Created on the main thread, so the posted runnable runs on the main thread as well.
     */
    private final Handler handler = new Handler();
    private Runnable launchRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        // The callback is posted in onStart and removed in onStop, so it only runs 1000 ms later
        // while the splash screen is shown.
        launchRunnable = new Runnable() {
            @Override
            public void run() {
                launchHomeScreen();
            }
        };
    }

    private void launchHomeScreen() {
        // The pre-roll count restarts at 0 on every launch through the splash screen.
        new SharedPrefUtils(this).putInt(WeatherAppConstants.PRE_ROLL_COUNT, 0);
        SharedResources.newInstance().setLocationDialogToBeShown(true);

        //Update location to carnival
        CarnivalPushManager.sendLocationToCarnival(CustomLocationManager.getInstance().getCurrentLocation());

        SharedPreferences prefs = getSharedPreferences(getPackageName(), MODE_PRIVATE);

        if (WeatherUtility.isNetworkAvailable()) {
            // FirstRun defaults to true and is never written in this class, so onboarding is
            // chosen whenever the key is absent.
            if (prefs.getBoolean("FirstRun", true)) {
                startActivity(new Intent(SplashActivity.this, OnBoardingActivity.class));
                finish();
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        } else {
            // soft landing in network mode (2)
            Intent launchIntent = new Intent(SplashActivity.this, SoftLandingActivity.class);
            launchIntent.putExtra("SoftLandingMode", 2);
            launchIntent.putExtra("navigationSource", true);
            startActivityForResult(launchIntent, 100);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart posts a fresh callback, so returning to the splash restarts the full 1000
        // ms wait.
        handler.postDelayed(launchRunnable, 1000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        handler.removeCallbacks(launchRunnable);
    }
}
