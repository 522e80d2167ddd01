/*
 * Typed list of storm vectors that StormVectorParser fills, skipping items it cannot read.
 */
package com.bradanor.velocityweather.Core.Models.StormVectors;

import com.bradanor.velocityweather.Core.Models.APIList;

public class StormVectorArray extends APIList<StormVector> {
}
