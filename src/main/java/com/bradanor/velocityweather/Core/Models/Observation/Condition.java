package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * Observed weather (METAR) at a station.
 */
public class Condition implements APIModel {
    public DataValue temperature;
    public String weatherCodeValue;
    public String weatherCodeText;
    public Station station;
    public boolean daylight = true;

    /** The station that reported the condition. */
    public static class Station {
        public String name;
    }
}
