/*
 * Turns the API's response callback into the loader's two-way callback: any error becomes
 * onDataNotAvailable, and a response body is cast to a ProductInstanceArray whose first element is
 * passed to onInstanceLoaded.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Models.ProductInstanceArray;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Utilities.CollectionUtils;

class ProductInstanceCallbackAdapter implements UIThreadAPICallback {
    final NexradLoader.ProductInstanceCallback callback;

    ProductInstanceCallbackAdapter(NexradLoader loaderContract,
                                   NexradLoader.ProductInstanceCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(@NonNull Error error) {
        callback.onDataNotAvailable();
    }

    @Override
    public void onResponse(@NonNull Object body) {
        // The body must be a ProductInstanceArray, or the cast throws a ClassCastException here.
        ProductInstance productInstance =
                CollectionUtils.getFirst((ProductInstanceArray) body);
        callback.onInstanceLoaded(productInstance);
    }
}
