package com.bradanor.velocityweather.Core;

import java.util.Locale;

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

    /**
     * The value rounded in the first units, then in the second, e.g. "21°C / 70°F"; "No data" for a
     * missing value.
     */
    public String getDescription(Units first, Units second) {
        double a = first.convert(sourceValue, units);
        double b = second.convert(sourceValue, units);
        if (Double.isNaN(a) || Double.isNaN(b)) {
            return "No data";
        }
        return String.format(Locale.US, "%d°%s / %d°%s", Math.round(a), first.symbol, Math.round(b), second.symbol);
    }
}
