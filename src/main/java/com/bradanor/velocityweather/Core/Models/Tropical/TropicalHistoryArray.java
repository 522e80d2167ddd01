/*
 * Typed list of storm histories. getTropicalConeForecast searches it by name and returns the first
 * TropicalHistory whose name matches exactly, or null.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class TropicalHistoryArray extends APIList<TropicalHistory> {
    public TropicalHistoryArray() {
    }

    @SuppressWarnings("unchecked")
    public TropicalHistoryArray(APIList histories) {
        // The list passed here is untyped, so it must hold only TropicalHistory items for the
        // typed loop below to work.
        super(histories);
    }

    /** The history of the named storm, or null. */
    public TropicalHistory getTropicalConeForecast(String name) {
        for (TropicalHistory history : this) {
            if (history.name.equals(name)) {
                return history;
            }
        }
        return null;
    }
}
