package com.bradanor.velocityweather.Map.Animation;

import androidx.annotation.NonNull;

import java.time.ZonedDateTime;
import java.util.List;

/**
 * One animated layer as AnimationController drives it: it gives the times it has frames for,
 * prefetches the frames of the timeline and draws the frame of a time.
 */
public abstract class Animation {

    /** Handed to collectFrameTimes; the controller's collector takes the times and counts down once. */
    public interface FrameTimesCallback {
    }

    public interface FrameProgressListener {
        void onFrameLoaded(Animation animation, int loaded, int total);
    }

    public abstract void cancelAnimation();

    /** Minutes between frames. */
    public abstract float getTimestep();

    public abstract boolean isFrameExist(@NonNull ZonedDateTime time);

    public abstract void prepareAnimation();

    public abstract void startAnimation();

    abstract void collectFrameTimes(@NonNull FrameTimesCallback callback);

    /** Starts loading the frames of the times; returns how many frames will be reported loaded. */
    abstract int prefetchFrames(@NonNull List<ZonedDateTime> instances, @NonNull FrameProgressListener listener);

    abstract void updateFrame2(@NonNull ZonedDateTime time);
}
