/*
 * Looks up a WMS product's instances and its forecast issue time through InstancesCallback, or
 * reports that no data is available.
 */
package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.List;

public interface WMSProductInstancesDataSource {
    interface InstancesCallback {
        void onDataNotAvailable();

        void onInstancesLoaded(List<ProductInstance> instances, String forecastIssuedTime);
    }

    void requestProductInstances(InstancesCallback callback);

    void cancel();
}
