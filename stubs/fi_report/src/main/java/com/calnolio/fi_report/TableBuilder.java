// Plain stand-in for the host platform: fills one report table row by row.
package com.calnolio.fi_report;

import java.util.ArrayList;

public final class TableBuilder {

    final Report.Table table;
    private boolean done;

    TableBuilder(RowType rowType) {
        table = new Report.Table(rowType, new ArrayList<>());
    }

    /** Adds a row; level 0 = relation, 1 = consolidation unit, 2 = account; value null = no value. */
    public void addRow(int level, String label, Long value) {
        if (done) {
            throw new IllegalStateException("The table is done");
        }
        table.rows().add(new Report.Row(level, label, value));
    }

    public void addOKRelationRow(NameRowLabel label) {
        addRow(0, label.toString(), null);
    }

    public void done() {
        done = true;
    }
}
