// Plain stand-in for the host platform: the scope histories of a group.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.map.IMap;

public final class DirectConsolidationScopeHistory {
    public final IMap<ConsolidationScopeRef, ConsolidationScopeHistory> consolidationScopeHistories;

    public DirectConsolidationScopeHistory(IMap<ConsolidationScopeRef, ConsolidationScopeHistory> scopeHistories) {
        this.consolidationScopeHistories = scopeHistories;
    }
}
