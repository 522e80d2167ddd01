package com.bradanor.velocityweather.Core.Models;

import java.time.ZonedDateTime;

/**
 * One time step of a product: time as the service writes it (ISO-8601) and the same as a date.
 */
public class ProductInstance implements APIModel {
    public final String time;
    public final ZonedDateTime date;

    public ProductInstance(String time) {
        this.time = time;
        this.date = ZonedDateTime.parse(time);
    }

    @Override
    public String toString() {
        return time;
    }
}
