// Plain stand-in for the host platform: master data of a consolidation scope (area).
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.time.CalendarMonth;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.partner.PartnerItemRef;

public final class ConsolidationScope {
    public final String name;
    private final ConsolidationScopeRef ref;
    public final CurrencyRef defaultTransactionCurrencyRef;
    public final CurrencyRef defaultReportingCurrencyRef;
    public final CalendarMonth startOfFiscalYear;
    /** Each partner item to the units of this scope that carry it. */
    public final IMap<PartnerItemRef, IList<ConsolidationUnitRef>> partnerToConsolidationUnitRefs;
    public final ConsolidationUnitRef defaultConsolidationUnitRef;
    public final ConsolidationDimensionRef consolidationDimensionRef;

    public ConsolidationScope(ConsolidationScopeRef ref, String name, CurrencyRef currency, CalendarMonth startOfFiscalYear,
                              IMap<PartnerItemRef, IList<ConsolidationUnitRef>> partnerToConsolidationUnitRefs,
                              ConsolidationUnitRef defaultConsolidationUnitRef,
                              ConsolidationDimensionRef consolidationDimensionRef) {
        this.ref = ref;
        this.name = name;
        this.defaultTransactionCurrencyRef = currency;
        this.defaultReportingCurrencyRef = currency;
        this.startOfFiscalYear = startOfFiscalYear;
        this.partnerToConsolidationUnitRefs = partnerToConsolidationUnitRefs;
        this.defaultConsolidationUnitRef = defaultConsolidationUnitRef;
        this.consolidationDimensionRef = consolidationDimensionRef;
    }

    public ConsolidationScopeRef ref() {
        return ref;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ConsolidationScope && ref.equals(((ConsolidationScope) other).ref);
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
