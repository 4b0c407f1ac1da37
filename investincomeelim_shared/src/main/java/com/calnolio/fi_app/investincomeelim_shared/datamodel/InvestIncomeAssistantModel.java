/*
 * Holds an assistant's configuration as observable wrapper fields. The fields cover references to
 * categories, accounts, transaction types and adjustment levels, two elimination switches, a
 * distribution NCI method, deviating-value tables and report options. Listeners registered once
 * all fields are set clear dependent fields when a switch is turned off, a list empties, or the
 * NCI account or method changes. toSettings and collectSovereignRefs apply the same switch and
 * presence rules: one builds a Settings object, the other gathers the referenced refs. updateFrom
 * copies another model with the stored listeners detached and records a hash at transaction index
 * 28, which hasChanged compares against. $write and the reader constructor handle the fields in
 * one fixed order, which both must keep.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.ListChangeEvent;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.BooleanChangeEvent;
import com.calnolio.base.collection.solo.ObjectChangeEvent;
import com.calnolio.base.collection.solo.OptionalChangeEvent;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.scotty.TransientFinalValueGenerator;
import com.calnolio.base.scotty.underthehood.AfterMaterializing;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.GenericReader;
import com.calnolio.base.scotty.underthehood.GenericWriter;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.ValidationMessageCallback;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.assistant.AssistantModel;
import com.calnolio.fi_app_shared.assistant.dependency.SovereignRefsCollector;
import com.calnolio.fi_app_shared.shared.SettingsEnhancerMethods;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.io.IOException;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every field except lastModelHash is final, so settings change only inside the W* wrappers, never
 * by reassigning a field. That is also why _setFieldValue throws for every index except
 * lastModelHash.
 */
