// Plain stand-in for the host platform: the accounting changes of a consolidation unit over time.
package com.calnolio.fi_api.group;

import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accountinginfo.AccountingInfo;
import com.calnolio.fi_api.accountinginfo.AccountingInfoPair;
import com.calnolio.fi_api.period.Moment;

import java.util.Map;
import java.util.NavigableMap;

public final class ConsolidationUnitHistory {
    private final NavigableMap<Long, AccountingInfoPair> changes;

    /** changes: keyed by {@link #time}; each pair holds the info before and after the change. */
    public ConsolidationUnitHistory(NavigableMap<Long, AccountingInfoPair> changes) {
        this.changes = changes;
    }

    /** A sortable key of a moment: months in order, the start of a month before its end. */
    public static long time(MonthOfYear month, Moment moment) {
        return ((long) month.year() * 12 + month.calendarMonth().value()) * 2 + moment.ordinal();
    }

    /** The change recorded in the month (the end-of-month one if there are two), or null. */
    public AccountingInfoPair accountingInfoPair(MonthOfYear month) {
        AccountingInfoPair atEnd = changes.get(time(month, Moment.END_OF_PERIOD));
        return atEnd != null ? atEnd : changes.get(time(month, Moment.START_OF_PERIOD));
    }

    /** The info in force at the moment; NONE before the first change. */
    public AccountingInfo accountingInfo(MonthOfYear month, Moment moment) {
        Map.Entry<Long, AccountingInfoPair> change = changes.floorEntry(time(month, moment));
        return change == null ? AccountingInfo.NONE : change.getValue().after;
    }
}
