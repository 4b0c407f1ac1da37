// Plain stand-in for the host platform: monthly movements plus an opening balance.
package com.calnolio.fi_api.period;

import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.time.MonthOfYear;

import java.util.Iterator;
import java.util.StringJoiner;
import java.util.TreeMap;

/** Iteration yields the months held, in order, with their movements (not the opening balance). */
public final class PeriodValues implements Iterable<RMap.Entry<MonthOfYear, Long>> {
    private final TreeMap<MonthOfYear, Long> values = new TreeMap<>(PeriodValues::compare);
    private long startBalance;

    public PeriodValues() {
    }

    public void add(MonthOfYear month, long value) {
        values.merge(month, value, Long::sum);
    }

    /** The movement of the month. */
    public long value(MonthOfYear month) {
        return values.getOrDefault(month, 0L);
    }

    /** The opening balance plus the movements up to and including the month. */
    public long endBalance(MonthOfYear month) {
        long balance = startBalance;
        for (long value : values.headMap(month, true).values()) {
            balance += value;
        }
        return balance;
    }

    public long endBalanceOfLastPeriod() {
        return values.isEmpty() ? startBalance : endBalance(values.lastKey());
    }

    /** Sets the opening balance, i.e. the balance at the end of monthBefore. */
    public void setStartBalance(MonthOfYear monthBefore, long balance) {
        startBalance = balance;
    }

    public boolean hasAnyValue() {
        return startBalance != 0 || hasTransactionFigures();
    }

    public boolean hasTransactionFigures() {
        return values.values().stream().anyMatch(value -> value != 0);
    }

    @Override
    public Iterator<RMap.Entry<MonthOfYear, Long>> iterator() {
        return values.entrySet().stream().map(e -> RMap.Entry.of(e.getKey(), e.getValue())).iterator();
    }

    /** The non-zero months, e.g. "2024-03: -200, 2024-04: 50". */
    @Override
    public String toString() {
        StringJoiner text = new StringJoiner(", ");
        values.forEach((month, value) -> {
            if (value != 0) {
                text.add(month + ": " + value);
            }
        });
        return text.toString();
    }

    private static int compare(MonthOfYear a, MonthOfYear b) {
        return a.isBefore(b) ? -1 : b.isBefore(a) ? 1 : 0;
    }
}
