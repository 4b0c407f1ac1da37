// Plain stand-in for the host platform: a calendar month of a year (month 1-12).
package com.calnolio.base.time;

public record MonthOfYear(int year, int month) {

    public static MonthOfYear of(int year, int month) {
        return new MonthOfYear(year, month);
    }

    public MonthOfYear previous() {
        return minus(1);
    }

    public MonthOfYear next() {
        return minus(-1);
    }

    public MonthOfYear minus(int months) {
        int index = index() - months;
        return new MonthOfYear(Math.floorDiv(index, 12), Math.floorMod(index, 12) + 1);
    }

    public boolean isAfter(MonthOfYear other) {
        return index() > other.index();
    }

    public boolean isBefore(MonthOfYear other) {
        return index() < other.index();
    }

    public boolean isEqualTo(MonthOfYear other) {
        return index() == other.index();
    }

    public CalendarMonth calendarMonth() {
        return new CalendarMonth(month);
    }

    private int index() {
        return year * 12 + month - 1;
    }

    @Override
    public String toString() {
        return String.format("%d-%02d", year, month);
    }
}
