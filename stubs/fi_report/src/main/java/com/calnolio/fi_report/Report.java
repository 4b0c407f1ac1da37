// Plain stand-in for the host platform: a report: header, overview and tables of labelled rows with values.
package com.calnolio.fi_report;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Report {

    record Row(int level, String label, Long value) {
    }

    record Table(RowType type, List<Row> rows) {
    }

    final String created;
    final String description;
    final Map<String, String> overview;
    final List<Table> tables;

    Report(String created, String description, Map<String, String> overview, List<Table> tables) {
        this.created = created;
        this.description = description;
        this.overview = new LinkedHashMap<>(overview);
        this.tables = new ArrayList<>(tables);
    }

    public static ReportBuilder create() {
        return new ReportBuilder();
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("Report created ").append(created).append('\n');
        if (description != null) {
            text.append(description).append('\n');
        }
        overview.forEach((label, value) -> text.append(label).append(": ").append(value).append('\n'));
        for (Table table : tables) {
            text.append("Table (").append(table.type()).append(")\n");
            for (Row row : table.rows()) {
                String label = "  ".repeat(row.level() + 1) + row.label();
                text.append(String.format("%-60s %15s%n", label, row.value() == null ? "" : row.value()));
            }
        }
        return text.toString();
    }
}
