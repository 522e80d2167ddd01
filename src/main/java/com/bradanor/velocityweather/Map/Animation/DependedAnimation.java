/*
 * Adapts a data source and a delegate to Animation. Lifecycle calls (prepare, start, cancel) and
 * drawing a time go to the delegate, while the check for a frame and prefetching go to the data
 * source. When the controller collects frame times, it counts down at once with no times of its
 * own, so the timeline it later prefetches and draws comes from the other animations.
 */
package com.bradanor.velocityweather.Map.Animation;

import androidx.annotation.NonNull;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * An animation that adds no times of its own: it follows the timeline of the other animations and
 * has its data source load data for those times.
 */
public class DependedAnimation extends Animation {

    /**
     * Loads this layer's data for times the controller chooses and reports progress as
     * loaded-of-total counts.
     */
    public interface DependendAnimationDataSource {
        interface OnFrameLoadedListener {
            void onFrameLoaded(int loaded, int total);
        }

        void prepareFrames(@NonNull List<ZonedDateTime> timeFrames, OnFrameLoadedListener listener);

        boolean isFrameExist(ZonedDateTime time);
    }

    public interface DependendAnimationDelegate {
        void prepareAnimation();

        void startAnimation();

        void stopAnimation();

        void updateFrame(Animation animation, ZonedDateTime time);
    }

    private final DependendAnimationDataSource dataSource;
    private final DependendAnimationDelegate delegate;

    public DependedAnimation(DependendAnimationDataSource dataSource, DependendAnimationDelegate delegate) {
        this.dataSource = dataSource;
        this.delegate = delegate;
    }

    @Override
    public void cancelAnimation() {
        delegate.stopAnimation();
    }

    @Override
    public float getTimestep() {
        return 0;
    }

    @Override
    public boolean isFrameExist(@NonNull ZonedDateTime time) {
        return dataSource.isFrameExist(time);
    }

    @Override
    public void prepareAnimation() {
        delegate.prepareAnimation();
    }

    @Override
    public void startAnimation() {
        delegate.startAnimation();
    }

    @Override
    void collectFrameTimes(@NonNull FrameTimesCallback callback) {
        ((FrameTimesCollector) callback).latch.countDown();
    }

    @Override
    int prefetchFrames(@NonNull List<ZonedDateTime> instances, @NonNull FrameProgressListener listener) {
        // Wraps the data source's progress so each report names this animation, as the
        // controller's listener expects. The returned size is the total the controller counts
        // loaded frames against: with 12 times, 12 frames are expected.
        dataSource.prepareFrames(instances, (loaded, total) -> listener.onFrameLoaded(this, loaded, total));
        return instances.size();
    }

    @Override
    void updateFrame2(@NonNull ZonedDateTime time) {
        delegate.updateFrame(this, time);
    }
}
