// Plain stand-in for the host platform: how a unit is consolidated.
package com.calnolio.fi_api.accountinginfo;

public enum AccountingMethod {
    FULL, EQUITY, PROPORTIONAL, NONE;

    public boolean isFullOrProportional() {
        return this == FULL || this == PROPORTIONAL;
    }
}
