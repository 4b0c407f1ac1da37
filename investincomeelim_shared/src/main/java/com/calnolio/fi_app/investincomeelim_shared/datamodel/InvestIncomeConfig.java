/*
 * Gives typed read access to the assistant script settings held by the delegate, each accessor
 * looking up one InvestIncomeSettings field name through value or valueOrDefault. Where a setting
 * may be absent, lists and maps fall back to empty ones, booleans to false, and the two NCI target
 * accounts are wrapped in an optional. validate then checks required settings with
 * validateNotNullValue: adjustment levels, income-from-investments categories and default
 * difference settings on every call, transfer settings only when transferElimination is true, and
 * distribution settings only when distributionElimination is true, with the distribution NCI
 * checks further gated on a distribution NCI target account. The same owner name supplier is
 * handed to every check.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.AbstractDelegatingScriptConfig;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import static com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode.ALL;
import static com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod.INDIVIDUAL_CONFIGURATION;
import static com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeSettings.*;

@EnhancedBySuperJava
public final class InvestIncomeConfig extends AbstractDelegatingScriptConfig {

    /**
     * All values come from the delegate; this class keeps no state of its own.
     */
    public InvestIncomeConfig(AssistantScriptConfig delegate) {
        super(delegate);
    }

    /**
     * Accessors built on value have no fallback, unlike those built on valueOrDefault, whose
     * supplier provides one.
     */
    public @NotNull PeriodShift periodShift() {
        return value(INVEST_POSTING_SHIFT.fieldName);
    }

    public @NotNull AdjustmentLevelGroupRef baseAdjustmentLevelElementProportionedRef() {
        return value(INVEST_BASE_ADJUSTMENT_LEVEL_PROPORTIONED.fieldName);
    }

    public @NotNull AdjustmentLevelRef targetAdjustmentLevelRef() {
        return value(INVEST_TARGET_ADJUSTMENT_LEVEL.fieldName);
    }

    public @NotNull GroupHistoryRetrievalOptions.FilterMode consolidationUnitsFilterMode() {
        return value(INVEST_CONSOLIDATION_UNITS_FILTER.fieldName);
    }

    /**
     * An unset units list falls back to an empty iterable, which IListSet.ofAll turns into an
     * empty set.
     */
    public @NotNull IListSet<ConsolidationUnitRef> consolidationUnitsRefs() {
        return IListSet.ofAll(valueOrDefault(INVEST_CONSOLIDATION_UNITS_LIST.fieldName,
                                             ObjectIterable::of));
    }

    public boolean transferElimination() {
        return value(TRANSFER_ELIMINATION.fieldName);
    }

    public @NotNull IList<CategoryRef> profitOrLossTransferredCategoryRefs() {
        return valueOrDefault(INVEST_PROFIT_OR_LOSS_TRANSFERRED_CATEGORIES.fieldName, IList::of);
    }

    public @NotNull IList<CategoryRef> profitOrLossReceivedCategoryRefs() {
        return valueOrDefault(INVEST_INCOME_FROM_INVESTMENTS_CATEGORIES.fieldName, IList::of);
    }

    public @NotNull IList<CategoryRef> profitOrLossCompensationToNCICategoryRefs() {
        return valueOrDefault(INVEST_PROFIT_OR_LOSS_NCI_CATEGORIES.fieldName, IList::of);
    }

    public @NotNull ROptional<AccountRef> profitOrLossNCITargetAccountRef() {
        // The null fallback is wrapped rather than returned, so callers always get an ROptional;
        // validate calls isPresent on the distribution counterpart of this accessor.
        return WOptional.of(valueOrDefault(INVEST_PROFIT_OR_LOSS_NCI_ACCOUNT_TARGET.fieldName, () -> null));
    }

    public boolean distributionElimination() {
        return value(DISTRIBUTION_ELIMINATION.fieldName);
    }

    public @NotNull IList<CategoryRef> distributionCategoryRefs() {
        return valueOrDefault(INVEST_DISTRIBUTION_CATEGORY.fieldName, IList::of);
    }

    public @NotNull TransactionTypeRef distributionTransactionTypeRef() {
        return value(INVEST_DISTRIBUTION_TRANSACTION_TYPE.fieldName);
    }

    public @NotNull ROptional<AccountRef> distributionNCITargetAccountRef() {
        return WOptional.of(valueOrDefault(INVEST_DISTRIBUTION_NCI_ACCOUNT.fieldName, () -> null));
    }

    public @NotNull DistributionNCIMethod distributionNCIMethod() {
        return value(INVEST_DISTRIBUTION_NCI_METHOD.fieldName);
    }

    public @NotNull IMap<ConsolidationDimensionElementRef, Pair<WDouble>> deviatingDistribution() {
        // An unset deviating distribution reads as an empty map, so validate can report it.
        return valueOrDefault(INVEST_DEVIATING_NCI_DISTRIBUTION.fieldName, IMap::of);
    }

    public @NotNull AccountRef defaultDifferenceAccountRef() {
        return value(INVEST_DEFAULT_DIFFERENCE_ACCOUNT.fieldName);
    }

    public @NotNull TransactionTypeRef defaultDifferencesTransactionTypeRef() {
        return value(INVEST_DEFAULT_DIFFERENCE_TRANSACTION_TYPE.fieldName);
    }

    public @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> deviatingDifferences() {
        return valueOrDefault(INVEST_DEVIATING_DIFFERENCES.fieldName, IMap::of);
    }

    /**
     * Defaults to false when the setting is unset.
     */
    public boolean includeYdocReport() {
        return valueOrDefault(INVEST_INCLUDE_YDOC_REPORT.fieldName, () -> false);
    }

    public IList<ConsolidationScopeRef> reportConsolidationScope() {
        return valueOrDefault(INVEST_REPORT_CONSOLIDATION_SCOPES.fieldName, IList::of);
    }

    /**
     * Still reads its setting, defaulting to false, but validate never checks it.
     */
    @Deprecated
    public boolean considerReportsBasedOnFiscalYear() {
        return valueOrDefault(INVEST_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR.fieldName, () -> false);
    }

    public boolean considerReportsBasedOnFinancialStatement() {
        return valueOrDefault(INVEST_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT.fieldName, () -> false);
    }

    /**
     * Example: transfer off, distribution on and no distribution NCI account set means the
     * adjustment levels, income categories, distribution category and transaction type, and
     * default difference settings are checked, while every NCI check is skipped.
     */
    public void validate(Supplier<String> ownerNameSupplier) {
        validateAdjustmentLevels(ownerNameSupplier);
        validateIncomeFromInvestmentsCategories(ownerNameSupplier);

        if(transferElimination()) {
            validateProfitOrLossTransfer(ownerNameSupplier);
        }

        if(distributionElimination()) {
            validateDistribution(ownerNameSupplier);

            // Only a set distribution NCI target account brings in the NCI account and deviating
            // distribution checks.
            if(distributionNCITargetAccountRef().isPresent()) {
                validateDistributionNci(ownerNameSupplier);
            }
        }

        validateDefaultDifference(ownerNameSupplier);
    }

    private void validateAdjustmentLevels(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_BASE_ADJUSTMENT_LEVEL_PROPORTIONED.fieldName, ownerNameSupplier);
        validateNotNullValue(INVEST_TARGET_ADJUSTMENT_LEVEL.fieldName, ownerNameSupplier);

        // With any filter mode other than ALL a units list is required; with ALL it is not
        // checked.
        if(consolidationUnitsFilterMode() != ALL) {
            validateNotNullValue(INVEST_CONSOLIDATION_UNITS_LIST.fieldName, ownerNameSupplier);
        }
    }

    private void validateIncomeFromInvestmentsCategories(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_INCOME_FROM_INVESTMENTS_CATEGORIES.fieldName, ownerNameSupplier);
    }

    private void validateProfitOrLossTransfer(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_PROFIT_OR_LOSS_TRANSFERRED_CATEGORIES.fieldName, ownerNameSupplier);

        // The NCI category list defaults to empty, so when it is unset both NCI checks are
        // skipped; with at least one category, the category list and the target account are both
        // checked.
        if(!profitOrLossCompensationToNCICategoryRefs().isEmpty()) {
            validateNotNullValue(INVEST_PROFIT_OR_LOSS_NCI_CATEGORIES.fieldName, ownerNameSupplier);
            validateNotNullValue(INVEST_PROFIT_OR_LOSS_NCI_ACCOUNT_TARGET.fieldName, ownerNameSupplier);
        }
    }

    private void validateDistributionNci(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_DISTRIBUTION_NCI_ACCOUNT.fieldName, ownerNameSupplier);

        // Example: INDIVIDUAL_CONFIGURATION with no deviating entries reaches the not-null check,
        // a single entry skips it, and MASTER_DATA never reaches it.
        if(distributionNCIMethod() == INDIVIDUAL_CONFIGURATION && deviatingDistribution().isEmpty()) {
            validateNotNullValue(INVEST_DEVIATING_NCI_DISTRIBUTION.fieldName, ownerNameSupplier);
        }
    }

    private void validateDistribution(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_DISTRIBUTION_CATEGORY.fieldName, ownerNameSupplier);
        validateNotNullValue(INVEST_DISTRIBUTION_TRANSACTION_TYPE.fieldName, ownerNameSupplier);
    }

    /**
     * Runs on every call, whatever the two elimination flags are.
     */
    private void validateDefaultDifference(Supplier<String> ownerNameSupplier) {
        validateNotNullValue(INVEST_DEFAULT_DIFFERENCE_ACCOUNT.fieldName, ownerNameSupplier);
        validateNotNullValue(INVEST_DEFAULT_DIFFERENCE_TRANSACTION_TYPE.fieldName, ownerNameSupplier);
    }

}
