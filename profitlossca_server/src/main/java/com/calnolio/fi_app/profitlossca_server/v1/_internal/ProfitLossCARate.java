/*
 * Collects rate values per consolidation-unit relation and per consolidation unit, alongside a
 * decimal-digit count for accounts. The add methods merge incoming lists into the stored lists
 * under each key, and the getters return an empty list for unknown keys. The combined lookup
 * prefers unit-level rates of the relation's source unit over rates stored for the relation
 * itself.
 */
package com.calnolio.fi_app.profitlossca_server.v1._internal;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.query.ValueResponse;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ProfitLossCARate {

    /**
     * This map stores the rates associated with a relation between consolidation units.
     */
    private final WMap<Relation<ConsolidationUnit>, WList<ValueResponse>> relationRates = WMap.of();

    /**
     * This map stores the rates associated with a consolidation unit.
     */
    private final WMap<ConsolidationUnit, WList<ValueResponse>> consolidationUnitRates = WMap.of();

    /**
     * Only stored and returned here; no rate calculation in this class uses it.
     */
    private final int accountDecimalDigits;

    private ProfitLossCARate(int accountDecimalDigits) {
        this.accountDecimalDigits = accountDecimalDigits;
    }

    public static ProfitLossCARate of(int accountDecimalDigits) {
        return new ProfitLossCARate(accountDecimalDigits);
    }

    public int getAccountDecimalDigits() {
        return accountDecimalDigits;
    }

    void addRelationRates(@NotNull IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> rates) {
        // Each key's list is obtained through presentReturningValue, with WList::of supplying a
        // new list when needed, and the entry's values are injected into it.
        rates.forEach(entry -> relationRates.presentReturningValue(entry.key(), WList::of).injectAll(entry.value()));
    }

    public void addConsolidationUnitRates(
            @NotNull IMap<ConsolidationUnit, IList<ValueResponse>> rates
    ) {
        rates.forEach(entry -> consolidationUnitRates.presentReturningValue(entry.key(), WList::of).injectAll(entry.value()));
    }

    public RList<ValueResponse> getRateForRelation(Relation<ConsolidationUnit> relation) {
        // The empty fallback list is not put into the map.
        return relationRates.getOrDefault(relation, WList.of());
    }

    public RList<ValueResponse> getRateForConsolidationUnit(ConsolidationUnit consolidationUnit) {
        return consolidationUnitRates.getOrDefault(consolidationUnit, WList.of());
    }

    public RList<ValueResponse> getRateForRelationOrConsolidationUnit(Relation<ConsolidationUnit> relation) {
        // The relation-level lookup runs eagerly as the default argument. Its result is used only
        // when relation.from has no unit entry. For relation A to B, A's unit rates win, then the
        // A-to-B rates, then an empty list.
        return consolidationUnitRates.getOrDefault(relation.from, relationRates.getOrDefault(relation, WList.of()));
    }
}
