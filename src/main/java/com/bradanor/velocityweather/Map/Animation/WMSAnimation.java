/*
 * Supplies one animation layer of map images, requested by product instance and map rectangle.
 * collectFrameTimes asks the instances data source for product instances, keeps them and hands
 * their dates to the timeline build. prefetchFrames maps timeline dates to their nearest instances
 * and downloads missing images on a pool of eight threads into an in-memory byte cache.
 * updateFrame2 decodes the cached bytes for a time and gives the bitmap to the delegate. The
 * delegate also receives the prepare, start and stop steps, and cancelAnimation ends downloads and
 * empties the cache.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;
import com.bradanor.velocityweather.Utilities.Preconditions;
import com.bradanor.velocityweather.Utilities.ProductInstanceHelper;
import com.bradanor.velocityweather.Utilities.WMS.InMemoryWMSCache;
import com.bradanor.velocityweather.Utilities.WMS.WMSCache;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicInteger;

public class WMSAnimation extends Animation {

    private MapHelper.WMSMapRect mapRect;
    /**
     * Frame bytes keyed by product instance and map rectangle; a frame exists when it is present
     * here.
     */
    private WMSCache cache = new InMemoryWMSCache();
    private float timestep;
    private WMSAnimationDelegate delegate;
    private @Nullable List<ProductInstance> productInstances;
    private WMSDataSource dataSource;
    private WMSProductInstancesDataSource productInstancesDataSource;

    /**
     * Recreated by each prefetchFrames call and shut down and cleared by cancelAnimation.
     */
    private ExecutorService frameExecutor;

    private String layerName;

    public static final String TAG = "WMSAnimation";

    public WMSAnimation(float timestep, @NonNull MapHelper.WMSMapRect wmsMapRect, @NonNull WMSAnimationDelegate wmsAnimationDelegate, @NonNull WMSDataSource wmsDataSource, @NonNull WMSProductInstancesDataSource productInstancesDataSource) {
        this.timestep = timestep;
        this.mapRect = Preconditions.checkNotNull(wmsMapRect, "mapRect cannot be null");
        this.delegate = Preconditions.checkNotNull(wmsAnimationDelegate, "delegate cannot be null");
        this.dataSource = Preconditions.checkNotNull(wmsDataSource, "dataSource cannot be null");
        this.productInstancesDataSource = Preconditions.checkNotNull(productInstancesDataSource, "productInstancesDataSource cannot be null");
    }


    @Override
    public void cancelAnimation() {
        if (frameExecutor != null) {
            frameExecutor.shutdownNow();
            frameExecutor = null;
        }
        delegate.stopAnimation();
        cache.flush();
    }

    @Override
    public float getTimestep() {
        return timestep;
    }

    @Override
    public boolean isFrameExist(@NonNull ZonedDateTime time) {
        if (productInstances != null) {
            ProductInstance pi = ProductInstanceHelper.getNearest(productInstances, time, timestep);

            // no nearest instance: treat the frame as present
            return pi == null || cache.get(pi, mapRect) != null;
        } else {
            Log.e(TAG, "productInstances is not initialized, but isFrameExist() is executed");
            return false;
        }

    }


    @Override
    public void prepareAnimation() {
        delegate.prepareAnimation(mapRect);
    }

    @Override
    public void startAnimation() {
        delegate.startAnimation();
    }

    @Override
    void collectFrameTimes(@NonNull FrameTimesCallback callback) {
        Preconditions.checkNotNull(callback, "callback cannot be null");
        // Each path of the callback counts the collector's latch down exactly once.
        productInstancesDataSource.requestProductInstances(new WMSProductInstancesDataSource.InstancesCallback() {
                   // No instances: counts down without adding times, so the timeline build's latch
                   // still reaches zero.
                   @Override
                   public void onDataNotAvailable() {
                       ((FrameTimesCollector) callback).latch.countDown();
                   }

                   @Override
                   public void onInstancesLoaded(List<ProductInstance> instances, String layerName) {
                       WMSAnimation.this.layerName = layerName;
                       // Stored as a copy; isFrameExist, prefetchFrames and updateFrame2 all read
                       // this list.
                       productInstances = new ArrayList<>(instances);

                       List<ProductInstance> productInstances = WMSAnimation.this.productInstances;
                       List<ZonedDateTime> timestamps = new ArrayList<>();
                       for (ProductInstance p : productInstances
                       ) {
                           timestamps.add(p.date);
                       }
                       // The callback must be a FrameTimesCollector: its shared list gets the
                       // dates and its latch gets one count.
                       FrameTimesCollector collector = (FrameTimesCollector) callback;
                       collector.times.addAll(timestamps);
                       collector.latch.countDown();
                   }
               }
        );
    }

    @Override
    int prefetchFrames(@NonNull List<ZonedDateTime> instances, @NonNull FrameProgressListener listener) {
        Preconditions.checkNotNull(instances, "instances cannot be null");
        Preconditions.checkNotNull(listener, "listener cannot be null");

        // Each call gets a new pool; shutting down the old one ends its workers' request loops.
        if (frameExecutor != null) {
            frameExecutor.shutdownNow();
        }
        frameExecutor = Executors.newFixedThreadPool(8);
        // Captured so each worker checks the pool it runs on, not a newer one that a later call
        // stores in frameExecutor.
        final ExecutorService executor = frameExecutor;

        List<ProductInstance> needed = new ArrayList<>();
        if (productInstances != null) {
            for (ZonedDateTime date : instances
            ) {
                ProductInstance pi = ProductInstanceHelper.getNearest(productInstances, date, timestep);

                // skip dates without a nearest instance, and instances already listed
                if (pi != null && !needed.contains(pi)) {
                    needed.add(pi);
                }
            }
        } else {
            Log.e(TAG, "productInstances is not initialized, but getNearestProductInstances() is executed");
        }

        final int total = needed.size();
        AtomicInteger completed = new AtomicInteger(0);
        for (final ProductInstance instance : needed
        ) {
            // frames that already exist count as loaded
            if (isFrameExist(instance.date)) {
                listener.onFrameLoaded(this, completed.incrementAndGet(), total);
            } else {
                // if frameExecutor's pool has been shutdown, threads will throw RejectedExecutionException
                // so, better to check this case by hand
                if (!frameExecutor.isShutdown()) {
                    try {
                        frameExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // Keeps requesting until the frame is cached or this pool is shut
                                // down. A null response, or bytes that don't decode to a positive
                                // size, is not cached, so the request is repeated.
                                while (!isFrameExist(instance.date) && !executor.isShutdown()) {
                                    boolean isCompleted = false;
                                    byte[] frame = cache.get(instance, mapRect);
                                    if (frame == null) {
                                        frame = dataSource.requestWMSFrame(mapRect, instance, layerName);
                                        if (frame != null) {
                                            final BitmapFactory.Options options = new BitmapFactory.Options();
                                            // Decoding only the bounds checks that the bytes form
                                            // an image without allocating a bitmap.
                                            options.inJustDecodeBounds = true;
                                            BitmapFactory.decodeByteArray(frame, 0, frame.length, options);
                                            if (options.outHeight > 0 && options.outWidth > 0) {
                                                cache.put(instance, mapRect, frame);
                                                isCompleted = true;
                                            }
                                        }
                                    }
                                    if (isCompleted) {
                                        listener.onFrameLoaded(WMSAnimation.this, completed.incrementAndGet(), total);
                                    }
                                }
                            }
                        });
                    } catch (RejectedExecutionException e) {
                        e.printStackTrace();
                        Log.e("WeatherAnimationView", e.getMessage());
                    }
                }
            }
        }
        // Returned before any download finishes; FrameLoadRunnable adds it to the shared total.
        return total;
    }

    @Override
    void updateFrame2(@NonNull ZonedDateTime time) {
        if (productInstances != null) {
            ProductInstance pi = ProductInstanceHelper.getNearest(productInstances, time, timestep);
            byte[] frame = cache.get(pi, mapRect);
            if (frame != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                delegate.updateFrame(this, bitmap);
            } else {
                delegate.updateFrame(this, null);
            }
        } else {
            Log.e(TAG, "productInstances is not initialized, but updateFrame() is executed");
        }
    }

}
