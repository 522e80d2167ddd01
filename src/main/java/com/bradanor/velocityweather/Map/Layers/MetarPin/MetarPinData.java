/*
 * Holds a pin's place and condition, fixed at construction, and its alerts, which can be set at
 * any time afterwards.
 */
package com.bradanor.velocityweather.Map.Layers.MetarPin;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.Placemark;
import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;

import java.util.List;

/**
 * What a METAR pin shows: the place, its condition and the alerts there (null when unknown).
 */
public class MetarPinData {
    private final Placemark placemark;
    private final Condition condition;
    /**
     * Not final: the alerts stay null until setAlerts is called, and the list is kept as passed,
     * not copied.
     */
    private List<Alert> alerts;

    public MetarPinData(Placemark placemark, Condition condition) {
        this.placemark = placemark;
        this.condition = condition;
    }

    public Placemark getPlacemark() {
        return placemark;
    }

    public Condition getCondition() {
        return condition;
    }

    public List<Alert> getAlerts() {
        return alerts;
    }

    public void setAlerts(List<Alert> alerts) {
        this.alerts = alerts;
    }
}
