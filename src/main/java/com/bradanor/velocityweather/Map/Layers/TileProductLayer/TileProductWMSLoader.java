/*
 * Serves WMS frames for one product code and config. Each requestWMSFrame builds a
 * WMSProductRequest over the rect and the instance time, then runs it synchronously on the
 * caller's thread. While it runs, the request sits in a shared list, so cancelWMSRequests can
 * cancel every request still in flight.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Core.Requests.WMSProductRequest;
import com.bradanor.velocityweather.Map.Animation.WMSDataSource;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the WMS frame of one tile product for an instance.
 */
public class TileProductWMSLoader implements WMSDataSource {
    private final String productCode;
    private final String productConfig;
    /**
     * Guarded by its own monitor, so adds, removes and the cancel loop never interleave across
     * threads.
     */
    private final List<WMSProductRequest> requests = new ArrayList<>();

    public TileProductWMSLoader(String productCode, String productConfig) {
        this.productCode = productCode;
        this.productConfig = productConfig;
    }

    @Override
    public byte[] requestWMSFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime) {
        WMSProductRequest request = new WMSProductRequest(productCode, productConfig, rect.ne, rect.sw,
                rect.imageWidth, rect.imageHeight, instance.time, forecastIssuedTime);
        // Registered before it runs, so a cancel arriving during executeSync reaches it.
        synchronized (requests) {
            requests.add(request);
        }
        try {
            return request.executeSync();
        } finally {
            // Runs whether the request returns or throws. If cancelWMSRequests already cleared the
            // list, the remove finds nothing and does nothing.
            synchronized (requests) {
                requests.remove(request);
            }
        }
    }

    @Override
    public void cancelWMSRequests() {
        synchronized (requests) {
            for (WMSProductRequest request : requests) {
                request.cancel();
            }
            requests.clear();
        }
    }
}
