/*
 * Shows one metric switch that mirrors the stored UNIT_TYPE, and writes the setting back through
 * SharedPrefUtils each time the switch is toggled.
 */
package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.SharedPrefUtils;

/**
 * Settings: the units the screens show temperatures and speeds in (the UNIT_TYPE setting).
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        SharedPrefUtils prefs = new SharedPrefUtils(requireContext());
        SwitchCompat metric = view.findViewById(R.id.switch_metric);
        // An unset UNIT_TYPE reads as 0, so the switch is on only when the stored value equals
        // UNIT_METRIC.
        metric.setChecked(prefs.getInt(WeatherAppConstants.UNIT_TYPE) == WeatherUtility.UNIT_METRIC);
        // The listener is attached after the initial setChecked, so opening the screen writes
        // nothing. Turning the switch off stores 0, which reads the same as a setting never made.
        metric.setOnCheckedChangeListener((button, checked) ->
                prefs.putInt(WeatherAppConstants.UNIT_TYPE, checked ? WeatherUtility.UNIT_METRIC : 0));
        return view;
    }
}
