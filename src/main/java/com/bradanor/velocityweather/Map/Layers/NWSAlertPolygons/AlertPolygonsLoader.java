/*
 * Fetches the polygon alerts through the API's asynchronous request and passes either the parsed
 * array or the failure to the given callback. cancel stops the request that is in flight.
 */
package com.bradanor.velocityweather.Map.Layers.NWSAlertPolygons;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.NWS.AlertPolygonArray;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;
import com.bradanor.velocityweather.Core.UIThreadAPICallback;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;

public class AlertPolygonsLoader implements AlertPolygonsContract.Loader {
	public TextProductRequest<AlertPolygonArray> mLoadingTask;

	@Override
	public void getAlertPolygons(@NonNull final AlertPolygonsContract.LoadAlertPolygonsCallback callback) {

		// Each call replaces the stored request, so cancel reaches only the most recent one.
		mLoadingTask = VelocityWeatherAPI.nwsAlerts().getPolyAlerts();

		mLoadingTask.executeAsync(new UIThreadAPICallback() {
			@Override
			public void onError(@NonNull Error error) {
				callback.onDataNotAvailable();
			}

			@Override
			public void onResponse(@NonNull Object responseObject) {
				// The cast expects the polygon-alerts request to answer with an AlertPolygonArray.
				AlertPolygonArray ap = (AlertPolygonArray) responseObject;
				callback.onAlertPolygonsLoaded(ap);
			}
		});
	}

	@Override
	public void cancel() {
		if (mLoadingTask != null)
			mLoadingTask.cancel();
	}
}
