/*
 * Loads the list of product instances for an animation, paging through the instances API until the
 * configured time range is covered. requestProductInstances issues a 200-item request. On a
 * background thread it then pulls further 100-item pages one at a time, each blocking on a
 * CountDownLatch that LatchedInstancesCallback releases, and merges everything into one array. The
 * merged list is sorted newest first, trimmed to instances within |timeRangeSeconds| of the call
 * time, and delivered to the callback from that background thread. Issued requests are kept in
 * requests so cancel can stop them.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.APICallback;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Log;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class CustomTileProductInstancesLoader implements WMSProductInstancesDataSource {
    private final String productCode;
    private final String productConfig;
    /**
     * Requests are added from the caller's thread and from the paging threads. cancel still locks
     * the list while iterating, as Collections.synchronizedList requires.
     */
    private final List<ProductInstancesRequest> requests = Collections.synchronizedList(new ArrayList<ProductInstancesRequest>());
    private int maxAge;
    /**
     * Signed span from now that the instances must cover: a negative value reaches into the past,
     * a positive one into the future, and its absolute value bounds the final filter.
     */
    private final long timeRangeSeconds;

    public CustomTileProductInstancesLoader(String productCode, String productConfig, int limit, int maxAge, long timeRangeSeconds) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.maxAge = maxAge;
        this.timeRangeSeconds = timeRangeSeconds;
    }

    @Override
    public void cancel() {
        synchronized ( requests ) {
            for (ProductInstancesRequest request : requests) {
                request.cancel();
            }
        }

        requests.clear();
    }

    public void requestNewestProductInstance(final ProductInstanceCallback callback) {
        // Asks for one instance; maxAge is read here, so setMaxAge affects only requests made
        // afterwards.
        ProductInstancesRequest request = new ProductInstancesRequest(productCode, productConfig, 1, maxAge);
        request.executeAsync(new UIThreadAPICallback() {
            @Override
            public void onError(@NonNull Error error) {
                Log.e(error.toString());

                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                ProductInstanceArray productInstances = (ProductInstanceArray) object;
                Log.v(productInstances.toString());

                ProductInstance firstInstance = CollectionUtils.getFirst(productInstances);
                callback.onInstanceLoaded(firstInstance, productInstances.getForecastIssuedTime());
            }
        });

        requests.add(request);
    }

    @Override
    public void requestProductInstances(final InstancesCallback callback) {
        ZonedDateTime now = ZonedDateTime.now();
        // Fixed once per call, because both the paging stop condition and the final filter measure
        // against this now and endTime. For example, with timeRangeSeconds = -3600 and now at
        // 12:00, endTime is 11:00.
        ZonedDateTime endTime = now.plusSeconds(timeRangeSeconds);
        // Accumulator shared with the background thread below; after this point only that thread
        // adds to it.
        ProductInstanceArray instancesAll = new ProductInstanceArray(new ArrayList<>());
        final ProductInstancesRequest request200 = new ProductInstancesRequest(productCode, productConfig, 200, maxAge);
        request200.executeAsync(new APICallback() {

            @Override
            public void onError(@NonNull Error error) {
                Log.e(error.toString());
                android.util.Log.e("!!! ", "ProductInstancesRequest exec error2 " + error.getMessage());
                android.util.Log.e("!!! ", " " + request200.toString());
                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                ProductInstanceArray instances200 = (ProductInstanceArray) object;
                Log.v(instances200.toString());

                // Paging blocks on latches, so it runs on its own thread instead of holding up the
                // response callback.
                new Thread(() -> {
                    // Returning here also keeps min().get() and max().get() below from throwing on
                    // an empty array.
                    if (instances200.isEmpty()) {
                        callback.onDataNotAvailable();
                        return;
                    }
                    ProductInstance oldestInstance200 = instances200.stream().min((p1, p2) ->
                            p1.date.compareTo(p2.date)).get();
                    ProductInstance newestInstance200 = instances200.stream().max((p1, p2) ->
                            p1.date.compareTo(p2.date)).get();

                    instancesAll.addAll(instances200);

                    // For a negative range, another page is needed while the oldest instance is
                    // still later than endTime; otherwise the newest instance is compared. With
                    // endTime 11:00 and an oldest instance at 11:30, paging starts from 11:30.
                    boolean nextPage = timeRangeSeconds < 0 ? endTime.compareTo(oldestInstance200.date) < 0 :
                            endTime.compareTo(newestInstance200.date) < 0;
                    if (nextPage) {
                        ZonedDateTime loopTime = timeRangeSeconds < 0 ? oldestInstance200.date : newestInstance200.date;
                        boolean morePages = endTime.compareTo(loopTime) < 0;
                        while (morePages) {
                            ProductInstanceArray pageArray = new ProductInstanceArray(new ArrayList<>());
                            CountDownLatch latch = new CountDownLatch(1);
                            final ZonedDateTime loopTimeNext = loopTime;
                            // The request starts on a separate thread while this thread waits on
                            // the latch, which the callback releases on both response and error.
                            new Thread(() -> {
                                // Each page asks for 100 instances and passes loopTime as the
                                // extra time argument, so it continues from the previous boundary.
                                ProductInstancesRequest requestNext = new ProductInstancesRequest(productCode, productConfig, 100, maxAge, loopTimeNext);
                                requestNext.executeAsync(new LatchedInstancesCallback(pageArray, latch));
                                requests.add(requestNext);
                            }).start();
                            try {
                                latch.await();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            // stop paging when a page has no product instances
                            if (pageArray.isEmpty()) {
                                // A failed page request also ends here, because
                                // LatchedInstancesCallback counts down without adding anything to
                                // pageArray.
                                break;
                            }

                            instancesAll.addAll(pageArray);

                            ProductInstance minProduce = pageArray.stream().min((p1, p2) -> p1.date
                                    .compareTo(p2.date)).get();
                            ProductInstance maxProduce = pageArray.stream().max((p1, p2) -> p2.date.
                                    compareTo(p1.date)).get();
                            // The next page starts from the date chosen from this page, and paging
                            // ends once endTime is no longer earlier than it.
                            loopTime = timeRangeSeconds < 0 ? minProduce.date :
                                    maxProduce.date;
                            morePages = endTime.compareTo(loopTime) < 0;
                        }

                        AtomicInteger counter = new AtomicInteger();
                        // Sorts newest first and pairs each instance with a running index. It
                        // keeps those at most |timeRangeSeconds| from now and unwraps the pairs.
                        // With a range of -3600 and now at 12:00, an instance at 10:50 is 4200
                        // seconds away and is dropped.
                        ProductInstanceArray instances = (ProductInstanceArray) instancesAll.stream()
                                .sorted((p1, p2) -> p2.date.compareTo(p1.date))
                                .map(p -> new Pair<>(counter.getAndIncrement(), p))
                                .filter(p -> p.first % 1 == 0)
                                .filter(p -> Math.abs(ChronoUnit.SECONDS.between(p.second.date, now)) <= Math.abs(timeRangeSeconds))
                                .map(ProductInstanceExtractor.INSTANCE)
                                .collect(Collectors.toCollection(() -> new ProductInstanceArray(new ArrayList<>())));

                        // The forecast issued time comes from the first 200-item response, not
                        // from the later pages.
                        callback.onInstancesLoaded(instances, instances200.getForecastIssuedTime());
                    } else {
                        // The same ordering and filtering apply when the first response already
                        // covers the range.
                        AtomicInteger counter = new AtomicInteger();
                        ProductInstanceArray instances = (ProductInstanceArray) instancesAll.stream()
                                .sorted((p1, p2) -> p2.date.compareTo(p1.date))
                                .map(p -> new Pair<>(counter.getAndIncrement(), p))
                                .filter(p -> p.first % 1 == 0)
                                .filter(p -> Math.abs(ChronoUnit.SECONDS.between(p.second.date, now)) <= Math.abs(timeRangeSeconds))
                                .map(ProductInstanceExtractor.INSTANCE)
                                .collect(Collectors.toCollection(() -> new ProductInstanceArray(new ArrayList<>())));
                        callback.onInstancesLoaded(instances, instances200.getForecastIssuedTime());
                    }
                }).start();
            }
        });
        requests.add(request200);
    }

    public void setInstancesLimit(int limit) {
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    /**
     * Callback for requestNewestProductInstance: receives the first instance of the one-item
     * response together with that response's forecast issued time.
     */
    public interface ProductInstanceCallback {
        void onInstanceLoaded(ProductInstance instances, String forecastIssuedTime);
        void onDataNotAvailable();
    }
}
