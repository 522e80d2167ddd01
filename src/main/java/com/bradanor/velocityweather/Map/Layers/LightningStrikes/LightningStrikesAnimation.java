/*
 * Supplies lightning-strike frames to a DependedAnimation, serving as both its data source and its
 * delegate. prepareFrames starts one asynchronous request per frame time through the inner
 * RequestTracker. Each request covers the timestep window that ends at that frame, and each result
 * is stored in strikesByFrame. On each tick, updateFrame clears the presenter's markers and draws
 * the strikes stored for that time. stopAnimation cancels every tracked request and drops the
 * cache, so frames must be prepared again before the animation can show anything.
 */
package com.bradanor.velocityweather.Map.Layers.LightningStrikes;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Core.Models.Observation.LightningStrikeArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LightningStrikesAnimation implements DependedAnimation.DependendAnimationDataSource, DependedAnimation.DependendAnimationDelegate {

    private LightningStrikesContract.Presenter presenter;
    private VisibleRegion region;

    private float timestepMinutes;
    /**
     * Keyed by ZonedDateTime.toString(), so updateFrame finds a list only when its time has the
     * same string form, zone included, as the one passed to prepareFrames.
     */
    private HashMap<String, List<LightningStrike>> strikesByFrame = new HashMap<>();

    private RequestTracker requestTracker;

    public LightningStrikesAnimation(LightningStrikesContract.Presenter presenter, VisibleRegion region, float timestepMinutes) {
        this.presenter = presenter;
        this.region = region;
        this.timestepMinutes = timestepMinutes;
        requestTracker = new RequestTracker();
    }

    @Override
    public void prepareFrames(@NonNull List<ZonedDateTime> timeFrames, DependedAnimation.DependendAnimationDataSource.OnFrameLoadedListener listener) {

        Preconditions.checkNotNull(listener);

        VisibleRegion region = this.region;
        int framesCount = timeFrames.size();

        // Counts finished frames across callbacks. With 4 frames the listener receives 1/4, 2/4,
        // 3/4 and then 4/4 in arrival order, not in frame order.
        AtomicInteger framesCheck = new AtomicInteger(0);

        for (final ZonedDateTime timeFrame : timeFrames) {

            // The window ends at the frame and starts timestepMinutes earlier. With 15 it is 900
            // seconds, so a frame at 12:00 asks for strikes from 11:45 to 12:00; fractional
            // minutes become seconds before the cast, so 2.5 gives 150 seconds.
            ZonedDateTime startTime = timeFrame.minusSeconds((long)(this.timestepMinutes * 60));

            requestTracker.fetchStrikes(region, startTime, timeFrame, new LightningStrikesContract.LoadLightningStrikesCallback() {
                @Override
                public void onLightningStrikesLoaded(List<LightningStrike> lightningStrikes) {
                    strikesByFrame.put(timeFrame.toString(), lightningStrikes);

                    listener.onFrameLoaded(framesCheck.incrementAndGet(), framesCount);
                }

                @Override
                public void onDataNotAvailable() {

                }
            });
        }
    }

    @Override
    public void prepareAnimation() {

    }

    @Override
    public void startAnimation() {
        // Clears whatever the layer drew before the animation began.
        presenter.removeLightningStrikes();
    }

    @Override
    public void stopAnimation() {
        requestTracker.cancelAll();
        strikesByFrame.clear();
    }

    @Override
    public void updateFrame(Animation animation, ZonedDateTime time) {
        // Markers are cleared before every frame, so strikes don't pile up across frames. A frame
        // with no stored list, or an empty one, leaves the map empty.
        presenter.removeLightningStrikes();

        List<LightningStrike> strikes = strikesByFrame.get(time.toString());

        if (strikes != null && strikes.size() > 0) {
            presenter.presentLightningStrikes(strikes);
        }

    }

    @Override
    public boolean isFrameExist(ZonedDateTime time) {
        return true;
    }

    /**
     * Keeps each request it starts so that cancelAll can stop them; finished requests stay in the
     * list until cancelAll clears it.
     */
    private class RequestTracker {
        private List<TextProductRequest<LightningStrikeArray>> requests = new ArrayList<>();

        void fetchStrikes(@NonNull VisibleRegion region, @NonNull ZonedDateTime startTime, @NonNull ZonedDateTime endTime, @NonNull final LightningStrikesContract.LoadLightningStrikesCallback callback) {

            TextProductRequest<LightningStrikeArray> request = VelocityWeatherAPI.observation().getLightningStrikes(region.farLeft,
                    region.nearRight,
                    startTime,
                    endTime);

            request.executeAsync(new UIThreadAPICallback() {

                @Override
                public void onResponse(@NonNull Object object) {
                    LightningStrikeArray lightningStrikeArray = (LightningStrikeArray) object;

                    callback.onLightningStrikesLoaded(lightningStrikeArray);
                }

                @Override
                public void onError(@NonNull Error error) { }

            });

            requests.add(request);
        }

        void cancelAll() {
            for (TextProductRequest<LightningStrikeArray> request : requests) {
                request.cancel();
            }
            requests.clear();
        }
    }

}
