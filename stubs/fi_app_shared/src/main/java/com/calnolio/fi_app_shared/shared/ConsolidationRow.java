// Plain stand-in for the host platform: a report row with a consolidation unit and the total of its account rows.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.fi_report.TableBuilder;

public final class ConsolidationRow {

    private final String unit;
    private final long total;

    ConsolidationRow(String unit, long total) {
        this.unit = unit;
        this.total = total;
    }

    public void addToTableBuilder(TableBuilder table) {
        table.addRow(1, unit, total);
    }
}
