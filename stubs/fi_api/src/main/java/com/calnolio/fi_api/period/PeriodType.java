// Plain stand-in for the host platform: whether a category holds transaction figures or carried-forward balances.
package com.calnolio.fi_api.period;

public enum PeriodType {
    TRANSACTION_FIGURE("Transaction figure"), BALANCE_WITH_CARRY_FORWARD("Balance with carry forward from previous period");

    public final String nameEng;

    PeriodType(String nameEng) {
        this.nameEng = nameEng;
    }
}
