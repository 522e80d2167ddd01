/*
 * Presenter between the bar's view and a WeatherMapbox. Taps on the button and on the slider
 * become play, pause and seek calls on the map. In turn, the map's progress callbacks are pushed
 * to the view as the frame time, the slider position and the now marker. The map and the view can
 * be set in either order, and every path checks for null until both are set.
 */
package com.bradanor.velocityweather.UI.Animation;

import com.bradanor.velocityweather.Mapbox.WeatherMapbox;

import java.time.Duration;
import java.time.ZonedDateTime;

/**
 * Drives a weather map's animation from the bar and shows the animation's state on it.
 */
public class AnimationBar implements AnimationBarContracts.IAnimationBarPresenter, WeatherMapbox.AnimationListener {
    private AnimationBarContracts.IAnimationBarView view;
    private WeatherMapbox weatherMap;

    /**
     * The map whose animation the bar plays; the bar becomes its animation listener.
     */
    public void setWeatherMap(WeatherMapbox weatherMap) {
        this.weatherMap = weatherMap;
        // Registering here is what routes the map's progress and stop events to this bar.
        weatherMap.setAnimationListener(this);
    }

    @Override
    public void attachView(AnimationBarContracts.IAnimationBarView view) {
        this.view = view;
    }

    @Override
    public void onPlayPauseClicked() {
        // Taps before setWeatherMap are ignored.
        if (weatherMap == null) {
            return;
        }
        if (weatherMap.getAnimationState() == WeatherMapbox.PLAYING) {
            weatherMap.pauseAnimation();
        } else {
            weatherMap.startAnimation();
        }
        // The icon follows the state read back from the map after the call, not the state the tap
        // asked for.
        if (view != null) {
            view.showPlaying(weatherMap.getAnimationState() == WeatherMapbox.PLAYING);
        }
    }

    @Override
    public void onProgressChosen(int progress) {
        if (weatherMap == null) {
            return;
        }
        // Seeking always pauses first, and the button then shows paused.
        weatherMap.pauseAnimation();
        weatherMap.setAnimationProgress(progress);
        if (view != null) {
            view.showPlaying(false);
        }
    }

    @Override
    public void onAnimationStart(WeatherMapbox weatherMapbox) {
    }

    @Override
    public void onAnimationStop(WeatherMapbox weatherMapbox) {
        // When the map stops, the button goes back to play.
        if (view != null) {
            view.showPlaying(false);
        }
    }

    @Override
    public void onAnimationLoadingStart(WeatherMapbox weatherMapbox) {
    }

    @Override
    public void onAnimationLoadingProgressChanged(WeatherMapbox weatherMapbox, int current, int total) {
    }

    @Override
    public void onAnimationLoadingFinish(WeatherMapbox weatherMapbox) {
    }

    /**
     * The bar shows the frame's time and progress, and marks where now lies between the first
     * frame and the last.
     */
    @Override
    public void onAnimationProgressChanged(WeatherMapbox weatherMapbox, ZonedDateTime currentDate, int progress) {
        // Without an attached view there is nothing to update, so progress is dropped until
        // attachView.
        if (view == null) {
            return;
        }
        view.showProgress(progress, currentDate);
        ZonedDateTime start = weatherMapbox.getStartDate();
        ZonedDateTime end = weatherMapbox.getEndDate();
        ZonedDateTime now = weatherMapbox.getNowDate();
        // If any of the three dates is missing, the now marker keeps its previous position.
        if (start != null && end != null && now != null) {
            // Worked example: start 10:00, end 12:00 and now 11:00 give a span of 7200 s, and 3600
            // * 100 / 7200 = 50. A span of zero or less puts the marker at 100. The result isn't
            // clamped, so a now before the first frame gives a negative value.
            long span = Duration.between(start, end).getSeconds();
            view.showNow(span <= 0 ? 100 : (int) (Duration.between(start, now).getSeconds() * 100 / span));
        }
    }
}
