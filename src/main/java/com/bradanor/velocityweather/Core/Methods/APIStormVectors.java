/*
 * Creates requests for NWS storm vectors from one endpoint, both parsed by StormVectorParser. The
 * two overloads differ only in whether a time parameter is sent.
 */
package com.bradanor.velocityweather.Core.Methods;

import com.bradanor.velocityweather.Core.APIParameters;
import com.bradanor.velocityweather.Core.Models.StormVectors.StormVectorArray;
import com.bradanor.velocityweather.Core.Parsers.StormVectors.StormVectorParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;

/**
 * NWS storm vectors: the latest set, or the set of a product time.
 */
public class APIStormVectors extends APIBase {
    public TextProductRequest<StormVectorArray> getNWSStormVectors() {
        return new TextProductRequest<>("reports/stormvector/nws.json", null, new StormVectorParser());
    }

    /**
     * The timestamp is sent as time exactly as given, with no formatting here.
     */
    public TextProductRequest<StormVectorArray> getNWSStormVectors(String productTimestamp) {
        return new TextProductRequest<>("reports/stormvector/nws.json", new APIParameters("time", productTimestamp),
                new StormVectorParser());
    }
}
