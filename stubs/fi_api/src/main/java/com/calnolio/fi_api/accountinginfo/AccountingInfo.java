// Plain stand-in for the host platform: a unit's accounting method (and proportional quota) at a moment.
package com.calnolio.fi_api.accountinginfo;

import java.util.Objects;

public final class AccountingInfo {
    public static final AccountingInfo NONE = new AccountingInfo(AccountingMethod.NONE, 0);

    public final AccountingMethod accountingMethod;
    /** The share a PROPORTIONAL unit is consolidated with, e.g. 0.5. */
    public final double quota;

    public AccountingInfo(AccountingMethod accountingMethod, double quota) {
        this.accountingMethod = accountingMethod;
        this.quota = quota;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AccountingInfo && ((AccountingInfo) other).accountingMethod == accountingMethod
                && ((AccountingInfo) other).quota == quota;
    }

    @Override
    public int hashCode() {
        return Objects.hash(accountingMethod, quota);
    }

    @Override
    public String toString() {
        return accountingMethod + (accountingMethod == AccountingMethod.PROPORTIONAL ? " " + quota : "");
    }
}
