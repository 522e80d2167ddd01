/*
 * A concrete HTTPFutureRequest exposing its protected constructor publicly.
 */
package com.bradanor.velocityweather.Core.Client.Operations.HTTPClient;

public class HTTPSyncRequest extends HTTPFutureRequest {
    public HTTPSyncRequest(String url) {
        super(url);
    }
}
