/*
 * A typed list of alert polygons, the result of the polygons request.
 */
package com.bradanor.velocityweather.Core.Models.NWS;

import com.bradanor.velocityweather.Core.Models.APIList;

public class AlertPolygonArray extends APIList<AlertPolygon> {
}
