/*
 * Drives timed playback of animation frames along one shared timeline. prepareAnimation or
 * startAnimation gets the animations from the data source and runs TimelineBuildTask. That task
 * gathers every animation's frame times and turns them into an evenly stepped list in
 * timeInstances. Unless the state is STOPPED, it then starts a FrameLoadTask, which prefetches
 * frames and reports loading progress. While PLAYING, playbackRunnable runs on the handler: it
 * shows the frame at the current position, advances, reschedules itself, and waits while a
 * timeline build runs. Most state changes go through setAnimationState, which posts or removes
 * playback and notifies the listener; setAnimationProgress and the timeline task assign PREPARE
 * and PAUSED directly, without those side effects.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

public class AnimationController {
    /**
     * Delay between normal frames. dwellPeriod is the pause after the last frame before looping,
     * and animationPastfutureStep is the delay used where the timeline crosses from past to
     * future.
     */
    public long animationStep = 100; // milliseconds
    public long dwellPeriod = 1000; // milliseconds
    public long animationPastfutureStep = 500; // milliseconds
    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public static final int PREPARE = 3;

    /**
     * Non-null while frames are being prefetched; in that case setAnimationProgress draws straight
     * away instead of preparing again.
     */
    private FrameLoadTask frameLoadTask;

    /**
     * Non-null while a TimelineBuildTask runs; playback and prepareAnimation both wait for it to
     * be null.
     */
    private AsyncTask timelineTask;

    @NonNull
    private final AnimationControllerListener listener;
    @NonNull
    private final AnimationControllerDataSource dataSource;

    /**
     * Sorted, stepped frame times. The list object is never replaced, only cleared and refilled,
     * so FrameLoadRunnable can read it through the controller.
     */
    final List<ZonedDateTime> timeInstances = new ArrayList<>();
    private Runnable playbackRunnable;
    /**
     * Position in percent, 0 to 100; getFrameIndex maps it to a frame.
     */
    private int progress = 0;
    /**
     * Frame that the next playback tick shows, or -1 to derive it from progress.
     */
    private int nextFrameIndex = -1;
    private Handler handler = new Handler();
    /**
     * A single worker thread, so frame load tasks run one after another; its queue is cleared
     * before each new one is started.
     */
    private ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(1);
    private int animationState = STOPPED;

    private List<Animation> animations = new ArrayList<>();

    public AnimationController(@NonNull AnimationControllerDataSource dataSource, @NonNull AnimationControllerListener listener) {
        this.dataSource = Preconditions.checkNotNull(dataSource, "mDataSource cannot be null");
        this.listener = Preconditions.checkNotNull(listener, "mListener cannot be null");
        playbackRunnable = new Runnable() {
            @Override
            public void run() {
                // Until a timeline and animations exist and no build is running, the runnable only
                // reposts itself at once.
                if (!CollectionUtils.isEmpty(timeInstances) && !CollectionUtils.isEmpty(animations) && timelineTask == null) {
                    // A valid nextFrameIndex continues from the previous tick; otherwise the index
                    // comes from progress, as after a seek or a loop.
                    int frameIndex = nextFrameIndex >= 0 && nextFrameIndex < timeInstances.size() ? nextFrameIndex : getFrameIndex();
                    ZonedDateTime curTimeInstance = timeInstances.get(frameIndex);
                    ZonedDateTime now = ZonedDateTime.now();
                    boolean shouldDraw = true;
                    // Iterates a snapshot, so a replaced or changed animations list does not
                    // disturb the loop. One animation lacking the frame holds back the whole tick,
                    // though animations that have it are still updated.
                    for (Animation animation : new ArrayList<>(animations)) {
                        if (animation.isFrameExist(curTimeInstance)) {
                            animation.updateFrame2(curTimeInstance);
                        } else {
                            shouldDraw = false;
                        }
                    }
                    // Only a drawn frame advances the index; otherwise nextFrameIndex keeps the
                    // same frame, which is tried again after the step delay.
                    if (shouldDraw) {
                        frameIndex++;
                        listener.onAnimationProgressChanged(AnimationController.this, curTimeInstance, progress);
                    }
                    // After the last frame the position resets, so after the dwell the runnable
                    // starts again at frame 0 via getFrameIndex.
                    if (frameIndex > timeInstances.size() - 1) {
                        progress = 0;
                        nextFrameIndex = -1;
                        handler.postDelayed(playbackRunnable, dwellPeriod);
                    } else {
                        nextFrameIndex = frameIndex;
                        // Progress of the next frame in percent, clamped to 0..100: with 11 frames
                        // and frameIndex 5, 5*100/10 gives 50.
                        int p = Math.round(((float) frameIndex * 100) / (timeInstances.size() - 1));
                        if (p < 0) {
                            progress = 0;
                        } else {
                            progress = Math.min(p, 100);
                        }
                        // Uses the longer past/future delay when the frame at frameIndex-1 is the
                        // first one after now and the one before it is not later than now.
                        if (frameIndex > 2 && timeInstances.get(frameIndex - 2).compareTo(now) <= 0 && timeInstances.get(frameIndex - 1).compareTo(now) > 0) {
                            handler.postDelayed(playbackRunnable, animationPastfutureStep);
                        } else {
                            handler.postDelayed(playbackRunnable, animationStep);
                        }
                    }
                } else {
                    handler.post(playbackRunnable);
                }
            }
        };
    }

    public int getAnimationState() {
        return animationState;
    }

    /**
     * Last entry of the sorted timeline, or null before a timeline has been built.
     */
    public ZonedDateTime getEndDate() {
        if (timeInstances != null && !timeInstances.isEmpty()) {
            return timeInstances.get(timeInstances.size() - 1);
        } else {
            return null;
        }
    }

    /**
     * Linear search for the timeline entry closest to the current time, in absolute seconds. On
     * ties the earlier entry is kept, because only a strictly smaller difference replaces it.
     */
    public ZonedDateTime getNowDate() {
        if (timeInstances != null && !timeInstances.isEmpty()) {

            ZonedDateTime currentDate = ZonedDateTime.now();
            ZonedDateTime nearestDate = timeInstances.get(0);

            long nearestDifference = Integer.MAX_VALUE;
            for (ZonedDateTime timeInstance : timeInstances) {
                long difference = ChronoUnit.SECONDS.between(currentDate, timeInstance);
                difference = Math.abs(difference);
                if (difference < nearestDifference) {
                    nearestDifference = difference;
                    nearestDate = timeInstance;
                }
            }
            return nearestDate;
        } else {
            return null;
        }
    }

    public ZonedDateTime getStartDate() {
        if (timeInstances != null && !timeInstances.isEmpty()) {
            return timeInstances.get(0);
        } else {
            return null;
        }
    }

    /**
     * Only a playing animation is paused; any other state is left as it is.
     */
    public void pauseAnimation() {
        Log.v("pauseAnimation");
        if (animationState == PLAYING) {
            setAnimationState(PAUSED);
        }
    }

    /**
     * Builds the timeline without starting playback. The state is forced to STOPPED first, so when
     * the build ends the listener gets onAnimationLoadingFinish instead of a frame load starting.
     * Does nothing while a build is running.
     */
    public void prepareAnimation() {
        if (timelineTask == null) {
            listener.onAnimationPrepare(this);

            setAnimationState(STOPPED);

            if (timelineTask != null) {
                timelineTask.cancel(true);
            }

            animations = dataSource.getAnimations(this);

            timelineTask = new TimelineBuildTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Seeks to a percent position and pauses. Shows the frame at once if every animation has it or
     * a load is in progress. Otherwise it switches to PREPARE and rebuilds the timeline; the
     * timeline task then loads frames and leaves the state PAUSED. With an empty timeline the get
     * throws, the exception is only logged, and the listener is not called.
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int progress) {
        pauseAnimation();
        this.progress = progress;
        nextFrameIndex = -1;
        int frameIndex = getFrameIndex();
        try {
            ZonedDateTime time = timeInstances.get(frameIndex);
            if (animationState != PREPARE) {
                boolean isExists = true;
                for (Animation animation : animations) {
                    if (!animation.isFrameExist(time)) {
                        isExists = false;
                        break;
                    }
                }
                if (frameLoadTask != null || isExists) {
                    updateFrames(time);
                } else {
                    // Assigned directly rather than through setAnimationState, so playback is not
                    // posted and no prepare or start callback fires.
                    animationState = PREPARE;
                    prepareFrames();
                }
            }
            listener.onAnimationProgressChanged(AnimationController.this, time, this.progress);
        } catch (IndexOutOfBoundsException e) {
            Log.e(e.getMessage());
        }
    }

    public void startAnimation() {
        Log.v("startAnimation");
        // From STOPPED the state passes through PREPARE, which reloads animations and the timeline
        // before playing; from PAUSED or PREPARE it goes straight to PLAYING.
        int state = animationState == STOPPED ? PREPARE : PLAYING;
        setAnimationState(state);
    }

    public void stopAnimation() {
        Log.v("stopAnimation");
        if (animationState != STOPPED) {
            setAnimationState(STOPPED);
        }
    }

    /**
     * Maps progress onto the timeline: 50 percent of 11 frames gives round(0.5*10) = 5. The result
     * is clamped to 0..lastFrame; with an empty timeline it comes out as 0.
     */
    private int getFrameIndex() {
        int lastFrame = timeInstances.size() - 1;
        int result = Math.round((float) progress / 100 * lastFrame);
        if (result > lastFrame) {
            result = lastFrame;
        }
        if (result < 0) {
            result = 0;
        }
        return result;
    }

    /**
     * Cancels any running build, takes a fresh animations list, lets each animation prepare, then
     * starts a new timeline build. Unlike prepareAnimation, it does not check whether a build is
     * already running.
     */
    private void prepareFrames() {
        Log.v("prepareFrames");
        if (timelineTask != null) {
            timelineTask.cancel(true);
        }

        animations = dataSource.getAnimations(this);

        for (Animation animation : new ArrayList<>(animations)) {
            animation.prepareAnimation();
        }

        timelineTask = new TimelineBuildTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rounds to the nearest multiple of the step counted from local midnight, with halves going
     * up, and drops sub-millisecond parts. With 5 minutes, 10:07 becomes 10:05 and 10:08 becomes
     * 10:10. Zero minutes returns the date unchanged.
     */
    ZonedDateTime roundToStep(final ZonedDateTime date, final int minutes) {
        if (minutes == 0) {
            return date;
        }

        final Duration step = Duration.of(minutes, ChronoUnit.MINUTES);
        ZonedDateTime startOfDay = date.truncatedTo(ChronoUnit.DAYS);
        long millisAfterStartDay = date.toInstant().toEpochMilli() - startOfDay.toInstant().toEpochMilli();
        final long remainder = millisAfterStartDay % step.toMillis();
        if (remainder >= step.toMillis() * 0.5) {
            final long millisDiff = step.toMillis() - remainder;
            return date.truncatedTo(ChronoUnit.MILLIS).plus(millisDiff, ChronoUnit.MILLIS);
        } else {
            return date.truncatedTo(ChronoUnit.MILLIS).minus(remainder, ChronoUnit.MILLIS);
        }
    }

    private void setAnimationState(int state) {
        // Setting the current state again is a no-op, which also limits the PREPARE case to a
        // single recursive call.
        if (state == animationState) {
            return;
        }
        Log.v("setAnimationState = " + state);
        animationState = state;
        switch (animationState) {
            // PREPARE is transient here: it reloads animations and the timeline, then switches to
            // PLAYING at once, and playback ticks wait for the build.
            case PREPARE:
                listener.onAnimationPrepare(this);
                prepareFrames();
                setAnimationState(PLAYING);
                break;
            case PLAYING:
                handler.post(playbackRunnable);
                listener.onAnimationStart(AnimationController.this);
                break;
            case PAUSED:
                handler.removeCallbacks(playbackRunnable);
                break;
            case STOPPED:
                handler.removeCallbacks(playbackRunnable);
                // A frame load that finishes after the stop would draw into layers that may be
                // gone by then.
                if (frameLoadTask != null) {
                    frameLoadTask.cancel(true);
                    frameLoadTask = null;
                }
                // Stopping rewinds the position to the start of the timeline.
                progress = 0;
                nextFrameIndex = -1;
                listener.onAnimationStop(AnimationController.this);
                for (Animation animation : new ArrayList<>(animations)) {
                    animation.cancelAnimation();
                }
                break;
        }
    }

    private void updateFrames(ZonedDateTime time) {
        for (Animation animation : new ArrayList<>(animations)) {
            animation.updateFrame2(time);
        }
    }

    /**
     * Largest timestep among animations that are not DependedAnimation, and at least 1; it is used
     * as the timeline step in minutes.
     */
    private float getMaxTimestep() {
        float timestep = 1;
        for (Animation animation : new ArrayList<>(animations)) {
            if (!(animation instanceof DependedAnimation)) {
                if (animation.getTimestep() > timestep) {
                    timestep = animation.getTimestep();
                }
            }
        }
        return timestep;
    }

    /**
     * Sorts the given list in place, then places a frame every timestep minutes from the rounded
     * first time to the floored last time. It walks back from the end, so the end lands on a step.
     * If the real last time is more than 60 seconds past the floored end, it is kept as an extra
     * final frame. Example, 15 minutes with times 10:02 and 10:47: start 10:00, end 10:45, result
     * 10:00, 10:15, 10:30, 10:45, 10:47. A zero timestep returns the sorted input.
     */
    List<ZonedDateTime> buildTimeline(@NonNull @Size(min = 1) List<ZonedDateTime> instances, float timestep) {
        Preconditions.checkNotNullOrEmpty(instances, "timeInstances cannot be empty");
        Collections.sort(instances, ZonedDateTime::compareTo);
        if (timestep == 0) {
            return instances;
        }
        ZonedDateTime startDate = instances.get(0);
        ZonedDateTime endDate = instances.get(instances.size() - 1);
        startDate = roundToStep(startDate, (int)timestep);
        endDate = floorToStep(endDate, (int)timestep);
        List<ZonedDateTime> finalList = new ArrayList<>();
        long difference = ChronoUnit.SECONDS.between(endDate, instances.get(instances.size() - 1));
        if (Math.abs(difference) > 60) {
            finalList.add(instances.get(instances.size() - 1));
        }
        for (int i = 0; true; i++) {
            // The cast truncates i*timestep, so with a fractional step each offset is rounded down
            // to whole minutes.
            ZonedDateTime nextDate = endDate.minusMinutes((long) (i * timestep));
            if (nextDate.compareTo(startDate) >= 0) {
                finalList.add(nextDate);
            } else {
                break;
            }
        }
        Collections.reverse(finalList);
        Log.v("rebuildTimeline - " + finalList.toString());
        return finalList;
    }

    /**
     * Like roundToStep but always rounds down: with 5 minutes, 10:08 gives 10:05.
     */
    ZonedDateTime floorToStep(final ZonedDateTime date, final int minutes) {
        if (minutes == 0) {
            return date;
        }
        final Duration step = Duration.of(minutes, ChronoUnit.MINUTES);
        ZonedDateTime startOfDay = date.truncatedTo(ChronoUnit.DAYS);
        long millisAfterStartDay = date.toInstant().toEpochMilli() - startOfDay.toInstant().toEpochMilli();
        final long remainder = millisAfterStartDay % step.toMillis();
        return date.truncatedTo(ChronoUnit.MILLIS).minus(remainder, ChronoUnit.MILLIS);
    }


    /**
     * Prefetches frames for all animations and waits in the background until the latch is
     * released; the counters are shared by every animation of one load.
     */
    class FrameLoadTask extends AsyncTask {
        AtomicInteger completedCount = new AtomicInteger(0);
        AtomicInteger totalCount = new AtomicInteger(0);
        final AnimationController controller = AnimationController.this;

        @Override
        protected Object doInBackground(Object[] objects) {

            // A single count for the whole load: it is released by the first runnable that sees
            // completed equal to total, or by any callback once the task is cancelled.
            final CountDownLatch latch = new CountDownLatch(1);

            List<Animation> copy = new ArrayList<>(animations);
            for (Animation frameAnimation : copy) {
                // Posted to the main looper, so each prefetchFrames call starts on the UI thread
                // while this background thread only waits.
                new Handler(Looper.getMainLooper())
                        .post(new FrameLoadRunnable(this, frameAnimation, latch));
            }
            try {
                // An interrupt, as from cancel(true), just ends the wait.
                latch.await();
            } catch (InterruptedException e) {
            }
            return null;
        }

        // lets FrameLoadRunnable publish progress from outside the task
        void reportProgress(Integer[] values) {
            publishProgress(values);
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // AsyncTask does not call this after cancellation; a stop clears the field itself.
            frameLoadTask = null;
            // Redraws the frame at the current progress now that loading has finished.
            updateFrames(timeInstances.get(getFrameIndex()));
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            final Integer[] a = (Integer[]) values;
            super.onProgressUpdate(a);
            // values are (completed, total) as built by FrameLoadRunnable.
            listener.onAnimationLoadingProgressChanged(AnimationController.this, a[0], a[1]);
        }

    }

    class TimelineBuildTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {
            // One count per animation. Each collector counts down once whether or not times
            // arrive, so the wait ends when every animation has answered.
            CountDownLatch latch = new CountDownLatch(animations.size());
            List<ZonedDateTime> finalList = new ArrayList<>();
            for (Animation animation : new ArrayList<>(animations)) {
                animation.collectFrameTimes(new FrameTimesCollector(finalList, latch));
            }
            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // A cancelled build yields null, and AsyncTask skips onPostExecute for it.
            if (isCancelled()) {
                return null;
            } else {
                return finalList;
            }
        }

        @Override
        protected void onPostExecute(Object object) {
            List<ZonedDateTime> list = (List<ZonedDateTime>) object;
            super.onPostExecute(list);
            // Cleared first, so the playback runnable and prepareAnimation stop waiting.
            timelineTask = null;
            if (CollectionUtils.notEmpty(list)) {
                float timestep = getMaxTimestep();
                List<ZonedDateTime> rebuilt = buildTimeline(list, timestep);
                // Contents are replaced in place to keep the shared list object.
                timeInstances.clear();
                timeInstances.addAll(rebuilt);
                if (animationState != STOPPED) {
                    List<ZonedDateTime> loadList = timeInstances;
                    if (timelineTask == null && loadList != null && !loadList.isEmpty()) {
                        Log.v("loadFrames");
                        // Drops any frame load still queued on the single worker before a new one
                        // is submitted.
                        executor.getQueue().clear();

                        if (frameLoadTask != null) {
                            frameLoadTask.cancel(true);
                        }

                        // A seek-triggered PREPARE loads quietly, without onAnimationLoadingStart.
                        if (animationState != PREPARE) {
                            listener.onAnimationLoadingStart(AnimationController.this);
                        }
                        for (Animation animation : new ArrayList<>(animations)) {
                            animation.startAnimation();
                        }

                        frameLoadTask = new FrameLoadTask();
                        frameLoadTask.executeOnExecutor(executor);
                    }
                    // Ends a seek-triggered preparation; a PREPARE entered through
                    // setAnimationState has already moved on to PLAYING.
                    if (animationState == PREPARE) {
                        animationState = PAUSED;
                    }
                } else {
                    listener.onAnimationLoadingFinish(AnimationController.this);
                }
            } else {
                // No frame times from any animation leaves nothing to play.
                stopAnimation();
            }
        }
    }
}
