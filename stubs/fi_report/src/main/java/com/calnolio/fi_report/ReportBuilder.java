// Plain stand-in for the host platform: builds a report: header, overview, tables.
package com.calnolio.fi_report;

import com.calnolio.base.time.Instant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ReportBuilder {

    private String created = "";
    private String description;
    private final Map<String, String> overview = new LinkedHashMap<>();
    private final List<Report.Table> tables = new ArrayList<>();

    ReportBuilder() {
    }

    public ReportBuilder created(Instant when, String userName) {
        created = when + " by " + userName;
        return this;
    }

    public ReportBuilder description(String text) {
        description = text;
        return this;
    }

    public ReportBuilder overview(String label, Object value) {
        overview.put(label, String.valueOf(value));
        return this;
    }

    public TableBuilder withTable(RowType rowType) {
        TableBuilder table = new TableBuilder(rowType);
        tables.add(table.table);
        return table;
    }

    public Report build() {
        return new Report(created, description, overview, tables);
    }
}
