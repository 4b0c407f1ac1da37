// Plain stand-in for the host platform: a report row with an account and its amount.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.fi_report.TableBuilder;

public final class AccountRow {

    final String account;
    final long amount;

    AccountRow(String account, long amount) {
        this.account = account;
        this.amount = amount;
    }

    public void addToTableBuilder(TableBuilder table) {
        table.addRow(2, account, amount);
    }
}
