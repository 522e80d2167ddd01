/*
 * Runs a two-slide onboarding pager: a channel slide, then a location slide. The Get Started and
 * skip buttons are hidden, so the pager only moves forward when a slide reports its interaction
 * through one of the listener callbacks. Permission results are passed on to the location slide.
 */
package com.belnotra.weather.app.view.activities;

import android.graphics.Color;
import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;
import com.belnotra.weather.app.view.fragments.ChannelFragment;
import com.belnotra.weather.app.view.fragments.LocationFragment;

public class OnBoardingActivity extends AppIntro
        implements ChannelFragment.OnChannelsFragmentInteractionListener, LocationFragment.OnLocationFragmentInteractionListener {
    /**
     * Kept as a field so that onRequestPermissionsResult can forward results to the same instance
     * that was added as a slide.
     */
    private LocationFragment locationFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // add the slides
        ChannelFragment channelsFragment = ChannelFragment.newInstance();
        locationFragment = LocationFragment.newInstance();
        addSlide(channelsFragment);

        addSlide(locationFragment);

        // change the separator color
        setSeparatorColor(Color.parseColor("#00000000"));

        // change the indicator colors
        setIndicatorColor(Color.parseColor("#555B71"),
                Color.parseColor("#A9A9A9"));

        // hide the Get Started button
        setProgressButtonEnabled(false);

        // hide the skip button
        showSkipButton(false);
    }

    @Override
    public void onChannelsInteraction() {
        // Switch to next fragment.
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    @Override
    public void onLocationInteraction() {
        // Switch to next fragment
        getPager().setCurrentItem(getPager().getCurrentItem() + 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result goes only to the location slide; super is not called.
        locationFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
