/*
 * Fetches product instances for a tile layer and its animation, one asynchronous request per call.
 * requestNewestProductInstance asks for one instance and returns the first element.
 * requestProductInstances asks for up to instancesLimit and returns the whole array. Both results
 * arrive through UIThreadAPICallback. Each request is tracked in requests while in flight and
 * removed when it responds or fails, so cancel reaches only pending requests.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Map.Animation.WMSProductInstancesDataSource;
import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TileProductInstancesLoader implements WMSProductInstancesDataSource {
    private final String productCode;
    private final String productConfig;
    /**
     * Additions happen on the caller's thread and removals in the callbacks; cancel locks the list
     * while iterating, as Collections.synchronizedList requires.
     */
    private final List<ProductInstancesRequest> requests = Collections.synchronizedList(new ArrayList<ProductInstancesRequest>());
    private int instancesLimit;
    private int maxAge;

    public TileProductInstancesLoader(String productCode, String productConfig, int limit, int maxAge) {
        this.productCode = productCode;
        this.productConfig = productConfig;
        this.maxAge = maxAge;
        this.instancesLimit = limit;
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
        // maxAge is read when the request is built, so setMaxAge applies only to later calls.
        final ProductInstancesRequest request = new ProductInstancesRequest(productCode, productConfig, 1, maxAge);
        request.executeAsync(new UIThreadAPICallback() {
            @Override
            public void onError(@NonNull Error error) {
                // Drops the finished request before notifying, so a later cancel does not touch
                // it.
                requests.remove(request);
                Log.e(error.toString());

                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                requests.remove(request);
                ProductInstanceArray productInstances = (ProductInstanceArray) object;
                Log.v(productInstances.toString());

                // With a one-item request, the first element is the only one, if there is any.
                ProductInstance firstInstance = CollectionUtils.getFirst(productInstances);
                callback.onInstanceLoaded(firstInstance, productInstances.getForecastIssuedTime());
            }
        });

        requests.add(request);
    }

    @Override
    public void requestProductInstances(final InstancesCallback callback) {
        // instancesLimit and maxAge are captured here, so setInstancesLimit and setMaxAge change
        // only later requests.
        final ProductInstancesRequest request = new ProductInstancesRequest(productCode, productConfig, instancesLimit, maxAge);
        request.executeAsync(new UIThreadAPICallback() {
            @Override
            public void onError(@NonNull Error error) {
                requests.remove(request);
                Log.e(error.toString());

                callback.onDataNotAvailable();
            }

            @Override
            public void onResponse(@NonNull Object object) {
                // The request is removed on success as well, keeping requests limited to requests
                // still in flight.
                requests.remove(request);
                ProductInstanceArray productInstances = (ProductInstanceArray) object;
                Log.v(productInstances.toString());

                callback.onInstancesLoaded(productInstances, productInstances.getForecastIssuedTime());
            }
        });

        requests.add(request);
    }

    public void setInstancesLimit(int limit) {
        this.instancesLimit = limit;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public interface ProductInstanceCallback {
        void onInstanceLoaded(ProductInstance instances, String forecastIssuedTime);
        void onDataNotAvailable();
    }
}
