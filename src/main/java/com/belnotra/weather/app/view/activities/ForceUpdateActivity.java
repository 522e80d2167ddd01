package com.belnotra.weather.app.view.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

/**
 * Shown instead of the app when the installed version is below the APP_FORCE_VERSION setting: its button
 * opens the app's store page.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        findViewById(R.id.button_update).setOnClickListener(v -> WeatherUtility.navigateToPlayStore(this, getPackageName()));
    }
}
