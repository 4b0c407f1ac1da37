// Plain stand-in for the host platform: a unit and its partner unit (null: no partner unit) that report data exists for.
package com.calnolio.fi_app_shared.shared;

import com.calnolio.fi_api.group.ConsolidationUnit;

import java.util.Objects;

public final class ReportDataKey {

    public final ConsolidationUnit consolidationUnit;
    public final ConsolidationUnit partnerUnit;

    ReportDataKey(ConsolidationUnit consolidationUnit, ConsolidationUnit partnerUnit) {
        this.consolidationUnit = consolidationUnit;
        this.partnerUnit = partnerUnit;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReportDataKey key && consolidationUnit.equals(key.consolidationUnit)
                && Objects.equals(partnerUnit, key.partnerUnit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(consolidationUnit, partnerUnit);
    }
}
