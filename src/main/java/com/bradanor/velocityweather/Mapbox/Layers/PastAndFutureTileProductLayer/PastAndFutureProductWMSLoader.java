/*
 * Fetches one animation frame image for a product instance, choosing the forecast product for
 * instances after the moment of the call and the past product otherwise. Each frame is a
 * synchronous WMS request that blocks the caller until the image bytes return.
 */
package com.bradanor.velocityweather.Mapbox.Layers.PastAndFutureTileProductLayer;

import android.util.Log;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Requests.WMSProductRequest;
import com.bradanor.velocityweather.Map.Animation.WMSDataSource;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.time.ZonedDateTime;

public class PastAndFutureProductWMSLoader implements WMSDataSource {
	private ZonedDateTime requestTime;
	private final String futureProductCode;
	private final String pastProductCode;
	private final String productConfig;
	
	public PastAndFutureProductWMSLoader(String pastProductCode,  String futureProductCode, String productConfig) {
		this.pastProductCode = pastProductCode;
		this.futureProductCode = futureProductCode;
		this.productConfig = productConfig;
		requestTime = ZonedDateTime.now();
	}
	
	@Override
	public void cancelWMSRequests() {
	
	}
	
	@Override
	public byte[] requestWMSFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime) {
		// Refreshed on every frame, so the past/future split moves forward with the clock during a
		// long animation.
		requestTime = ZonedDateTime.now();
		
		// Instances later than now are served by the forecast product
		String productCode = instance.date.compareTo(requestTime) > 0 ? futureProductCode : pastProductCode;
		// Past frames send no issued time, so only forecast frames are requested against the
		// forecast issue.
		String issuedTime = instance.date.compareTo(requestTime) > 0 ? forecastIssuedTime : null;
		Log.v("!!!",String.format("requestWMSFrame %s time: %s",productCode,instance.time));
		return  new WMSProductRequest(productCode, productConfig, rect.ne, rect.sw, rect.imageWidth,
		                           rect.imageHeight, instance.time, issuedTime).executeSync();
	}
}
