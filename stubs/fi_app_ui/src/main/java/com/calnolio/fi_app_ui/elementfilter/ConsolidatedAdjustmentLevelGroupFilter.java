// Plain stand-in for the host platform: only adjustment level groups with levels for consolidation postings may be chosen.
package com.calnolio.fi_app_ui.elementfilter;

import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.common.NamedRef;

public final class ConsolidatedAdjustmentLevelGroupFilter implements ElementFilter {

    public static final ConsolidatedAdjustmentLevelGroupFilter INSTANCE = new ConsolidatedAdjustmentLevelGroupFilter();

    private ConsolidatedAdjustmentLevelGroupFilter() {
    }

    @Override
    public boolean test(NamedRef element) {
        return element.getRef() instanceof AdjustmentLevelGroupRef group && group.isConsolidatable();
    }
}
