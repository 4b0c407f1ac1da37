// Plain stand-in for the host platform: master data of a consolidation unit (an element within a scope).
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.partner.PartnerItemRef;

public final class ConsolidationUnit implements Comparable<ConsolidationUnit> {
    public final String name;
    private final ConsolidationUnitRef ref;
    /** The unit's own partner item, or null. */
    public final PartnerItemRef partnerItemRef;
    public final ConsolidationDimensionElementRef consolidationDimensionElementRef;
    public final ConsolidationScopeRef consolidationScopeRef;

    public ConsolidationUnit(ConsolidationUnitRef ref, String name, PartnerItemRef partnerItemRef,
                             ConsolidationDimensionElementRef consolidationDimensionElementRef,
                             ConsolidationScopeRef consolidationScopeRef) {
        this.ref = ref;
        this.name = name;
        this.partnerItemRef = partnerItemRef;
        this.consolidationDimensionElementRef = consolidationDimensionElementRef;
        this.consolidationScopeRef = consolidationScopeRef;
    }

    public ConsolidationUnitRef ref() {
        return ref;
    }

    /** Orders by name, then by oid. */
    @Override
    public int compareTo(ConsolidationUnit other) {
        int byName = name.compareTo(other.name);
        return byName != 0 ? byName : Long.compare(ref.oid, other.ref.oid);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConsolidationUnit && ref.equals(((ConsolidationUnit) other).ref);
    }

    @Override
    public int hashCode() {
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
