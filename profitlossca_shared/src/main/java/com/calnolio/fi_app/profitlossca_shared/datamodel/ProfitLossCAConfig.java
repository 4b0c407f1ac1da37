/*
 * Wraps an assistant script configuration and reads each setting for profit or loss elimination in
 * current assets by the field name held in the matching ProfitLossCASettings entry. Required
 * settings are read with value, and optional ones with valueOrDefault, which falls back to an
 * empty set, an empty map or null. The class declares no fields of its own, so all data comes from
 * the configuration passed to the constructor. validate checks that settings are present in
 * groups: some in every configuration, others only when the deferred-tax choice, the two reclass
 * flags, the unit filter or the parameter origin switch them on.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.AbstractDelegatingScriptConfig;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EnhancedBySuperJava
public final class ProfitLossCAConfig extends AbstractDelegatingScriptConfig {

  /**
   * The wrapped configuration goes to the delegating superclass, and every getter and each
   * validateNotNullValue call here works against it.
   */
  public ProfitLossCAConfig(AssistantScriptConfig config) {
    super(config);
  }

  public @NotNull AdjustmentLevelElementRef baseAdjustmentLevelElementRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_BASE_LAYER.fieldName);
  }

  public @NotNull AdjustmentLevelRef targetAdjustmentLevelRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_TARGET_ADJUSTMENT_LEVEL.fieldName);
  }

  public @NotNull PeriodShift periodShift() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_POSTING_SHIFT.fieldName);
  }

  public @NotNull GroupHistoryRetrievalOptions.FilterMode filterConsolidationUnits() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_CONSOLIDATION_UNITS_FILTER.fieldName);
  }

  /**
   * The explicit type argument fixes what valueOrDefault yields, because the result is passed
   * straight into IListSet.ofAll rather than returned. An unset list becomes an empty set.
   */
  public @NotNull IListSet<ConsolidationUnitRef> consolidationUnitRefs() {
    return IListSet.ofAll(
        this.<ObjectIterable<ConsolidationUnitRef>>valueOrDefault(
            ProfitLossCASettings.PROFIT_LOSS_CA_CONSOLIDATION_UNITS.fieldName, ISet::of));
  }

  public @NotNull AccountRef eliminationInPLAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef eliminationInPLAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT_TRANSACTION_TYPE.fieldName);
  }

  /**
   * Maps each current-assets category to the transaction type used for its postings. The getter
   * falls back to an empty map, but validateEliminationInPL still requires the setting to be
   * present.
   */
  public @NotNull IMap<CategoryRef, TransactionTypeRef> currentAssetsCategoryTransactionTypeRefs() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_CURRENT_ASSETS_CATEGORY_TRANSACTION_TYPE.fieldName,
        IMap::of);
  }

  /**
   * This value is unboxed in validate, after validateMandatoryValues has reported it if missing.
   */
  public @NotNull Boolean considerReclassBalance() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS.fieldName);
  }

  public @NotNull AccountRef reclassBalanceAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef reclassBalanceAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT_TRANSACTION_TYPE.fieldName);
  }

  /**
   * Like considerReclassBalance, this Boolean is unboxed in the conditions of validate and its
   * helpers, which is why it belongs to the mandatory group.
   */
  public @NotNull Boolean considerReclassPL() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL.fieldName);
  }

  public @NotNull AccountRef reclassPLDebitAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef reclassPLDebitAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT_TRANSACTION_TYPE.fieldName);
  }

  public @NotNull AccountRef reclassPLCreditAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef reclassPLCreditAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT_TRANSACTION_TYPE.fieldName);
  }

  /**
   * Only DeferredTaxes.DEFERRED_TAXES switches on the checks for the deferred tax accounts, the
   * deviating deferred tax rates and the deferred tax rate account; any other value leaves them
   * unchecked.
   */
  public @NotNull DeferredTaxes deferredTaxes() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX.fieldName);
  }

  public @NotNull AccountRef deferredTaxAssetsBalanceAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef deferredTaxAssetsBalanceAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT_TRANSACTION_TYPE
            .fieldName);
  }

  public @NotNull AccountRef deferredTaxLiabilitiesBalanceAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef deferredTaxLiabilitiesBalanceAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings
            .PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT_TRANSACTION_TYPE
            .fieldName);
  }

  public @NotNull AccountRef deferredTaxPLIncomeAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef deferredTaxPLIncomeAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT_TRANSACTION_TYPE
            .fieldName);
  }

  public @NotNull AccountRef deferredTaxPLExpenseAccountRef() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT.fieldName);
  }

  public @NotNull TransactionTypeRef deferredTaxPLExpenseAccountTransactionTypeRef() {
    return value(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT_TRANSACTION_TYPE
            .fieldName);
  }

  /**
   * Required in every configuration, through validateMandatoryValues.
   */
  public @NotNull Double intercompanyPLRate() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE.fieldName);
  }

  /**
   * Checked only when reclass P&L and reclass balance are both on and deferred taxes are not
   * DEFERRED_TAXES; see validateReclassPL.
   */
  public @NotNull Double reclassPLRate() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE.fieldName);
  }

  /**
   * Checked only when deferred taxes are DEFERRED_TAXES and both reclass flags are set; see
   * validateDeferredTaxes.
   */
  public @NotNull Double deferredTaxRate() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE.fieldName);
  }

  /**
   * Per-relation overrides of the intercompany rate, keyed by a relation between consolidation
   * dimension elements. An unset setting reads as an empty map, and only the manual origin
   * requires it.
   */
  public @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Double>
      deviatingIntercompanyPLRate() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_INTERCOMPANY_PL_RATE.fieldName, IMap::of);
  }

  /**
   * Same shape as the intercompany overrides; required only for the manual origin with reclass P&L
   * on.
   */
  public @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Double>
      deviatingReclassPLRate() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_RECLASS_PL_RATE.fieldName, IMap::of);
  }

  /**
   * Same shape again; required only for the manual origin with deferred taxes set to
   * DEFERRED_TAXES.
   */
  public @NotNull IMap<Relation<ConsolidationDimensionElementRef>, Double>
      deviatingDeferredTaxRate() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_DEFERRED_TAX_RATE.fieldName, IMap::of);
  }

  /**
   * In validate this picks which rate source is checked: the deviating-rate maps for manual
   * configuration, or the rate accounts for the statistical ledger.
   */
  public @NotNull ParameterOrigin parameterOrigin() {
    return value(ProfitLossCASettings.PROFIT_LOSS_CA_PARAMETER_ORIGIN.fieldName);
  }

  /**
   * Falls back to null when unset, so callers outside the statistical ledger origin must be ready
   * for null.
   */
  public @Nullable AccountRef intercompanyPLRateAccountRef() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE_ACCOUNT.fieldName, () -> null);
  }

  public @Nullable AccountRef reclassPLRateAccountRef() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE_ACCOUNT.fieldName, () -> null);
  }

  public @Nullable AccountRef deferredTaxRateAccountRef() {
    return valueOrDefault(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE_ACCOUNT.fieldName, () -> null);
  }

  /**
   * The mandatory, unit and elimination checks always run. The later groups depend on the
   * deferred-tax choice, the two reclass flags and the parameter origin. The two reclass flags are
   * among the mandatory values, so a missing one is reported before it is read.
   */
  public void validate(Supplier<String> pathDescription) {
    validateMandatoryValues(pathDescription);
    validateConsolidationUnits(pathDescription);
    validateEliminationInPL(pathDescription);

    // Example: with deferred taxes on, reclass balance on, reclass P&L off and manual origin,
    // validate runs the three base checks, then validateDeferredTaxes without the tax rate, then
    // validateReclassBalance, then validateDeviatingRates, which requires the intercompany and
    // deferred tax maps but not the reclass map.
    if (deferredTaxes() == DeferredTaxes.DEFERRED_TAXES) {
      validateDeferredTaxes(pathDescription);
    }
    if (considerReclassBalance()) {
      validateReclassBalance(pathDescription);
    }
    if (considerReclassPL()) {
      validateReclassPL(pathDescription);
    }
    // Exactly one rate source is checked: the statistical ledger accounts, or the deviating rate
    // maps for the only other origin, manual configuration.
    if (parameterOrigin() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
      validateStatisticalLedgerAccounts(pathDescription);
    } else {
      validateDeviatingRates(pathDescription);
    }
  }

  /**
   * These settings have no switch, so every configuration needs them. The reclass flags come first
   * because later checks unbox them.
   */
  private void validateMandatoryValues(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_BASE_LAYER.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_TARGET_ADJUSTMENT_LEVEL.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_POSTING_SHIFT.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE.fieldName, pathDescription);
  }

  private void validateConsolidationUnits(Supplier<String> pathDescription) {
    // Any filter mode other than ALL needs an explicit unit list. Under ALL the list may stay
    // unset, and consolidationUnitRefs then yields an empty set.
    if (filterConsolidationUnits() != GroupHistoryRetrievalOptions.FilterMode.ALL) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_CONSOLIDATION_UNITS.fieldName, pathDescription);
    }
  }

  private void validateEliminationInPL(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT_TRANSACTION_TYPE.fieldName,
        pathDescription);
    // The category map has an empty-map fallback in its getter, yet it must still be set
    // explicitly.
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_CURRENT_ASSETS_CATEGORY_TRANSACTION_TYPE.fieldName,
        pathDescription);
  }

  /**
   * Requires all four deferred tax accounts with their transaction types: assets and liabilities
   * on the balance sheet, income and expense in P&L.
   */
  private void validateDeferredTaxes(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT.fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT_TRANSACTION_TYPE
            .fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT.fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT_TRANSACTION_TYPE
            .fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT.fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT_TRANSACTION_TYPE
            .fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT.fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT_TRANSACTION_TYPE
            .fieldName,
        pathDescription);

    // The deferred tax rate is required only when both reclass flags are on. With reclass balance
    // on and reclass P&L off, for example, it stays unchecked.
    if (considerReclassBalance() && considerReclassPL()) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE.fieldName, pathDescription);
    }
  }

  /**
   * Requires the reclass balance account and its transaction type; validate calls this only when
   * considerReclassBalance is true.
   */
  private void validateReclassBalance(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT_TRANSACTION_TYPE.fieldName,
        pathDescription);

    if (considerReclassBalance()) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE.fieldName, pathDescription);
    }
  }

  /**
   * Requires both the debit and the credit reclass P&L accounts, each with its transaction type.
   */
  private void validateReclassPL(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT.fieldName, pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT_TRANSACTION_TYPE.fieldName,
        pathDescription);
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT_TRANSACTION_TYPE.fieldName,
        pathDescription);

    // Example: with reclass P&L and reclass balance both on and deferred taxes not set to
    // DEFERRED_TAXES, the reclass P&L rate is required; switching deferred taxes on drops this
    // check, and the tax rate check in validateDeferredTaxes applies instead.
    if (considerReclassBalance() && deferredTaxes() != DeferredTaxes.DEFERRED_TAXES) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE.fieldName, pathDescription);
    }
  }

  /**
   * For manual configuration the intercompany entry must be present; the reclass and deferred tax
   * entries only when their switch is on, as the model writes them.
   */
  private void validateDeviatingRates(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_INTERCOMPANY_PL_RATE.fieldName,
        pathDescription);
    if (considerReclassPL()) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_RECLASS_PL_RATE.fieldName, pathDescription);
    }
    if (deferredTaxes() == DeferredTaxes.DEFERRED_TAXES) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_DEFERRED_TAX_RATE.fieldName, pathDescription);
    }
  }

  /**
   * When the origin is the statistical ledger the intercompany rate account must be set; the
   * deferred tax and reclass rate accounts only when their switch is on, which is why their getters
   * may otherwise return null.
   */
  private void validateStatisticalLedgerAccounts(Supplier<String> pathDescription) {
    validateNotNullValue(
        ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE_ACCOUNT.fieldName, pathDescription);
    if (deferredTaxes() == DeferredTaxes.DEFERRED_TAXES) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE_ACCOUNT.fieldName, pathDescription);
    }
    if (considerReclassPL()) {
      validateNotNullValue(
          ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE_ACCOUNT.fieldName, pathDescription);
    }
  }
}
