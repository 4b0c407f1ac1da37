// Plain stand-in for the host platform: a month of the calendar (1-12), without a year.
package com.calnolio.base.time;

public record CalendarMonth(int value) {

    public boolean isBefore(CalendarMonth other) {
        return value < other.value;
    }

    public boolean isEqualTo(CalendarMonth other) {
        return value == other.value;
    }
}
