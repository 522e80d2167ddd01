package com.bradanor.velocityweather.Core;

/**
 * Temperature units a value can be shown in; "C" and "F" are how the service names them.
 */
public enum Units {
    Celsius("C"),
    Fahrenheit("F");

    public final String symbol;

    Units(String symbol) {
        this.symbol = symbol;
    }

    /** The value, given in the named units, in these units; NaN for units it can't convert. */
    public double convert(double value, String fromUnits) {
        if (symbol.equalsIgnoreCase(fromUnits)) {
            return value;
        }
        if (Celsius.symbol.equalsIgnoreCase(fromUnits)) {
            return value * 9 / 5 + 32;
        }
        if (Fahrenheit.symbol.equalsIgnoreCase(fromUnits)) {
            return (value - 32) * 5 / 9;
        }
        return Double.NaN;
    }
}
