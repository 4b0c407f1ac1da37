// Plain stand-in for the host platform: helpers on a unit's accounting method history.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.group.ConsolidationUnitHistory;
import com.calnolio.fi_api.period.Moment;

public final class AccountingMethodUtil {

    private AccountingMethodUtil() {
    }

    /** True when the unit is consolidated in this period but no longer in the next one (it is deconsolidated). */
    public static boolean isCancellationPeriod(ConsolidationUnitHistory history, MonthOfYear period) {
        return history.accountingInfo(period, Moment.START_OF_PERIOD).accountingMethod.isFullOrProportional()
                && !history.accountingInfo(period.next(), Moment.START_OF_PERIOD).accountingMethod.isFullOrProportional();
    }
}
