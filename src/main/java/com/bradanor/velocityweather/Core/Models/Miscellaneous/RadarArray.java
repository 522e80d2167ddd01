/*
 * A typed list of radar sites, such as getNexradRadars returns.
 */
package com.bradanor.velocityweather.Core.Models.Miscellaneous;

import com.bradanor.velocityweather.Core.Models.APIList;

public class RadarArray extends APIList<Radar> {
}
