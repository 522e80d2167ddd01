/*
 * Mutable result shared by the two instance callbacks: both append into one list, and the issue
 * time stays null unless the secondary callback sets it.
 */
package com.bradanor.velocityweather.Map.Layers.NationalFutureProduct;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.ArrayList;
import java.util.List;

class InstancesResult {
    List<ProductInstance> instances = new ArrayList<>();
    String forecastIssuedTime = null;

    InstancesResult(NationalFutureProductInstancesLoader instancesLoader) {
    }
}
