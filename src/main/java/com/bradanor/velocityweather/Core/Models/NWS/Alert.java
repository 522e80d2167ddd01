package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * An NWS alert in force at a point, such as "Tornado Warning".
 */
public class Alert implements APIModel {
    public String type;
}
