/*
 * Gives access to the API groups through static accessors over one shared instance of each group.
 * The instances are created when the class loads, and the private constructor keeps the class from
 * being instantiated.
 */
package com.bradanor.velocityweather.Core;

import com.bradanor.velocityweather.Core.Methods.APIMiscellaneous;
import com.bradanor.velocityweather.Core.Methods.APINWSAlerts;
import com.bradanor.velocityweather.Core.Methods.APIObservation;
import com.bradanor.velocityweather.Core.Methods.APIStormVectors;

/**
 * The API groups of the service; each builds requests on the hosts of SDKConfiguration.
 */
public final class VelocityWeatherAPI {
    /**
     * These instances are created once and shared, so every accessor below returns the same object
     * on every call.
     */
    private static final APIObservation observation = new APIObservation();
    private static final APINWSAlerts nwsAlerts = new APINWSAlerts();
    private static final APIStormVectors stormVectors = new APIStormVectors();
    private static final APIMiscellaneous miscellaneous = new APIMiscellaneous();

    private VelocityWeatherAPI() {
    }

    public static APIObservation observation() {
        return observation;
    }

    public static APINWSAlerts nwsAlerts() {
        return nwsAlerts;
    }

    public static APIStormVectors stormVectors() {
        return stormVectors;
    }

    public static APIMiscellaneous miscellaneous() {
        return miscellaneous;
    }
}
