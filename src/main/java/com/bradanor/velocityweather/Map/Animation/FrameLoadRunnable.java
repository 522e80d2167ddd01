/*
 * Runs one animation's prefetch on the main thread for a FrameLoadTask. It adds that animation's
 * frame count to the task's shared total and counts each reported frame. It releases the task's
 * latch once completed equals total, or on any callback after the task is cancelled.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.concurrent.CountDownLatch;

class FrameLoadRunnable implements Runnable {

    final Animation frameAnimation;
    final AnimationController.FrameLoadTask loaderTask;
    final CountDownLatch latch;

    FrameLoadRunnable(final AnimationController.FrameLoadTask task, final Animation animation, final CountDownLatch cl) {
        loaderTask = task;
        frameAnimation = animation;
        latch = cl;
    }

    @Override
    public void run() {
        loaderTask.totalCount.addAndGet(frameAnimation.prefetchFrames(loaderTask.controller.timeInstances, (Animation animation, int loaded, int total) -> {
            if (!loaderTask.isCancelled()) {
                loaderTask.reportProgress(new Integer[]{loaderTask.completedCount.incrementAndGet(), loaderTask.totalCount.get()});
                if (loaderTask.completedCount.get() == loaderTask.totalCount.get()) {
                    latch.countDown();
                }
            } else {
                latch.countDown();
            }
        }));
        // Rechecked after the total is added, because cached frames are reported synchronously
        // before it. Three cached frames of three raise completed to 3 while the total does not
        // yet include them, so only this check opens the latch; an animation with nothing to load
        // (0 of 0) is also released here.
        if (!loaderTask.isCancelled() && loaderTask.completedCount.get() == loaderTask.totalCount.get()) {
            latch.countDown();
        }
    }
}
