// Plain stand-in for the host platform: the scope and dimension histories of a group.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.map.IMap;

import java.util.Collection;

public final class GroupHistory {
    public final IMap<ConsolidationScopeRef, ConsolidationScopeHistory> consolidationScopeHistories;
    public final IMap<ConsolidationDimensionRef, ConsolidationDimensionHistory> consolidationDimensionHistories;
    private final Collection<ConsolidationUnit> units;

    public GroupHistory(IMap<ConsolidationScopeRef, ConsolidationScopeHistory> scopeHistories,
                        IMap<ConsolidationDimensionRef, ConsolidationDimensionHistory> dimensionHistories,
                        Collection<ConsolidationUnit> units) {
        this.consolidationScopeHistories = scopeHistories;
        this.consolidationDimensionHistories = dimensionHistories;
        this.units = units;
    }

    public ConsolidationDimensionElementRef getDimensionElementRef(ConsolidationUnitRef unit) {
        return units.stream().filter(u -> u.ref().equals(unit)).findFirst()
                .map(u -> u.consolidationDimensionElementRef).orElse(null);
    }

    /** The unit of the element in the scope, or null. */
    public ConsolidationUnitRef getConsolidationUnitRef(ConsolidationScopeRef scope, ConsolidationDimensionElementRef element) {
        return units.stream()
                .filter(u -> u.consolidationScopeRef.equals(scope) && u.consolidationDimensionElementRef.equals(element))
                .findFirst().map(ConsolidationUnit::ref).orElse(null);
    }
}
