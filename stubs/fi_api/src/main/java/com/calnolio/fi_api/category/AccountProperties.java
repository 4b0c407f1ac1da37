// Plain stand-in for the host platform: properties of an account.
package com.calnolio.fi_api.category;

public final class AccountProperties {
    private final int decimals;

    public AccountProperties(int decimals) {
        this.decimals = decimals;
    }

    public int getDecimals() {
        return decimals;
    }
}
