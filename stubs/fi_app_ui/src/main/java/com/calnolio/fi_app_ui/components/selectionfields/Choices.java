// Plain stand-in for the host platform: the elements a selection field offers, read from the fi_api services and store.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_api.ledger.CrossProductFilter;
import com.calnolio.fi_api.ledger.LedgerApi;
import com.calnolio.fi_api.ledger.LedgerRef;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeCategoryRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

final class Choices {

    private Choices() {
    }

    /** The value of a promise that has completed (they complete at once); null if it failed. */
    static <T> T await(Promise<T> promise) {
        List<T> result = new ArrayList<>();
        promise.thenDontWait(result::add);
        return result.isEmpty() ? null : result.get(0);
    }

    /** Every adjustment level and group of the store. */
    static ObjectIterable<NamedRef> adjustmentLevelElements(AdjustmentLevelElementApi api) {
        return IList.ofAll(FiDataStore.current().refs(AdjustmentLevelElementRef.class))
                .map(ref -> NamedRef.of(ref, await(api.lookupAdjustmentLevelElement(ref)).name));
    }

    /** The dimension elements of the units in the group's consolidation areas. */
    static ObjectIterable<NamedRef> dimensionElements(FiCoActorApi api, GroupRef group) {
        Set<NamedRef> elements = new LinkedHashSet<>();
        for (NamedRef scope : await(api.consolidationScopeTree(NamedRef.of(group))).payloads()) {
            if (scope.getRef() instanceof ConsolidationScopeRef scopeRef) {
                for (ConsolidationUnit unit : await(api.lookupConsolidationUnits(scopeRef))) {
                    elements.add(NamedRef.of(unit.consolidationDimensionElementRef));
                }
            }
        }
        return IList.ofAll(elements);
    }

    /** The accounts and items of the ledgers the options name that pass the options' cross-product filter. */
    static ObjectIterable<NamedRef> categories(LedgerApi ledgerApi, CategoryApi categoryApi, WorkspaceRetrievalOptions options) {
        CrossProductFilter filter = options.crossProductFilter;
        List<NamedRef> found = new ArrayList<>();
        for (LedgerRef ledger : await(ledgerApi.workspaceList(options))) {
            for (NamedRef node : await(categoryApi.accountTree(ledger)).payloads()) {
                Object ref = node.getRef();
                Category category = ref instanceof AccountRef account ? await(categoryApi.<Category>lookupAccount(account))
                        : ref instanceof ItemRef item ? await(categoryApi.<Category>lookupItem(item)) : null;
                if (category != null && (filter == null || passes(filter, category))) {
                    found.add(NamedRef.of(category.ref(), category.name));
                }
            }
        }
        return IList.ofAll(found);
    }

    private static boolean passes(CrossProductFilter filter, Category category) {
        return (filter.periodTypes.isEmpty() || filter.periodTypes.contains(category.periodType()))
                && (filter.dataTypes.isEmpty() || filter.dataTypes.contains(category.dataType()));
    }

    /** The transaction types of the category's transaction type category (none without a category). */
    static ObjectIterable<NamedRef> transactionTypes(TransactionTypeApi transactionTypeApi, CategoryApi categoryApi, NamedRef category) {
        if (category == null || !(category.getRef() instanceof CategoryRef categoryRef)) {
            return IList.of();
        }
        TransactionTypeCategoryRef kind = await(categoryApi.transactionTypeCategoryRefForAccount(categoryRef));
        return IList.ofAll(FiDataStore.current().refs(TransactionTypeRef.class))
                .filter(type -> Objects.equals(await(transactionTypeApi.lookupTransactionType(type)).getTransactionTypeCategoryRef(), kind))
                .map(NamedRef::of);
    }
}
