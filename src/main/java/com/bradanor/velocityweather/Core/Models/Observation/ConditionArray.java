/*
 * A typed list of station conditions, the result of a nearest-stations request.
 */
package com.bradanor.velocityweather.Core.Models.Observation;

import com.bradanor.velocityweather.Core.Models.APIList;

public class ConditionArray extends APIList<Condition> {
}
