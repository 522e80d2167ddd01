/*
 * Builds a WMS PNG request on the maps host from a product code, a config, a box, a pixel size and
 * a frame time. executeSync downloads the image bytes through the shared HTTPClient, and onCancel
 * stops that download.
 */
package com.bradanor.velocityweather.Core.Requests;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPClient;
import com.bradanor.velocityweather.Core.Client.Operations.HTTPClient.HTTPSyncRequest;
import com.bradanor.velocityweather.Core.SDKConfiguration;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * One WMS image of a product instance over a box, from the maps host. A forecast frame also names
 * the forecast's issue time.
 */
public class WMSProductRequest extends ProductRequest {
    /**
     * The request is kept so that onCancel can reach it. It stays null until executeSync runs, and
     * each run replaces it, so only the latest request can be cancelled.
     */
    private HTTPSyncRequest request;

    public WMSProductRequest(String productCode, String productConfig, LatLng ne, LatLng sw, int width, int height,
                             String time, String issuedTime) {
        super(SDKConfiguration.getMapsHostController(), "wms/" + productCode + "/" + productConfig + ".png",
                parameters(ne, sw, width, height, time, issuedTime));
    }

    private static APIParameters parameters(LatLng ne, LatLng sw, int width, int height, String time, String issuedTime) {
        // The bbox order is sw longitude, sw latitude, ne longitude, ne latitude. Locale.US makes
        // %f use a dot and six decimals, so sw (30, -100) and ne (40, -90) become
        // "-100.000000,30.000000,-90.000000,40.000000".
        APIParameters parameters = new APIParameters("bbox",
                String.format(Locale.US, "%f,%f,%f,%f", sw.longitude, sw.latitude, ne.longitude, ne.latitude));
        parameters.put("width", Integer.toString(width));
        parameters.put("height", Integer.toString(height));
        parameters.put("time", time);
        // Only forecast frames pass an issue time; without one, the issuetime parameter is left
        // out.
        if (issuedTime != null) {
            parameters.put("issuetime", issuedTime);
        }
        return parameters;
    }

    /** The image bytes; none (an empty array) when the request fails. */
    public byte[] executeSync() {
        request = new HTTPSyncRequest(getUrl());
        HTTPClient.getInstance().performRequest(request);
        return request.getResponse();
    }

    @Override
    public void onCancel() {
        if (request != null) {
            request.cancel();
        }
    }
}