public final @EnhancedBySuperJava class InvestIncomeAssistantModel extends AbstractAssistantModel {

    /**
     * Used by beamId, by the validate call at the end of the public constructor and by
     * reader.validate in the reader constructor.
     */
    public static final BeamInfo<InvestIncomeAssistantModel> BEAM_INFO = BeamInfo.of(InvestIncomeAssistantModel.class, 779, 5334); 

// ---------- Fields

  public final WObject<PeriodShift> periodShift;
  /**
   * Written to the settings only when present, and collected as a sovereign ref by
   * collectAdjustmentLevelRefs.
   */
  public final WOptional<NamedRef> proportionedBaseAdjustmentLevelElementRef;
  /**
   * Also exposed by getTargetAdjustmentLevelRefs as a set of zero or one Ref.
   */
  public final WOptional<NamedRef> targetAdjustmentLevelRef;
  /**
   * Starts as ALL. updateFrom and toSettings both call get() on it, so the code expects it to hold
   * a value at those points.
   */
  public final WOptional<GroupHistoryRetrievalOptions.FilterMode> consolidationUnitFilterSelection;
  /**
   * If consolidationUnitFilterSelection = ALL this list will not be persisted in its settings, otherwise all
   * selected entries will be persisted.
   */
  public final WList<WOptional<NamedRef>> consolidationUnitFilterEntries;

  /**
   * A list of optional slots: empty slots are skipped by toSettings and collectCategoryRefs, and
   * validate removes them from the model before validating.
   */
  public final WList<WOptional<NamedRef>> incomeFromInvestmentsCategories;

  /**
   * Switching this off clears the three fields that follow, through onTransferEliminationChanged.
   * While it is false, toSettings and collectCategoryRefs ignore those fields.
   */
  public final WBoolean transferElimination;
  public final WList<WOptional<NamedRef>> profitOrLossTransferredCategories;
  /**
   * Whenever this list becomes empty, profitOrLossNCITargetAccount is cleared by
   * onProfitOrLossCompensationNCICategoriesChanged.
   */
  public final WList<WOptional<NamedRef>> profitOrLossCompensationNCICategories;
  public final WOptional<NamedRef> profitOrLossNCITargetAccount;

  /**
   * Switching this off clears the distribution categories, the transaction type, the NCI account
   * and the individual table, and resets the method to MASTER_DATA. While it is false, none of
   * these reach the settings.
   */
  public final WBoolean distributionElimination;
  public final WList<WOptional<NamedRef>> distributionCategories;
  public final WOptional<NamedRef> distributionTransactionType;
  /**
   * Clearing it resets distributionNCIMethod to MASTER_DATA and empties individualNCITableEntries.
   * The method and the deviating NCI map are written to the settings only while it is present.
   */
  public final WOptional<NamedRef> distributionNCITargetAccount;
  /**
   * Setting MASTER_DATA empties individualNCITableEntries. INDIVIDUAL_CONFIGURATION makes
   * toSettings emit the deviating NCI map and makes collectCategoryRefs collect the table's
   * investments.
   */
  public final WObject<DistributionNCIMethod> distributionNCIMethod;
  /**
   * Each entry carries an optional investment, a percentage and an amount. groupChanged and the
   * NCI cascades empty the list.
   */
  public final WList<IndividualNCITableEntry> individualNCITableEntries;

  public final WOptional<NamedRef> defaultDifferenceAccount;
  public final WOptional<NamedRef> defaultDifferenceTransactionType;
  /**
   * Each Entry pairs company1 and company2 with deviating values. Only SimpleEntry values with all
   * four refs set reach the settings map, but collectDifferenceRefs collects whichever of them are
   * non-null.
   */
  public final WList<Entry> deviatingDifferenceAccountAndTransactionTypes;

  /** boolean to toggle report generation off and on. */
  public final WBoolean includeYdocReport;
  /**
   * Cleared when includeYdocReport is set to false and when groupChanged runs.
   */
  public final WList<WOptional<NamedRef>> reportConsolidationScopes;
  /**
   * Still written and read between reportConsolidationScopes and
   * considerReportsBasedOnFinancialStatement, so removing it would shift the serialized layout.
   * toSettings never emits it.
   */
  @Deprecated(since = "0.71.3", forRemoval = true)
  public final WBoolean considerReportsBasedOnFiscalYear;
  public final WBoolean considerReportsBasedOnFinancialStatement;


  /**
   * The listeners are kept in fields so that the exact object passed to onChanged can later be
   * passed to offChanged. A method reference evaluated again is not guaranteed to be the same
   * object, so it could not be used for removal.
   */
  private final transient Consumer<BooleanChangeEvent> transferEliminationListener;
  private final transient Consumer<ListChangeEvent<WOptional<NamedRef>>> profitOrLossCompensationNCICategoriesListener;
  private final transient Consumer<BooleanChangeEvent> distributionEliminationListener;
  private final transient Consumer<OptionalChangeEvent<NamedRef>> distributionNCITargetAccountListener;
  private final transient Consumer<ObjectChangeEvent<DistributionNCIMethod>> distributionNCIMethodListener;
  /**
   * Baseline hash for hasChanged. It is written only through _setFieldValue index 28, which
   * updateFrom reaches via txn_set, and it is transient, so $write never writes it.
   */
  private transient int lastModelHash;

  /**
   * Each generator is named after the transient final field it fills. Both constructors call all
   * five before registerListeners, so the fields are never null when the listeners are registered.
   */
  @TransientFinalValueGenerator("transferEliminationListener")
  private Consumer<BooleanChangeEvent> generateTransferEliminationListener() {
    return this::onTransferEliminationChanged;
  }

  @TransientFinalValueGenerator("profitOrLossCompensationNCICategoriesListener")
  private Consumer<ListChangeEvent<WOptional<NamedRef>>> generateProfitOrLossCompensationNCICategoriesListener() {
    return this::onProfitOrLossCompensationNCICategoriesChanged;
  }

  @TransientFinalValueGenerator("distributionEliminationListener")
  private Consumer<BooleanChangeEvent> generateDistributionEliminationListener() {
    return this::onDistributionEliminationChanged;
  }

  @TransientFinalValueGenerator("distributionNCITargetAccountListener")
  private Consumer<OptionalChangeEvent<NamedRef>> generateDistributionNCITargetAccountListener() {
    return this::onDistributionNCITargetAccountChanged;
  }

  @TransientFinalValueGenerator("distributionNCIMethodListener")
  private Consumer<ObjectChangeEvent<DistributionNCIMethod>> generateDistributionNCIMethodListener() {
    return this::onDistributionNCIMethodChanged;
  }

// ---------- Constructor

  @EnhancedBySuperJava
  public InvestIncomeAssistantModel(final AppVersion version) {
    // Defaults: no period shift, ALL units, both eliminations off, MASTER_DATA method, report on,
    // financial-statement reports on, and every optional and list empty.
    this.periodShift = WObject.of(PeriodShift.NO_SHIFT);
    this.proportionedBaseAdjustmentLevelElementRef = WOptional.of();
    this.targetAdjustmentLevelRef = WOptional.of();
    this.consolidationUnitFilterSelection =
      WOptional.<GroupHistoryRetrievalOptions.FilterMode>of(GroupHistoryRetrievalOptions.FilterMode.ALL);
    this.consolidationUnitFilterEntries = WList.of();
    this.incomeFromInvestmentsCategories = WList.of();
    this.transferElimination = WBoolean.ofFalse();
    this.profitOrLossTransferredCategories = WList.of();
    this.profitOrLossCompensationNCICategories = WList.of();
    this.profitOrLossNCITargetAccount = WOptional.of();
    this.distributionElimination = WBoolean.ofFalse();
    this.distributionCategories = WList.of();
    this.distributionTransactionType = WOptional.of();
    this.distributionNCITargetAccount = WOptional.of();
    this.distributionNCIMethod = WObject.of(DistributionNCIMethod.MASTER_DATA);
    this.individualNCITableEntries = WList.of();
    this.defaultDifferenceAccount = WOptional.of();
    this.defaultDifferenceTransactionType = WOptional.of();
    this.deviatingDifferenceAccountAndTransactionTypes = WList.of();
    this.includeYdocReport = WBoolean.ofTrue();
    this.reportConsolidationScopes = WList.of();
    this.considerReportsBasedOnFiscalYear = WBoolean.ofFalse();
    this.considerReportsBasedOnFinancialStatement = WBoolean.ofTrue();
    // The listener fields must be filled before registerListeners runs below, since it passes
    // these exact fields to the wrappers.
    this.transferEliminationListener = generateTransferEliminationListener();
    this.profitOrLossCompensationNCICategoriesListener = generateProfitOrLossCompensationNCICategoriesListener();
    this.distributionEliminationListener = generateDistributionEliminationListener();
    this.distributionNCITargetAccountListener = generateDistributionNCITargetAccountListener();
    this.distributionNCIMethodListener = generateDistributionNCIMethodListener();
    // Registered only after every field has its default, so setting the defaults above triggers no
    // cascade.
    registerListeners();
    BEAM_INFO.validate(this);
  }

// ---------- Beam constructors

  public static InvestIncomeAssistantModel fromIByteList(final IByteList model) throws IOException {
    // Copies the bytes into an array and lets Scotty rebuild an instance of this class. Read
    // failures surface as IOException.
    return Scotty.materialize(model.toArray(), InvestIncomeAssistantModel.class);
  }

// ---------- Methods - public

  @Override
  public void updateFrom(final AssistantModel assistant) {
    // Copies every setting from another model of this same class; any other AssistantModel fails
    // the cast. The stored listeners are removed first so that copying cannot set off the cascades
    // below. For example, copying distributionNCIMethod = MASTER_DATA would otherwise clear the
    // individualNCITableEntries copied just before it. At the end the baseline hash at transaction
    // index 28 (lastModelHash) is set from getModelHash(), so hasChanged reports false for the copied
    // state. Only then are the listeners added back.
    unregisterListeners();
    var other = (InvestIncomeAssistantModel) assistant;
    this.proportionedBaseAdjustmentLevelElementRef.set(other.proportionedBaseAdjustmentLevelElementRef.getOrNull());
    this.targetAdjustmentLevelRef.set(other.targetAdjustmentLevelRef.getOrNull());
    // consolidationUnitFilterEntries and consolidationUnitFilterSelection have no listeners, so
    // their relative order does not matter here.
    this.consolidationUnitFilterEntries.reset(other.consolidationUnitFilterEntries);
    this.consolidationUnitFilterSelection.set(other.consolidationUnitFilterSelection.get());
    this.periodShift.set(other.periodShift.get());
    this.incomeFromInvestmentsCategories.reset(other.incomeFromInvestmentsCategories);
    this.transferElimination.set(other.transferElimination.isTrue());
    this.distributionElimination.set(other.distributionElimination.isTrue());
    this.defaultDifferenceAccount.set(other.defaultDifferenceAccount.getOrNull());
    this.defaultDifferenceTransactionType.set(other.defaultDifferenceTransactionType.getOrNull());
    this.deviatingDifferenceAccountAndTransactionTypes.reset(other.deviatingDifferenceAccountAndTransactionTypes);

    this.profitOrLossTransferredCategories.reset(other.profitOrLossTransferredCategories);
    this.profitOrLossCompensationNCICategories.reset(other.profitOrLossCompensationNCICategories);
    this.profitOrLossNCITargetAccount.set(other.profitOrLossNCITargetAccount.getOrNull());

    this.distributionCategories.reset(other.distributionCategories);
    this.individualNCITableEntries.reset(other.individualNCITableEntries);
    this.distributionTransactionType.set(other.distributionTransactionType.getOrNull());
    this.distributionNCITargetAccount.set(other.distributionNCITargetAccount.getOrNull());
    this.distributionNCIMethod.set(other.distributionNCIMethod.get());

    // includeYdocReport keeps its inline listener during the copy, because unregisterListeners
    // does not remove it. Copying false therefore clears reportConsolidationScopes, which is why
    // the scopes are reset only after this line.
    this.includeYdocReport.set(other.includeYdocReport.isTrue());
    this.considerReportsBasedOnFinancialStatement.set(other.considerReportsBasedOnFinancialStatement.isTrue());
    this.reportConsolidationScopes.reset(other.reportConsolidationScopes);

    //reset the model hash to stay equal to the new model
    this.txn_set(getModelHash(), 28 + txnStaticFieldCount);
    registerListeners();
  }

  @Override
  public Promise<Settings> toSettings(final AssistantExecutionContext context) {
    // Keys come from InvestIncomeSettings field names. Keys whose condition fails are left out
    // entirely rather than written as null.
    Settings settings = new Settings("investIncomeSettings");

    // Empty slots are dropped and each remaining NamedRef is reduced to its Ref. For example,
    // slots [A, empty, B] become [A's Ref, B's Ref]; an all-empty list gives an empty list.
    settings.inject(InvestIncomeSettings.INVEST_INCOME_FROM_INVESTMENTS_CATEGORIES.fieldName, IList.ofAll(this.incomeFromInvestmentsCategories
      .filter(x -> x.isPresent()).map(x -> x.get()).map(NamedRef::getRef)));
    // Both switches are always written, false included, while the lists they govern are written
    // only when their switch is true.
    settings.inject(InvestIncomeSettings.TRANSFER_ELIMINATION.fieldName, this.transferElimination.isTrue());
    settings.inject(InvestIncomeSettings.DISTRIBUTION_ELIMINATION.fieldName, this.distributionElimination.isTrue());

    // Single optional references are injected only when present, so a consumer sees a missing key
    // rather than an empty value.
    if(this.defaultDifferenceAccount.isPresent()) {
      settings.inject(InvestIncomeSettings.INVEST_DEFAULT_DIFFERENCE_ACCOUNT.fieldName, this.defaultDifferenceAccount.get()
        .getRef());
    }
    if(this.defaultDifferenceTransactionType.isPresent()) {
      settings.inject(InvestIncomeSettings.INVEST_DEFAULT_DIFFERENCE_TRANSACTION_TYPE.fieldName, this.defaultDifferenceTransactionType
        .get().getRef());
    }
    // Always injected, possibly as an empty map, because buildDeviatingDifferences filters out
    // incomplete entries.
    settings.inject(InvestIncomeSettings.INVEST_DEVIATING_DIFFERENCES.fieldName, this.buildDeviatingDifferences());

    // With the switch off, none of the three transfer keys is written, even if stale values were
    // somehow present in the lists.
    if(this.transferElimination.isTrue()) {
      settings.inject(InvestIncomeSettings.INVEST_PROFIT_OR_LOSS_TRANSFERRED_CATEGORIES.fieldName,
        IList.ofAll(this.profitOrLossTransferredCategories.filter(x -> x.isPresent()).map(x -> x.get()).map(NamedRef::getRef)));
      settings.inject(InvestIncomeSettings.INVEST_PROFIT_OR_LOSS_NCI_CATEGORIES.fieldName,
        IList.ofAll(this.profitOrLossCompensationNCICategories.filter(x -> x.isPresent()).map(x -> x.get()).map(NamedRef::getRef)));
      if(this.profitOrLossNCITargetAccount.isPresent()) {
        settings.inject(InvestIncomeSettings.INVEST_PROFIT_OR_LOSS_NCI_ACCOUNT_TARGET.fieldName, this.profitOrLossNCITargetAccount.get()
          .getRef());
      }
    }

    if(this.distributionElimination.isTrue()) {
      settings.inject(InvestIncomeSettings.INVEST_DISTRIBUTION_CATEGORY.fieldName, IList.ofAll(this.distributionCategories
        .filter(x -> x.isPresent()).map(x -> x.get()).map(NamedRef::getRef)));

      if(this.distributionTransactionType.isPresent()) {
        settings.inject(InvestIncomeSettings.INVEST_DISTRIBUTION_TRANSACTION_TYPE.fieldName, this.distributionTransactionType.get()
          .getRef());
      }

      // The NCI method and the individual map depend on the account. Account present with
      // MASTER_DATA writes the account and the method. Account present with
      // INDIVIDUAL_CONFIGURATION also writes the map. No account writes none of the three.
      if(this.distributionNCITargetAccount.isPresent()) {
        settings.inject(InvestIncomeSettings.INVEST_DISTRIBUTION_NCI_ACCOUNT.fieldName, this.distributionNCITargetAccount.get()
          .getRef());

        // inject the method used for the NCI share of distributions
        settings.inject(InvestIncomeSettings.INVEST_DISTRIBUTION_NCI_METHOD.fieldName, this.distributionNCIMethod.get());
        if(distributionNCIMethod.get() == DistributionNCIMethod.INDIVIDUAL_CONFIGURATION) {
          settings.inject(InvestIncomeSettings.INVEST_DEVIATING_NCI_DISTRIBUTION.fieldName, buildDeviatingNCIDistribution());
        }
      }
    }

    // Report options and scopes are written regardless of the elimination switches.
    settings.inject(InvestIncomeSettings.INVEST_INCLUDE_YDOC_REPORT.fieldName, this.includeYdocReport.isTrue());
    settings.inject(InvestIncomeSettings.INVEST_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT.fieldName,
      this.considerReportsBasedOnFinancialStatement.isTrue());
    settings.inject(InvestIncomeSettings.INVEST_REPORT_CONSOLIDATION_SCOPES.fieldName, IList.ofAll(this.reportConsolidationScopes
      .filter(x -> x.isPresent()).map(x -> x.get()).map(NamedRef::getRef)));

    if(this.proportionedBaseAdjustmentLevelElementRef.isPresent()) {
      settings.inject(InvestIncomeSettings.INVEST_BASE_ADJUSTMENT_LEVEL_PROPORTIONED.fieldName, this.proportionedBaseAdjustmentLevelElementRef
        .get().getRef());
    }
    if(this.targetAdjustmentLevelRef.isPresent()) {
      settings.inject(InvestIncomeSettings.INVEST_TARGET_ADJUSTMENT_LEVEL.fieldName, this.targetAdjustmentLevelRef.get().getRef());
    }
    // The period shift and the filter mode are always written.
    settings.inject(InvestIncomeSettings.INVEST_POSTING_SHIFT.fieldName, this.periodShift.get());
    GroupHistoryRetrievalOptions.FilterMode filterMode = this.consolidationUnitFilterSelection.get();
    settings.inject(InvestIncomeSettings.INVEST_CONSOLIDATION_UNITS_FILTER.fieldName, filterMode);
    // For any mode other than ALL, SettingsEnhancerMethods fills the unit list from the context
    // and consolidationUnitFilterEntries and returns its own promise. Only this branch uses the
    // context.
    if (filterMode != GroupHistoryRetrievalOptions.FilterMode.ALL) {
      return SettingsEnhancerMethods.addAllConsolidationUnitsToSettings(settings, InvestIncomeSettings.INVEST_CONSOLIDATION_UNITS_LIST.fieldName, context,
        consolidationUnitFilterEntries);
    } else {
      // Under ALL the list key is still present but empty, and any stored filter entries are
      // ignored.
      settings.inject(InvestIncomeSettings.INVEST_CONSOLIDATION_UNITS_LIST.fieldName, IList.of());
      // The settings are complete at this point, so they are wrapped in a Promise directly.
      return Promise.of(settings)
        .comment(InvestIncomeAssistantModel.class, "toSettings", "InvestIncomeAssistantModel.java", 400);
    }
  }

  @Override
  public Promise<Void> validate(@NotNull ValidationMessageCallback callback, final @Nullable AssistantConfigurationContext assistantConfigurationContext) {
    // Mutates the model before validating. Removing slots fires listeners: if every slot in
    // profitOrLossCompensationNCICategories was empty, the list becomes empty and
    // profitOrLossNCITargetAccount is cleared too.
    removeNullEntries();
    // The configuration context is nullable and is passed on unchanged, together with this model.
    InvestIncomeAssistantModelValidator validator = new InvestIncomeAssistantModelValidator(assistantConfigurationContext, this);
    return validator.validate(callback);
  }

  @Override
  public ISet<GenericIdentifiableRef> collectSovereignRefs() {
    // One collector is shared by the three helpers, and build() turns everything they added into
    // the returned set.
    SovereignRefsCollector collector = new SovereignRefsCollector();
    collectAdjustmentLevelRefs(collector);
    collectCategoryRefs(collector);
    collectDifferenceRefs(collector);
    return collector.build();
  }

  @Override
  public boolean hasChanged() {
    // Reads lastModelHash through the transaction layer at its index (28 past the inherited
    // fields) and compares it with the current getModelHash() result. Any difference counts as
    // changed.
    return ((Integer) this.txn_get(28 + txnStaticFieldCount)) != getModelHash();
  }

  public ISet<Ref> getTargetAdjustmentLevelRefs() {
    // Returns a set of zero or one Ref.
    if(targetAdjustmentLevelRef.isPresent()) {
      return ISet.of(targetAdjustmentLevelRef.get().getRef());
    }else{
      return ISet.of();
    }
  }

  @Override
  public PeriodShift getPeriodShift() {
    return this.periodShift.get();
  }

  @Override
  public void groupChanged() {
    // Only these three group-dependent lists are cleared. consolidationUnitFilterSelection keeps
    // its mode, so a non-ALL mode can remain with an empty entry list.
    consolidationUnitFilterEntries.clear();
    individualNCITableEntries.clear();
    reportConsolidationScopes.clear();
  }

  // ---------- Methods - private

  @AfterMaterializing
  private void registerListeners() {
    // The stored listener instances are used here so that unregisterListeners can detach the same
    // objects.
    this.transferElimination.onChanged(this.transferEliminationListener);
    this.profitOrLossCompensationNCICategories.onListChanged(this.profitOrLossCompensationNCICategoriesListener);
    this.distributionElimination.onChanged(this.distributionEliminationListener);
    this.distributionNCITargetAccount.onChanged(this.distributionNCITargetAccountListener);
    this.distributionNCIMethod.onChanged(this.distributionNCIMethodListener);
    // Not stored in a field, so unregisterListeners cannot detach it. Only a change to false
    // clears the scopes; switching back to true leaves them empty.
    this.includeYdocReport.onChanged(includeReport -> {
      if(includeReport.isFalse()) {
        this.reportConsolidationScopes.clear();
      }
    });
  }

  /**
   * Detaches exactly the five stored listeners; the includeYdocReport listener stays attached.
   */
  private void unregisterListeners() {
    this.transferElimination.offChanged(this.transferEliminationListener);
    this.profitOrLossCompensationNCICategories.offListChanged(this.profitOrLossCompensationNCICategoriesListener);
    this.distributionElimination.offChanged(this.distributionEliminationListener);
    this.distributionNCITargetAccount.offChanged(this.distributionNCITargetAccountListener);
    this.distributionNCIMethod.offChanged(this.distributionNCIMethodListener);
  }

  private void removeNullEntries() {
    // extractIf removes every matching element from the list itself, so the cleanup is visible to
    // all later readers of the model.
    this.consolidationUnitFilterEntries.extractIf(ROptional::isNull);
    this.incomeFromInvestmentsCategories.extractIf(ROptional::isNull);
    // Only a null company1 removes a deviating entry. Entries with company2 or deviating values
    // missing stay and are filtered later by buildDeviatingDifferences.
    this.deviatingDifferenceAccountAndTransactionTypes.extractIf(x -> x.getCompany1() == null);
    this.profitOrLossCompensationNCICategories.extractIf(ROptional::isNull);
    this.profitOrLossTransferredCategories.extractIf(ROptional::isNull);
    this.distributionCategories.extractIf(ROptional::isNull);
    // NCI table rows without an investment are dropped. A row with an investment but both numbers
    // at 0 stays.
    this.individualNCITableEntries.extractIf(x -> x.getInvestment().isNull());

    this.reportConsolidationScopes.extractIf(ROptional::isNull);
  }

  private void onTransferEliminationChanged(final BooleanChangeEvent change) {
    // Only switching off clears; switching on leaves the lists as they are. Clearing
    // profitOrLossCompensationNCICategories already clears the NCI account through its own
    // listener, and the explicit clear repeats this.
    if(!change.newValue()) {
      this.profitOrLossTransferredCategories.clear();
      this.profitOrLossCompensationNCICategories.clear();
      this.profitOrLossNCITargetAccount.clear();
    }
  }

  /**
   * Clearing the categories also drops the NCI target account; removing some of them keeps it.
   */
  private void onProfitOrLossCompensationNCICategoriesChanged(final ListChangeEvent<WOptional<NamedRef>> change) {
    // Checks the list state after any change rather than the event content. With two categories,
    // removing one keeps the account; removing the last one clears it.
    if(this.profitOrLossCompensationNCICategories.isEmpty()) {
      this.profitOrLossNCITargetAccount.clear();
    }
  }

  private void onDistributionEliminationChanged(final BooleanChangeEvent change) {
    // Clearing distributionNCITargetAccount first triggers its listener, which sets MASTER_DATA
    // and empties the table. The two explicit steps after it repeat that, so the outcome holds
    // whichever listener fires.
    if(!change.newValue()) {
      this.distributionCategories.clear();
      this.distributionTransactionType.clear();
      this.distributionNCITargetAccount.clear();
      this.distributionNCIMethod.set(DistributionNCIMethod.MASTER_DATA);
      this.individualNCITableEntries.clear();
    }
  }

  private void onDistributionNCITargetAccountChanged(final OptionalChangeEvent<NamedRef> change) {
    // Only a change to empty resets anything. Replacing one account with another keeps the method
    // and the table entries.
    if(!change.isNewValuePresent()) {
      this.distributionNCIMethod.set(DistributionNCIMethod.MASTER_DATA);
      this.individualNCITableEntries.clear();
    }
  }

  private void onDistributionNCIMethodChanged(final ObjectChangeEvent<DistributionNCIMethod> change) {
    // Only MASTER_DATA clears the table; switching to INDIVIDUAL_CONFIGURATION leaves it as it is.
    if(change.newValue() == DistributionNCIMethod.MASTER_DATA) {
      this.individualNCITableEntries.clear();
    }
  }

  /**
   * Keys are the Relation of company1 and company2 refs, and values are the Pair of difference
   * account and transaction type refs.
   */
  private IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> buildDeviatingDifferences() {
    WMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> deviatingDiff = WMap.of();

    this.deviatingDifferenceAccountAndTransactionTypes.forEach(x -> {
      if(x.getDeviatingValues() instanceof SimpleEntry) {
        var simpleDev = (SimpleEntry) x.getDeviatingValues();

        // All four parts must be set. An entry with both companies and an account but no
        // transaction type is skipped here, although collectDifferenceRefs still collects its
        // refs.
        if(simpleDev.getDifferencesAccount() != null && simpleDev.getDifferencesTransactionType() != null && x.getCompany1() != null && x.getCompany2() != null) {
          deviatingDiff.inject(Relation.of(x.getCompany1().getRef(), x.getCompany2().getRef()),
            Pair.of(simpleDev.getDifferencesAccount().getRef(), simpleDev.getDifferencesTransactionType().getRef()));
        }
      }
    });

    return IMap.ofAll(deviatingDiff);
  }

  /**
   * Keys are investment refs. Each value pairs the entry's own percentage and amount WDouble
   * objects, not copies of their numbers.
   */
  private IMap<ConsolidationDimensionElementRef, Pair<WDouble>> buildDeviatingNCIDistribution() {
    WMap<ConsolidationDimensionElementRef, Pair<WDouble>> deviatingNCIDistribution = WMap.of();

    this.individualNCITableEntries.forEach(entry -> {
      if(!entry.getInvestment().isPresent()) {
        return;
      }
      // A value counts as set when it is not 0d; -0.0 compares equal to 0d and so counts as unset.
      boolean isPercentValueSet = entry.getPercentage().get() != 0d;
      boolean isAmountValueSet = entry.getAmount().get() != 0d;
      // only keep entries where exactly one of percentage and amount is set
      if(isPercentValueSet ^ isAmountValueSet) {
        // Worked cases: percentage 25 with amount 0 is kept; both 0 is dropped; percentage 10 with
        // amount 500 is dropped as well.
        deviatingNCIDistribution.inject(entry.getInvestment().get().getRef(), Pair.of(entry.getPercentage(), entry.getAmount()));
      }
    });

    return IMap.ofAll(deviatingNCIDistribution);
  }

  private void collectAdjustmentLevelRefs(final SovereignRefsCollector sovereignRefsCollector) {
    // addIfPresent adds each optional only when it holds a value.
    sovereignRefsCollector.addIfPresent(this.proportionedBaseAdjustmentLevelElementRef);
    sovereignRefsCollector.addIfPresent(this.targetAdjustmentLevelRef);
  }

  private void collectCategoryRefs(final SovereignRefsCollector sovereignRefsCollector) {
    // Empty slots are filtered out before adding, as in toSettings.
    sovereignRefsCollector.addAll(this.incomeFromInvestmentsCategories.filter(ROptional::isPresent).map(ROptional::get)
      .collect(WList.collector()));

    // Mirrors the gating in toSettings: transfer and distribution refs are collected only while
    // their switch is true.
    if(this.transferElimination.isTrue()) {
      sovereignRefsCollector.addAll(this.profitOrLossTransferredCategories.filter(ROptional::isPresent).map(ROptional::get)
        .collect(WList.collector()));
      sovereignRefsCollector.addAll(this.profitOrLossCompensationNCICategories.filter(ROptional::isPresent).map(ROptional::get)
        .collect(WList.collector()));
      sovereignRefsCollector.addIfPresent(this.profitOrLossNCITargetAccount);
    }

    if(this.distributionElimination.isTrue()) {
      sovereignRefsCollector.addAll(this.distributionCategories.filter(ROptional::isPresent).map(ROptional::get)
        .collect(WList.collector()));
      sovereignRefsCollector.addIfPresent(this.distributionTransactionType);

      if(!this.distributionNCITargetAccount.isPresent()) {
        return; // no NCI target account => nothing more to collect
      }
      sovereignRefsCollector.addIfPresent(this.distributionNCITargetAccount);
      if(this.distributionNCIMethod.get() != DistributionNCIMethod.INDIVIDUAL_CONFIGURATION) {
        return; // individual NCI entries only count for the individual configuration
      }
      // addNotNull skips rows whose investment is empty.
      this.individualNCITableEntries.forEach(nciInfo -> sovereignRefsCollector.addNotNull(nciInfo.getInvestment().getOrNull()));

    }
  }

  private void collectDifferenceRefs(final SovereignRefsCollector sovereignRefsCollector) {
    // Unlike buildDeviatingDifferences, this collects each company, account and transaction type
    // on its own, whether or not the entry is complete.
    sovereignRefsCollector.addIfPresent(this.defaultDifferenceAccount);
    sovereignRefsCollector.addIfPresent(this.defaultDifferenceTransactionType);
    this.deviatingDifferenceAccountAndTransactionTypes.forEach(x -> {
      sovereignRefsCollector.addNotNull(x.getCompany1());
      sovereignRefsCollector.addNotNull(x.getCompany2());
      if(x.getDeviatingValues() instanceof SimpleEntry) {
        var simpleDev = (SimpleEntry) x.getDeviatingValues();

        sovereignRefsCollector.addNotNull(simpleDev.getDifferencesAccount());
        sovereignRefsCollector.addNotNull(simpleDev.getDifferencesTransactionType());
      }
    });
  }


// ---------- Beam methods

  @GeneratedBySuperJava
  private static final int txnStaticFieldCount = AbstractAssistantModel._txn_staticFieldCount();

  @GeneratedBySuperJava
  public BeamId beamId() {
    // Returns the id held by BEAM_INFO.
    return BEAM_INFO.beamId();
  }

  @GeneratedBySuperJava
  protected static void $write(
    final InvestIncomeAssistantModel component,
    final ValueWriter writer
  ) throws IOException {
    // The inherited part is written first, so the reader constructor's super(reader) must consume
    // it before this class's fields are read.
    AbstractAssistantModel.$write(component, writer);
    // Field order here must match the reads in the reader constructor exactly. Lists of optionals
    // nest one element writer for the list and one for the optional. The five listeners and
    // lastModelHash are not written.
    writer
      .writeBeamable(component.periodShift, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.proportionedBaseAdjustmentLevelElementRef, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.targetAdjustmentLevelRef, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.consolidationUnitFilterSelection, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.consolidationUnitFilterEntries, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.incomeFromInvestmentsCategories, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.transferElimination)
      .writeBeamable(component.profitOrLossTransferredCategories, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.profitOrLossCompensationNCICategories, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.profitOrLossNCITargetAccount, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.distributionElimination)
      .writeBeamable(component.distributionCategories, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.distributionTransactionType, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.distributionNCITargetAccount, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.distributionNCIMethod, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.individualNCITableEntries, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.defaultDifferenceAccount, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.defaultDifferenceTransactionType, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.deviatingDifferenceAccountAndTransactionTypes, (writerValue, elementValue) -> writerValue.writeBeamable((Beamable) elementValue))
      .writeBeamable(component.includeYdocReport)
      .writeBeamable(component.reportConsolidationScopes, (writerWList, elementWList) ->
        writerWList.writeBeamable((WOptional) elementWList, (writerWOptional, elementWOptional) ->
          writerWOptional.writeBeamable((Beamable) elementWOptional)))
      .writeBeamable(component.considerReportsBasedOnFiscalYear)
      .writeBeamable(component.considerReportsBasedOnFinancialStatement);
  }

  @GeneratedBySuperJava
  protected InvestIncomeAssistantModel(final BeamableObjectReader reader) throws IOException {
    // Reads the inherited part before positioning at this class's first field.
    super(reader);
    // position moves the reader to periodShift, the first field this class writes after the
    // inherited part.
    ValueReader r = reader
      .position("periodShift");
    this.periodShift = r.readBeamable(WObject.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(PeriodShift.class)
    });
    this.proportionedBaseAdjustmentLevelElementRef = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.targetAdjustmentLevelRef = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.consolidationUnitFilterSelection = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(GroupHistoryRetrievalOptions.FilterMode.class)
    });
    this.consolidationUnitFilterEntries = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    this.incomeFromInvestmentsCategories = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    this.transferElimination = r.readBeamable(WBoolean.class);
    this.profitOrLossTransferredCategories = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    this.profitOrLossCompensationNCICategories = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    this.profitOrLossNCITargetAccount = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.distributionElimination = r.readBeamable(WBoolean.class);
    this.distributionCategories = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    this.distributionTransactionType = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.distributionNCITargetAccount = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.distributionNCIMethod = r.readBeamable(WObject.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(DistributionNCIMethod.class)
    });
    this.individualNCITableEntries = r.readBeamable(WList.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(IndividualNCITableEntry.class)
    });
    this.defaultDifferenceAccount = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.defaultDifferenceTransactionType = r.readBeamable(WOptional.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(NamedRef.class)
    });
    this.deviatingDifferenceAccountAndTransactionTypes = r.readBeamable(WList.class, new GenericReader[]{
      (readerValue) -> readerValue.readBeamable(Entry.class)
    });
    this.includeYdocReport = r.readBeamable(WBoolean.class);
    this.reportConsolidationScopes = r.readBeamable(WList.class, new GenericReader[]{
      (readerWList) -> readerWList.readBeamable(WOptional.class, new GenericReader[]{
          (readerWOptional) -> readerWOptional.readBeamable(NamedRef.class)
        })
    });
    // Read even though deprecated, so the stream stays aligned with $write.
    this.considerReportsBasedOnFiscalYear = r.readBeamable(WBoolean.class);
    this.considerReportsBasedOnFinancialStatement = r.readBeamable(WBoolean.class);
    //re-generate transient finals
    this.transferEliminationListener = generateTransferEliminationListener();
    // All five listener fields must exist before registerListeners below, as in the public
    // constructor.
    this.profitOrLossCompensationNCICategoriesListener = generateProfitOrLossCompensationNCICategoriesListener();
    this.distributionEliminationListener = generateDistributionEliminationListener();
    this.distributionNCITargetAccountListener = generateDistributionNCITargetAccountListener();
    this.distributionNCIMethodListener = generateDistributionNCIMethodListener();
    //register change listeners and validate
    {
      // Registration comes only after every field has been read, so filling the fields triggers no
      // cascades. reader.validate then checks the instance against BEAM_INFO.
      registerListeners();
      reader.validate(this, BEAM_INFO);
    }
  }


