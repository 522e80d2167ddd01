/*
 * Supplies the radar list from the weather API and judges a station's availability for a product
 * by fetching a product instance and checking its age. It keeps one state request at a time,
 * because each new request cancels the previous one and cancel also clears it. The caller receives
 * SELECTED when the instance is recent and UNAVAILABLE otherwise, including on error.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.RadarArray;
import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Requests.ProductInstancesRequest;
import com.bradanor.velocityweather.Core.VelocityWeatherAPI;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.Loader;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.NexradState;
import com.bradanor.velocityweather.Map.Layers.Nexrad.NexradLayerContract.NexradStateCallback;

import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;

public class NexradLoader implements Loader {
    /**
     * The request in flight, or null after cancel.
     */
    private ProductInstancesRequest request;

    @Override
    public void cancel() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    @Override
    @NonNull
    public RadarArray getNexradRadars() {
        return VelocityWeatherAPI.miscellaneous().getNexradRadars();
    }

    @Override
    public void getNexradStationState(final String stationID, String productCode,
                                      String dataLevel, final NexradStateCallback callback) {
        cancel();
        // The lookup key joins station and product with a hyphen, so station ABCD with product XYZ
        // gives ABCD-XYZ.
        String stationProduct = stationID + "-" + productCode;

        ProductInstanceCallback productInstanceCallback = new ProductInstanceCallback() {
            @Override
            public void onDataNotAvailable() {
                callback.onNexradStateLoaded(NexradState.UNAVAILABLE);
            }

            @Override
            public void onInstanceLoaded(ProductInstance instance) {
                // Instances older than ten minutes count as unavailable
                long millisBetweenUpdate = Math.abs(ChronoUnit.MILLIS.between(ZonedDateTime.now(), instance.date));
                if (millisBetweenUpdate > 600000L) {
                    callback.onNexradStateLoaded(NexradState.UNAVAILABLE);
                } else {
                    callback.onNexradStateLoaded(NexradState.SELECTED);
                }
            }
        };

        request = new ProductInstancesRequest(stationProduct, dataLevel, 1);
        request.executeAsync(new ProductInstanceCallbackAdapter(this, productInstanceCallback));
    }

    /**
     * Receives the two outcomes that the adapter derives from the API's raw callback.
     */
    public interface ProductInstanceCallback {
        void onDataNotAvailable();
        void onInstanceLoaded(ProductInstance instance);
    }
}
