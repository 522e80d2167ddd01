/*
 * Contract for the Nexrad layer. The loader returns the radar list directly, but reports a
 * station's state for a product and data level through a callback.
 */
package com.bradanor.velocityweather.Map.Layers.Nexrad;

import com.bradanor.velocityweather.Core.Models.Miscellaneous.RadarArray;

public interface NexradLayerContract {
    enum NexradState {
        DEFAULT, SELECTED, UNAVAILABLE
    }

    interface NexradStateCallback {
        void onNexradStateLoaded(NexradState state);
    }

    interface Loader {
        void cancel();

        RadarArray getNexradRadars();

        void getNexradStationState(String stationID, String productCode, String dataLevel, NexradStateCallback callback);
    }
}
