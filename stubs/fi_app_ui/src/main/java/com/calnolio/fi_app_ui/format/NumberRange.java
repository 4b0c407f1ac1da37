// Plain stand-in for the host platform: the allowed range of a number input (inclusive).
package com.calnolio.fi_app_ui.format;

public final class NumberRange {

    public static final NumberRange POSITIVE_PERCENTAGE_RANGE = new NumberRange(0, 1);
    public static final NumberRange FULL_PERCENTAGE_RANGE = new NumberRange(-1, 1);
    public static final NumberRange NEGATIVE_DOUBLE_POSITIVE_PERCENTAGE_RANGE = new NumberRange(-1, 2);

    private final double min;
    private final double max;

    private NumberRange(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static NumberRange ofOnlyPositive() {
        return new NumberRange(0, Double.POSITIVE_INFINITY);
    }

    boolean contains(double value) {
        return value >= min && value <= max;
    }
}
