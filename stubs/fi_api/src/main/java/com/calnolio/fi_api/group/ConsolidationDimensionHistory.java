// Plain stand-in for the host platform: the element histories of a consolidation dimension.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.map.IMap;

public final class ConsolidationDimensionHistory {
    public final IMap<ConsolidationDimensionElementRef, ConsolidationDimensionElementHistory>
            consolidationDimensionElementHistories;

    public ConsolidationDimensionHistory(
            IMap<ConsolidationDimensionElementRef, ConsolidationDimensionElementHistory> elementHistories) {
        this.consolidationDimensionElementHistories = elementHistories;
    }
}
