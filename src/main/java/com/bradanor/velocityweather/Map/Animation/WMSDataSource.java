package com.bradanor.velocityweather.Map.Animation;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

public interface WMSDataSource {
    /** The image bytes of the instance over the rect (blocking), or null. */
    byte[] requestWMSFrame(MapHelper.WMSMapRect rect, ProductInstance instance, String forecastIssuedTime);

    void cancelWMSRequests();
}
