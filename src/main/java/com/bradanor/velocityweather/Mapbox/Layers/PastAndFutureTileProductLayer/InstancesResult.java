/*
 * Mutable holder that the past and future callbacks fill for one combined request.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.ArrayList;
import java.util.List;

class InstancesResult {
	List<ProductInstance> instances = new ArrayList<>();
	String issuedTime = null;
}
