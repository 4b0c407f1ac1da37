// Plain stand-in for the host platform: master data of a reporting currency.
package com.calnolio.fi_api.currency;

public final class ReportingCurrency {
    private final int decimalDigits;

    public ReportingCurrency(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    public int decimalDigits() {
        return decimalDigits;
    }
}
