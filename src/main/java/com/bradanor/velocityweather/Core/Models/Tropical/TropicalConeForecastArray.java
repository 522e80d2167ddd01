/*
 * Typed list of storm cones that can be searched by storm name.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class TropicalConeForecastArray extends APIList<TropicalConeForecast> {
    /** The cone of the named storm, or null. */
    public TropicalConeForecast getTropicalConeForecast(String name) {
        for (TropicalConeForecast cone : this) {
            // The match is exact and case-sensitive, and the first cone with that name is
            // returned, so later duplicates are never reached.
            if (cone.name.equals(name)) {
                return cone;
            }
        }
        return null;
    }
}
