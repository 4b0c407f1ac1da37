// Plain stand-in for the host platform: the months (in order) in which two units are consolidated together.
package com.calnolio.fi_api.relation;

import com.calnolio.base.time.MonthOfYear;

import java.util.Iterator;
import java.util.List;

public final class PairCombinationInfos implements Iterable<PairCombinationInfos.PeriodInfo> {
    private final List<PeriodInfo> periods;

    public PairCombinationInfos(List<PeriodInfo> periods) {
        this.periods = periods;
    }

    @Override
    public Iterator<PeriodInfo> iterator() {
        return periods.iterator();
    }

    public static final class PeriodInfo {
        public final MonthOfYear period;
        public final PairCombinationInfo info;
        private final MonthOfYear lastPeriod;

        /** lastPeriod is the last month of the combined interval. */
        public PeriodInfo(MonthOfYear period, PairCombinationInfo info, MonthOfYear lastPeriod) {
            this.period = period;
            this.info = info;
            this.lastPeriod = lastPeriod;
        }

        public MonthOfYear shiftPeriod(PeriodShift shift) {
            return shift == PeriodShift.SHIFT_TO_LAST_PERIOD ? lastPeriod : period;
        }
    }
}
