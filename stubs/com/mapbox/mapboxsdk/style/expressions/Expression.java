// Stand-in for the Mapbox Maps SDK's style Expression (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.expressions;

import java.util.Arrays;

public class Expression {
    private final String operator;
    private final Object[] arguments;

    public Expression(String operator, Object... arguments) {
        this.operator = operator;
        this.arguments = arguments;
    }

    public static class Interpolator extends Expression {
        Interpolator(String operator, Object... arguments) {
            super(operator, arguments);
        }
    }

    public static class Stop {
        final Object input;
        final Object output;

        public Stop(Object input, Object output) {
            this.input = input;
            this.output = output;
        }

        @Override
        public String toString() {
            return input + ", " + output;
        }
    }

    public static Expression literal(Object value) {
        return new Expression("literal", value);
    }

    public static Expression get(String key) {
        return new Expression("get", key);
    }

    public static Expression zoom() {
        return new Expression("zoom");
    }

    public static Interpolator linear() {
        return new Interpolator("linear");
    }

    public static Stop stop(Object input, Object output) {
        return new Stop(input, output);
    }

    /**
     * Here the stops stay one nested array argument, so toString prints them inside brackets; the
     * SDK instead puts each stop's input and output into the argument list.
     */
    public static Expression interpolate(Interpolator interpolation, Expression number, Stop... stops) {
        return new Expression("interpolate", interpolation, number, stops);
    }

    /**
     * Step stops also stay nested here.
     */
    public static Expression step(Expression input, Expression defaultOutput, Stop... stops) {
        return new Expression("step", input, defaultOutput, stops);
    }

    public static Expression switchCase(Expression... input) {
        return new Expression("case", (Object[]) input);
    }

    public static Expression toBool(Expression input) {
        return new Expression("to-boolean", input);
    }

    public static Expression eq(Expression compareOne, boolean compareTwo) {
        return new Expression("==", compareOne, compareTwo);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[\"").append(operator).append('"');
        for (Object argument : arguments) {
            out.append(", ").append(argument instanceof Object[] ? Arrays.toString((Object[]) argument) : argument);
        }
        return out.append(']').toString();
    }
}
