package com.bradanor.velocityweather.Core.Models.PointQuery;

import com.bradanor.velocityweather.Core.Models.APIModel;

/**
 * What a product holds at one point: the product and its data there (the JSON object of a tile
 * product, or the alerts in force).
 */
public class PointQuery implements APIModel {
    public final String product;
    public final Object data;

    public PointQuery(String product, Object data) {
        this.product = product;
        this.data = data;
    }
}
