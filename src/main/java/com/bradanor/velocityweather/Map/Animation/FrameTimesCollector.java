/*
 * Carries the shared list that animations append frame times to, and the latch each of them counts
 * down once.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.List;
import java.util.concurrent.CountDownLatch;

class FrameTimesCollector implements Animation.FrameTimesCallback {
    final CountDownLatch latch;
    final List times;

    FrameTimesCollector(List times, CountDownLatch latch) {
        this.latch = latch;
        this.times = times;
    }

}
