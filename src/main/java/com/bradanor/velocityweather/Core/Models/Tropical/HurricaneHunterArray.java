/*
 * Typed list of hurricane hunter observations that HurricaneHunterParser fills in array order.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIList;

public class HurricaneHunterArray extends APIList<HurricaneHunter> {
}