// ---------- SuperJava methods

  @GeneratedBySuperJava
  public @Override Object _getFieldValue(int fieldTxnId) {
    // Indices below txnStaticFieldCount belong to AbstractAssistantModel. The rest follow
    // declaration order, from 0 for periodShift to 28 for lastModelHash. Adding a field moves
    // lastModelHash, whose index updateFrom and hasChanged both hardcode as 28.
    if(fieldTxnId < txnStaticFieldCount) return super._getFieldValue(fieldTxnId);
    // The offset makes index 0 periodShift. Values at or beyond 29 past the inherited fields match
    // no case and reach the throw below.
    switch (fieldTxnId - txnStaticFieldCount){
      case 0: return periodShift;
      case 1: return proportionedBaseAdjustmentLevelElementRef;
      case 2: return targetAdjustmentLevelRef;
      case 3: return consolidationUnitFilterSelection;
      case 4: return consolidationUnitFilterEntries;
      case 5: return incomeFromInvestmentsCategories;
      case 6: return transferElimination;
      case 7: return profitOrLossTransferredCategories;
      case 8: return profitOrLossCompensationNCICategories;
      case 9: return profitOrLossNCITargetAccount;
      case 10: return distributionElimination;
      case 11: return distributionCategories;
      case 12: return distributionTransactionType;
      case 13: return distributionNCITargetAccount;
      case 14: return distributionNCIMethod;
      case 15: return individualNCITableEntries;
      case 16: return defaultDifferenceAccount;
      case 17: return defaultDifferenceTransactionType;
      case 18: return deviatingDifferenceAccountAndTransactionTypes;
      case 19: return includeYdocReport;
      case 20: return reportConsolidationScopes;
      case 21: return considerReportsBasedOnFiscalYear;
      case 22: return considerReportsBasedOnFinancialStatement;
      case 23: return transferEliminationListener;
      case 24: return profitOrLossCompensationNCICategoriesListener;
      case 25: return distributionEliminationListener;
      case 26: return distributionNCITargetAccountListener;
      case 27: return distributionNCIMethodListener;
      case 28: return lastModelHash;
    }
    // Thrown for indices beyond the last field of this class.
    throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
  }
  @GeneratedBySuperJava
  public @Override void _setFieldValue(int fieldTxnId, Object fieldValue) {
    // Indices below txnStaticFieldCount belong to AbstractAssistantModel and are handled there.
    if(fieldTxnId < txnStaticFieldCount){
      super._setFieldValue(fieldTxnId, fieldValue);
      return;
    }
    // Indices 0 to 27 are final fields and always throw, so the transaction layer can change only
    // lastModelHash here.
    switch (fieldTxnId - txnStaticFieldCount){
      case 0:
        throw new IllegalStateException("can't change final field 'periodShift'");
      case 1:
        throw new IllegalStateException("can't change final field 'proportionedBaseAdjustmentLevelElementRef'");
      case 2:
        throw new IllegalStateException("can't change final field 'targetAdjustmentLevelRef'");
      case 3:
        throw new IllegalStateException("can't change final field 'consolidationUnitFilterSelection'");
      case 4:
        throw new IllegalStateException("can't change final field 'consolidationUnitFilterEntries'");
      case 5:
        throw new IllegalStateException("can't change final field 'incomeFromInvestmentsCategories'");
      case 6:
        throw new IllegalStateException("can't change final field 'transferElimination'");
      case 7:
        throw new IllegalStateException("can't change final field 'profitOrLossTransferredCategories'");
      case 8:
        throw new IllegalStateException("can't change final field 'profitOrLossCompensationNCICategories'");
      case 9:
        throw new IllegalStateException("can't change final field 'profitOrLossNCITargetAccount'");
      case 10:
        throw new IllegalStateException("can't change final field 'distributionElimination'");
      case 11:
        throw new IllegalStateException("can't change final field 'distributionCategories'");
      case 12:
        throw new IllegalStateException("can't change final field 'distributionTransactionType'");
      case 13:
        throw new IllegalStateException("can't change final field 'distributionNCITargetAccount'");
      case 14:
        throw new IllegalStateException("can't change final field 'distributionNCIMethod'");
      case 15:
        throw new IllegalStateException("can't change final field 'individualNCITableEntries'");
      case 16:
        throw new IllegalStateException("can't change final field 'defaultDifferenceAccount'");
      case 17:
        throw new IllegalStateException("can't change final field 'defaultDifferenceTransactionType'");
      case 18:
        throw new IllegalStateException("can't change final field 'deviatingDifferenceAccountAndTransactionTypes'");
      case 19:
        throw new IllegalStateException("can't change final field 'includeYdocReport'");
      case 20:
        throw new IllegalStateException("can't change final field 'reportConsolidationScopes'");
      case 21:
        throw new IllegalStateException("can't change final field 'considerReportsBasedOnFiscalYear'");
      case 22:
        throw new IllegalStateException("can't change final field 'considerReportsBasedOnFinancialStatement'");
      case 23:
        throw new IllegalStateException("can't change final field 'transferEliminationListener'");
      case 24:
        throw new IllegalStateException("can't change final field 'profitOrLossCompensationNCICategoriesListener'");
      case 25:
        throw new IllegalStateException("can't change final field 'distributionEliminationListener'");
      case 26:
        throw new IllegalStateException("can't change final field 'distributionNCITargetAccountListener'");
      case 27:
        throw new IllegalStateException("can't change final field 'distributionNCIMethodListener'");
      // lastModelHash is the only field of this class the transaction layer may write. Every other
      // field is final and throws.
      case 28:
        // Expects an Integer, as produced by getModelHash() in updateFrom; the value is unboxed
        // into the int field.
        this.lastModelHash = (Integer) fieldValue;
        return;
    }
    throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
  }

}
