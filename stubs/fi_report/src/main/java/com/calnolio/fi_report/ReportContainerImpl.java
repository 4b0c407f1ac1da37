// Plain stand-in for the host platform: a named report attached to a posting.
package com.calnolio.fi_report;

import com.calnolio.base.string.Name;
import com.calnolio.fi_api.values.posting.ReportContainer;

public final class ReportContainerImpl implements ReportContainer {

    public final Report report;
    public final Name name;

    public ReportContainerImpl(Report report, Name name) {
        this.report = report;
        this.name = name;
    }

    @Override
    public String toString() {
        return name + "\n" + report;
    }
}
