package com.bradanor.velocityweather.Core;

/**
 * A measured value with its units. A missing value is NaN.
 */
public class DataValue {
    private final double sourceValue;
    private final String units;

    private DataValue(double sourceValue, String units) {
        this.sourceValue = sourceValue;
        this.units = units;
    }

    public static DataValue build(double value, String units) {
        return new DataValue(value, units);
    }

    public double getSourceValue() {
        return sourceValue;
    }

    public String getUnits() {
        return units;
    }
}
