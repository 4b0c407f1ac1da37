// Plain stand-in for the host platform: a change of a unit's accounting info within a month.
package com.calnolio.fi_api.accountinginfo;

import com.calnolio.fi_api.period.Moment;

public final class AccountingInfoPair {
    public final Moment moment;
    public final AccountingInfo before;
    public final AccountingInfo after;

    public AccountingInfoPair(Moment moment, AccountingInfo before, AccountingInfo after) {
        this.moment = moment;
        this.before = before;
        this.after = after;
    }

    public boolean isTransitionToFullOrProportionalConsolidation() {
        return !before.accountingMethod.isFullOrProportional() && after.accountingMethod.isFullOrProportional();
    }

    public boolean isTransitionFromFullOrProportional() {
        return before.accountingMethod.isFullOrProportional() && !after.accountingMethod.isFullOrProportional();
    }
}
