/*
 * Plays a radar WMS animation and a lightning animation together through AnimationController
 * against the stub. One Recorder serves as the controller listener, the WMS delegate and the
 * lightning presenter. The test seeds four radar instances ten minutes apart and one strike, then
 * prepares the controller until loading finishes. It then plays, pauses, seeks and stops the
 * controller, checking the timeline bounds, the frames drawn and the strikes presented.
 */
package com.bradanor.velocityweather.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.bradanor.velocityweather.Core.Models.Observation.LightningStrike;
import com.bradanor.velocityweather.Map.Animation.Animation;
import com.bradanor.velocityweather.Map.Animation.AnimationController;
import com.bradanor.velocityweather.Map.Animation.AnimationControllerListener;
import com.bradanor.velocityweather.Map.Animation.DependedAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimation;
import com.bradanor.velocityweather.Map.Animation.WMSAnimationDelegate;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesAnimation;
import com.bradanor.velocityweather.Map.Layers.LightningStrikes.LightningStrikesContract;
import com.bradanor.velocityweather.Map.Layers.TileProductLayer.TileProductInstancesLoader;
import com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer.PastAndFutureProductWMSLoader;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.VelocityServerTest;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

import org.junit.Test;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnimationTest extends VelocityServerTest {

    /** Records what the controller, the WMS animation and the lightning animation hand on. */
    static class Recorder implements AnimationControllerListener, WMSAnimationDelegate, LightningStrikesContract.Presenter {
        /**
         * Synchronized lists, because callbacks may add to them from other threads while the test
         * thread reads them.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        final List<ZonedDateTime> progressTimes = Collections.synchronizedList(new ArrayList<>());
        final List<Integer> progress = Collections.synchronizedList(new ArrayList<>());
        final List<Bitmap> frames = Collections.synchronizedList(new ArrayList<>());
        final List<List<LightningStrike>> strikes = Collections.synchronizedList(new ArrayList<>());

        @Override public void onAnimationPrepare(AnimationController c) { events.add("prepare"); }
        @Override public void onAnimationStart(AnimationController c) { events.add("start"); }
        @Override public void onAnimationStop(AnimationController c) { events.add("stop"); }
        @Override public void onAnimationLoadingStart(AnimationController c) { events.add("loading"); }
        @Override public void onAnimationLoadingFinish(AnimationController c) { events.add("loaded"); }
        /**
         * Loading counts are not recorded, since only the start and finish events are checked.
         */
        @Override public void onAnimationLoadingProgressChanged(AnimationController c, int loaded, int total) { }

        @Override
        public void onAnimationProgressChanged(AnimationController c, ZonedDateTime time, int p) {
            progressTimes.add(time);
            progress.add(p);
        }

        @Override public void prepareAnimation(MapHelper.WMSMapRect mapRect) { events.add("wms prepare"); }
        @Override public void startAnimation() { events.add("wms start"); }
        @Override public void stopAnimation() { events.add("wms stop"); }
        @Override public void updateFrame(Animation animation, Bitmap frame) { frames.add(frame); }

        @Override public void presentLightningStrikes(List<LightningStrike> lightningStrikes) { strikes.add(lightningStrikes); }
        @Override public void removeLightningStrikes() { }
        @Override public void afterCancelAnimation() { }
    }

    @Test
    public void controllerBuildsTheTimelineLoadsTheFramesAndPlaysPausesSeeksAndStops() throws Exception {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        // Rounds now down to a ten-minute boundary. For example, 14:37 becomes 14:00 plus 30
        // minutes, which is 14:30.
        ZonedDateTime base = now.truncatedTo(ChronoUnit.HOURS).plusMinutes(now.getMinute() / 10 * 10);
        List<ZonedDateTime> timeline = new ArrayList<>();
        // i runs from 3 down to 0, so the timeline is base minus 30, 20, 10 and 0 minutes, oldest
        // first. timeline.get(0) is the expected start and base the expected end.
        for (int i = 3; i >= 0; i--) {
            ZonedDateTime time = base.minusMinutes(10L * i);
            timeline.add(time);
            // The XXX offset pattern prints Z for a UTC time.
            velocity.addInstance("RADAR", "Standard-Mercator", time.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX")));
        }
        // One strike of intensity 10 inside the visible region, 15 minutes before base, so it
        // falls within the animated span.
        velocity.addStrike(base.minusMinutes(15).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), 35.5, -97.5, 10);

        Recorder recorder = new Recorder();
        // The rectangle is 64 by 32 pixels, and the 32 comes back as the height of the drawn
        // frames.
        MapHelper.WMSMapRect rect = new MapHelper.WMSMapRect(new LatLng(36, -97), new LatLng(35, -98), 64, 32);
        WMSAnimation wms = new WMSAnimation(10, rect, recorder,
                new PastAndFutureProductWMSLoader("RADAR", "RADAR", "Standard-Mercator"),
                new TileProductInstancesLoader("RADAR", "Standard-Mercator", 10, 0));
        VisibleRegion region = new VisibleRegion(new LatLng(35, -98), new LatLng(35, -97), new LatLng(36, -98),
                new LatLng(36, -97), new LatLngBounds(new LatLng(35, -98), new LatLng(36, -97)));
        LightningStrikesAnimation lightning = new LightningStrikesAnimation(recorder, region, 10);
        List<Animation> animations = List.of(wms, new DependedAnimation(lightning, lightning));
        AnimationController controller = new AnimationController(c -> animations, recorder);

        controller.prepareAnimation();
        // "loaded" marks the end of loading, after which the start and end dates are expected to
        // be the oldest and newest seeded times.
        await(() -> recorder.events.contains("loaded"));
        assertEquals(timeline.get(0).toInstant(), controller.getStartDate().toInstant());
        assertEquals(base.toInstant(), controller.getEndDate().toInstant());

        controller.startAnimation();
        // Waits until playback reaches the newest slot, so that every frame has been loaded.
        await(() -> recorder.progressTimes.stream().anyMatch(t -> t.isEqual(base)));
        assertEquals(AnimationController.PLAYING, controller.getAnimationState());
        assertTrue(recorder.events.containsAll(List.of("wms prepare", "start", "loading", "wms start")));
        for (ZonedDateTime time : timeline) {
            assertTrue(time.toString(), wms.isFrameExist(time));
        }
        assertEquals(32, recorder.frames.get(recorder.frames.size() - 1).getHeight());
        // the strikes load on their own request, and playback loops, so they may come late or more than once
        await(() -> !recorder.strikes.isEmpty());
        // Playback loops, so every presentation is checked, and each must hold only the seeded
        // strike.
        for (List<LightningStrike> presented : recorder.strikes) {
            assertEquals(1, presented.size());
            assertEquals(10, presented.get(0).intensity, 0);
        }

        controller.pauseAnimation();
        assertEquals(AnimationController.PAUSED, controller.getAnimationState());
        // While paused, progress 30 is expected to land on the second slot, base minus 20 minutes,
        // and be reported back as 30 with a frame drawn for it.
        controller.setAnimationProgress(30);
        assertEquals(timeline.get(1).toInstant(), recorder.progressTimes.get(recorder.progressTimes.size() - 1).toInstant());
        assertEquals(30, (int) recorder.progress.get(recorder.progress.size() - 1));
        assertNotNull(recorder.frames.get(recorder.frames.size() - 1));

        controller.stopAnimation();
        assertEquals(AnimationController.STOPPED, controller.getAnimationState());
        assertTrue(recorder.events.containsAll(List.of("stop", "wms stop")));
        // Stopping discards the loaded frames, so even the newest slot has none.
        assertFalse(wms.isFrameExist(base));
    }
}
