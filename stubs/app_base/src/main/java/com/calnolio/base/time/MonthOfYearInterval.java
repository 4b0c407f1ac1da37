// Plain stand-in for the host platform: the months from first to last, both included.
package com.calnolio.base.time;

import java.util.Iterator;
import java.util.NoSuchElementException;

public record MonthOfYearInterval(MonthOfYear first, MonthOfYear last) implements Iterable<MonthOfYear> {

    public static MonthOfYearInterval of(MonthOfYear first, MonthOfYear last) {
        return new MonthOfYearInterval(first, last);
    }

    public boolean contains(MonthOfYear month) {
        return !month.isBefore(first) && !month.isAfter(last);
    }

    @Override
    public Iterator<MonthOfYear> iterator() {
        return new Iterator<>() {
            private MonthOfYear next = first;

            @Override
            public boolean hasNext() {
                return !next.isAfter(last);
            }

            @Override
            public MonthOfYear next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                MonthOfYear current = next;
                next = next.next();
                return current;
            }
        };
    }

    @Override
    public String toString() {
        return first + ".." + last;
    }
}
