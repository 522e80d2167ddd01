/*
 * Pairs a storm's history with its forecast cone. The name comes from the history when there is
 * one, otherwise from the cone, so at least one of them must be non-null.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * A storm with its history, its forecast cone, or both.
 */
public class TropicalCyclone implements APIModel {
    public final String name;
    public final TropicalHistory history;
    public final TropicalConeForecast cone;

    public TropicalCyclone(TropicalHistory history, TropicalConeForecast cone) {
        // When both are given, the history's name is used even if the cone's name differs.
        this.name = history != null ? history.name : cone.name;
        this.history = history;
        this.cone = cone;
    }

    public TropicalCyclone(TropicalConeForecast cone) {
        this(null, cone);
    }

    public TropicalCyclone(TropicalHistory history) {
        this(history, null);
    }
}
