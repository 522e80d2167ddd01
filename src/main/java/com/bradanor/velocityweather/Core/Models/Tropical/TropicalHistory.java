/*
 * Holds a storm's named track as a list of points; the constructor leaves the issue time null, so
 * it has to be set separately.
 */
package com.bradanor.velocityweather.Core.Models.Tropical;

import com.bradanor.velocityweather.Core.Models.APIModel;

import java.util.Date;
import java.util.List;

/**
 * The track a storm has followed.
 */
public class TropicalHistory implements APIModel {
    public final String name;
    public final List<TropicalCyclonePoint> points;
    public Date issueTime;

    public TropicalHistory(String name, List<TropicalCyclonePoint> points) {
        this.name = name;
        this.points = points;
    }
}
