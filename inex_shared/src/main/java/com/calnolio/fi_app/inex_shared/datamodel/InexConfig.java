package com.calnolio.fi_app.inex_shared.datamodel;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.AbstractDelegatingScriptConfig;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Manages access to the Inex script configuration stored on the UI side.
 */
@EnhancedBySuperJava
public final class InexConfig extends AbstractDelegatingScriptConfig {

    /**
     * Every getter reads by an InexSettings fieldName, so those strings are the storage keys for
     * this config.
     */
    public InexConfig(AssistantScriptConfig config) {
        super(config);
    }

    /**
     * Get the adjustment level element whose balance will be used as the reference
     * from which differences will be moved to the target adjustment level.
     */
    @NotNull
    public AdjustmentLevelElementRef baseAdjustmentLevelElementRef() {
        // The getters cast the raw value, so a stored value of another type throws
        // ClassCastException. The non-null result depends on validate having checked this key.
        return (AdjustmentLevelElementRef) value(InexSettings.INEX_BASE_LAYER_REF.fieldName);
    }

    /**
     * Get the adjustment level that differences will be posted to.
     */
    @NotNull
    public AdjustmentLevelRef targetAdjustmentLevelRef() {
        return (AdjustmentLevelRef) value(InexSettings.INEX_TARGET_ADJUSTMENT_LEVEL_REF.fieldName);
    }

    /**
     * Get the desired period shift for updating accounts which are not P&L.
     */
    @NotNull
    public PeriodShift periodShift() {
        return (PeriodShift) value(InexSettings.INEX_PERIOD_SHIFT.fieldName);
    }

    /**
     * Get the desired type of combination of P&L accounts.
     */
    @NotNull
    public CombinationType combinationType() {
        return (CombinationType) value(InexSettings.INEX_COMBINATION_TYPE.fieldName);
    }

    /**
     * @return Get the global account for the differences on the product.
     */
    @NotNull
    public AccountRef defaultDifferenceAccountRef() {
        return (AccountRef) value(InexSettings.INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF.fieldName);
    }

    /**
     * @return Get the global transaction type for the differences on the product.
     */
    @NotNull
    public TransactionTypeRef defaultDifferenceTransactionTypeRef() {
        return (TransactionTypeRef) value(InexSettings.INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF.fieldName);
    }

    /**
     * Get the list of all combinations of consolidation dimension elements for
     * which an override of the account or transaction types is needed.
     */
    @NotNull
    @SuppressWarnings("unchecked")
    public IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> deviatingDifferences() {
        // A missing entry yields an empty map. The generic cast is unchecked, so wrong key or
        // value types surface only when entries are read.
        return (IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>>) valueOrDefault(InexSettings.INEX_DEVIATING_DIFFERENCES.fieldName, IMap::of);
    }

    /**
     * Get the list of PL categories of pair accounts.
     */
    @SuppressWarnings("unchecked")
    public IList<CategoryRef> pairCategoryRefs() {
        // Only defined for pair combination. Callers must check combinationType first or get an
        // IllegalStateException without a message.
        if (combinationType() != CombinationType.PAIR_COMBINATION) {
            throw new IllegalStateException();
        }
        return (IList<CategoryRef>) value(InexSettings.INEX_PAIR_CATEGORY_REFS.fieldName);
    }

    /**
     * Get the list of producer PL categories.
     */
    @SuppressWarnings("unchecked")
    public IList<CategoryRef> producerCategoryRefs() {
        // Producer and consumer lists exist only under intercompany relationship; every other
        // combination type throws.
        if (combinationType() != CombinationType.INTERCOMPANY_RELATIONSHIP) {
            throw new IllegalStateException();
        }
        return (IList<CategoryRef>) value(InexSettings.INEX_PRODUCER_CATEGORY_REFS.fieldName);
    }

    /**
     * Get the list of consumer PL categories.
     */
    @SuppressWarnings("unchecked")
    public IList<CategoryRef> consumerCategoryRefs() {
        if (combinationType() != CombinationType.INTERCOMPANY_RELATIONSHIP) {
            throw new IllegalStateException();
        }
        return (IList<CategoryRef>) value(InexSettings.INEX_CONSUMER_CATEGORY_REFS.fieldName);
    }

    /** Returns the list of consolidation units to include or exclude in the elimination */
    @SuppressWarnings("unchecked")
    public IListSet<ConsolidationUnitRef> consolidationUnitRefs() {
        // A missing list becomes an empty set. The stored value only needs to be an iterable of
        // units.
        return IListSet.ofAll((ObjectIterable<ConsolidationUnitRef>) valueOrDefault(InexSettings.INEX_CONSOLIDATION_UNIT_LIST.fieldName, IList::of));
    }

    /** Return the filter mode used for {@link #consolidationUnitRefs()} **/
    public GroupHistoryRetrievalOptions.FilterMode consolidationUnitFilter() {
        // Neither validated nor defaulted, unlike the unit list it qualifies.
        return (GroupHistoryRetrievalOptions.FilterMode) value(InexSettings.INEX_CONSOLIDATION_UNIT_FILTER.fieldName);
    }

    /** Get the list of report consolidation scopes. **/
    @SuppressWarnings("unchecked")
    public IList<ConsolidationScopeRef> reportConsolidationScope() {
        return (IList<ConsolidationScopeRef>) valueOrDefault(InexSettings.INEX_REPORT_CONSOLIDATION_SCOPES.fieldName, IList::of);
    }

    /** Should an additional report run in the YDOC currency */
    public boolean includeYdocReport() {
        // Not checked by validate; an unset flag reads as false.
        return (Boolean) valueOrDefault(InexSettings.INEX_INCLUDE_YDOC_REPORT.fieldName, () -> false);
    }

    /** Should the evaluation period and consolidation scope(s) of the reports be bound to the target posting date? */
    public boolean considerReportsBasedOnFiscalYear() {
        return (Boolean) valueOrDefault(InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR.fieldName, () -> false);
    }

    /**
     * Like the fiscal year flag, an unset flag reads as false.
     */
    public boolean considerReportsBasedOnFinancialStatement() {
        return (Boolean) valueOrDefault(InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT.fieldName, () -> false);
    }

    @Override
    public void validate(Supplier<String> summary) {
        // Only these six keys and the category lists are required. The unit filter, report
        // settings and deviating differences are optional.
        validateNotNullValue(InexSettings.INEX_BASE_LAYER_REF.fieldName, summary);
        validateNotNullValue(InexSettings.INEX_TARGET_ADJUSTMENT_LEVEL_REF.fieldName, summary);
        validateNotNullValue(InexSettings.INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF.fieldName, summary);
        validateNotNullValue(InexSettings.INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF.fieldName, summary);
        validateNotNullValue(InexSettings.INEX_PERIOD_SHIFT.fieldName, summary);
        validateNotNullValue(InexSettings.INEX_COMBINATION_TYPE.fieldName, summary);

        // Every type other than pair combination is validated as intercompany relationship and
        // needs both producer and consumer lists. The pair list is then not checked.
        if (combinationType() == CombinationType.PAIR_COMBINATION) {
            validateNotNullValue(InexSettings.INEX_PAIR_CATEGORY_REFS.fieldName, summary);
        } else {
            validateNotNullValue(InexSettings.INEX_PRODUCER_CATEGORY_REFS.fieldName, summary);
            validateNotNullValue(InexSettings.INEX_CONSUMER_CATEGORY_REFS.fieldName, summary);
        }
    }
}
