/*
 * Picks, from a list of product instances, the one whose date is closest to a given time within a
 * tolerance of one timestep.
 */
package com.bradanor.velocityweather.Utilities;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.List;

public final class ProductInstanceHelper {
    private ProductInstanceHelper() {
    }

    /**
     * The instance nearest to the time and no more than one timestep (minutes) from it, or null.
     */
    public static ProductInstance getNearest(List<ProductInstance> instances, ZonedDateTime time, float timestep) {
        // With a timestep of 5 the limit is 300000 ms, so an instance 6 minutes away is never
        // chosen; an empty list returns null.
        long limit = (long) (timestep * 60_000);
        ProductInstance nearest = null;
        long nearestDistance = Long.MAX_VALUE;
        for (ProductInstance instance : instances) {
            long distance = Math.abs(Duration.between(time, instance.date).toMillis());
            // Strict less-than keeps the earlier instance on a tie, such as two instances 2
            // minutes either side.
            if (distance <= limit && distance < nearestDistance) {
                nearest = instance;
                nearestDistance = distance;
            }
        }
        return nearest;
    }
}
