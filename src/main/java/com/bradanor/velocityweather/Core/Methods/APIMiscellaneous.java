package com.bradanor.velocityweather.Core.Methods;

import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.RadarArray;
import com.bradanor.velocityweather.Core.Parsers.Miscellaneous.RadarParser;
import com.bradanor.velocityweather.Core.Requests.TextProductRequest;

/**
 * Site lists of the service.
 */
public class APIMiscellaneous extends APIBase {
    /** Waits for the NEXRAD radar list; empty when it can't be had. */
    @NonNull
    public RadarArray getNexradRadars() {
        RadarArray radars = new TextProductRequest<RadarArray>("meta/nexrad/radars.json", null, new RadarParser()).executeSync();
        return radars != null ? radars : new RadarArray();
    }
}
