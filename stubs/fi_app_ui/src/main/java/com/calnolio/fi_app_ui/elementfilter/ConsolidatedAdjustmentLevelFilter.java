// Plain stand-in for the host platform: only adjustment levels for consolidation postings may be chosen.
package com.calnolio.fi_app_ui.elementfilter;

import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.common.NamedRef;

public final class ConsolidatedAdjustmentLevelFilter implements ElementFilter {

    public static final ConsolidatedAdjustmentLevelFilter INSTANCE = new ConsolidatedAdjustmentLevelFilter();

    private ConsolidatedAdjustmentLevelFilter() {
    }

    @Override
    public boolean test(NamedRef element) {
        return element.getRef() instanceof AdjustmentLevelRef level && level.isConsolidatable();
    }
}
