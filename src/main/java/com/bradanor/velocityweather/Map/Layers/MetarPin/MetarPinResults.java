/*
 * Shared holder that the three loader callbacks fill in and that the loader reads once its latch
 * is released.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.List;

class MetarPinResults {
    Placemark placemark;
    Condition condition;
    List<Alert> alerts;
}
