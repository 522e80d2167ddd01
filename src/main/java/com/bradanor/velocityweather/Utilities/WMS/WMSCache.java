package com.bradanor.velocityweather.Utilities.WMS;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

/**
 * WMS frame bytes per product instance and map rect.
 */
public interface WMSCache {
    /** The frame, or null when none is stored (or the instance is null). */
    byte[] get(ProductInstance instance, MapHelper.WMSMapRect rect);

    void put(ProductInstance instance, MapHelper.WMSMapRect rect, byte[] frame);

    void flush();
}
