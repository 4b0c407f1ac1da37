/*
 * Holds an assistant's editable configuration as observable holders: adjustment levels, a period
 * shift, a consolidation unit filter, elimination, reclassification and deferred tax accounts with
 * transaction types, default rates, and either per-company-pair deviating rates or ledger rate
 * accounts. Listeners on four switch fields clear the values that depend on them, and updateFrom
 * detaches them while it copies another model. validate removes incomplete rows, adds warnings and
 * joins asynchronous account lookups into one promise. toSettings writes the same fields into a
 * Settings object, and collectSovereignRefs gathers the refs in use. The reading constructor and
 * $write carry the persisted fields in one fixed order, and numbered slots map onto the fields.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.BooleanChangeEvent;
import com.calnolio.base.collection.solo.ObjectChangeEvent;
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
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.document.locale.UIText;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.ModelChangeAfterValidationFailureReason;
import com.calnolio.fi_app_integration.ValidationMessageCallback;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.assistant.AbstractAssistantModel;
import com.calnolio.fi_app_shared.assistant.AssistantModel;
import com.calnolio.fi_app_shared.assistant.dependency.SovereignRefsCollector;
import com.calnolio.fi_app_shared.shared.SettingsEnhancerMethods;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.DeviatingValues;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.PercentageEntry;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;

import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * All public fields are final references to mutable holders, so the model changes only through
 * calls such as set, clear, reset or extractIf on those holders, never by assignment. Because the
 * holders are public, any caller can edit them directly. The four registered listeners react to
 * such outside edits exactly as they react to edits made by this class.
 */
@EnhancedBySuperJava
public final class ProfitLossCAAssistantModel extends AbstractAssistantModel {
    /**
     * Identifies this type to Scotty; both constructors validate the instance against it.
     */
    public static final BeamInfo<ProfitLossCAAssistantModel> BEAM_INFO = BeamInfo.of(ProfitLossCAAssistantModel.class, 779, 5336);
    /**
     * Empty until chosen. validate warns while it is empty; when it is set, validate casts the
     * inner ref to AdjustmentLevelGroupRef, looks the element up and rejects one that is
     * consolidatable. injectGeneralSettings writes only the inner ref, not the NamedRef, and only
     * when present.
     */
    public final WOptional<NamedRef> baseAdjustmentLevelElementRef;
    /**
     * Checked by validate for presence only and never looked up. getTargetAdjustmentLevelRefs
     * turns it into a set of zero or one ref.
     */
    public final WOptional<NamedRef> targetAdjustmentLevelRef;
    /**
     * Starts at NO_SHIFT and is always written to the settings. validate never inspects it, and
     * getPeriodShift hands out the current value.
     */
    public final WObject<PeriodShift> periodShift;
    /**
     * Starts at ALL, and groupChanged puts it back to ALL. With any other mode, validate requires
     * at least one chosen unit in consolidationUnitFilterEntries; with ALL the entries are not
     * checked at all.
     */
    public final WOptional<GroupHistoryRetrievalOptions.FilterMode> consolidationUnitFilterSelection;
    /**
     * Holds optionals so a filter row can exist without a unit chosen; such rows are dropped when
     * validate starts.
     */
    public final WList<WOptional<NamedRef>> consolidationUnitFilterEntries;
    /**
     * Required by validate, which also looks the account up and warns unless its period type is
     * TRANSACTION_FIGURE.
     */
    public final WOptional<NamedRef> eliminationInPLAccountRef;
    /**
     * Required by validate but checked for presence only: no transaction type ref is ever passed
     * to checkAccountProperties, so none is looked up.
     */
    public final WOptional<NamedRef> eliminationInPLAccountTransactionTypeRef;
    /**
     * Rows pair a category with a transaction type. validate removes the rows that
     * CategoryTableEntry::isEmpty reports and warns about half-filled ones.
     * currentAssetsTransactionTypes keeps only rows with both columns when writing the settings,
     * while collectEliminationRefs takes whichever columns are set.
     */
    public final WList<CategoryTableEntry> currentAssetsCategoryTransactionTypeRefs;
    /**
     * Turning it to false makes reclassificationBSListener clear the reclass balance account and
     * its transaction type. While it is false, validate skips those two refs and
     * collectSovereignRefs leaves them out; injectReclassificationSettings writes the flag itself
     * either way.
     */
    public final WBoolean considerReclassBalance;
    /**
     * Written to the settings whenever present, without looking at the flag. After a switch to
     * false it is absent only because the listener cleared it.
     */
    public final WOptional<NamedRef> reclassBalanceAccountRef;
    public final WOptional<NamedRef> reclassBalanceAccountTransactionTypeRef;
    /**
     * Beyond its four refs, this flag decides whether validate demands the reclass rate account in
     * ledger mode and whether injectPercentageSettings writes the deviating reclass rate map.
     * Turning it to false clears the debit and credit refs through reclassificationPLListener.
     */
    public final WBoolean considerReclassPL;
    /**
     * The debit and credit accounts are looked up during validate and must have period type
     * TRANSACTION_FIGURE; their transaction types are only checked for presence.
     */
    public final WOptional<NamedRef> reclassPLDebitAccountRef;
    public final WOptional<NamedRef> reclassPLDebitAccountTransactionTypeRef;
    public final WOptional<NamedRef> reclassPLCreditAccountRef;
    public final WOptional<NamedRef> reclassPLCreditAccountTransactionTypeRef;
    /**
     * Setting it to NO_DEFERRED_TAXES clears the eight deferred tax refs through
     * deferredTaxListener. DEFERRED_TAXES switches on the deferred tax section of validate, the
     * deferred tax refs in collectSovereignRefs, the deferred tax rate account check in ledger
     * mode and the deviating deferred tax map in the settings.
     */
    public final WObject<DeferredTaxes> deferredTaxes;
    /**
     * The eight deferred tax refs come as account and transaction type pairs for assets,
     * liabilities, income and expense. validate looks up only the income and expense accounts; the
     * other six refs are checked for presence only.
     */
    public final WOptional<NamedRef> deferredTaxAssetsBalanceAccountRef;
    public final WOptional<NamedRef> deferredTaxAssetsBalanceAccountTransactionTypeRef;
    public final WOptional<NamedRef> deferredTaxLiabilitiesBalanceAccountRef;
    public final WOptional<NamedRef> deferredTaxLiabilitiesBSAccountTransactionTypeRef;
    public final WOptional<NamedRef> deferredTaxPLIncomeAccountRef;
    public final WOptional<NamedRef> deferredTaxPLIncomeAccountTransactionTypeRef;
    public final WOptional<NamedRef> deferredTaxPLExpenseAccountRef;
    public final WOptional<NamedRef> deferredTaxPLExpenseAccountTransactionTypeRef;
    /**
     * validate never checks the three rates, so any double, including a negative one, is accepted
     * and passed on to the settings.
     */
    public final WDouble intercompanyPLRate;
    public final WDouble deferredTaxRate;
    public final WDouble reclassPLRate;
    /**
     * Each row names Company 1 and Company 2 and carries its rates in a DeviatingValues object.
     * validate drops rows without Company 1, and groupChanged and every parameterOrigin change
     * empty the list. In ledger mode the list is neither validated nor collected, yet its maps are
     * still written to the settings.
     */
    public final WList<Entry> deviatingPercentages;
    /**
     * Selects between manual deviating rows and ledger rate accounts; every change of it resets
     * the rates through parameterOriginListener.
     */
    public final WObject<ParameterOrigin> parameterOrigin;
    /**
     * The three rate accounts matter only in ledger mode. validatePercentagesSection,
     * collectPercentageRefs and the settings read them only when parameterOrigin is
     * RETRIEVE_FROM_STATISTICAL_LEDGER.
     */
    public final WOptional<NamedRef> intercompanyPLRateAccountRef;
    public final WOptional<NamedRef> deferredTaxRateAccountRef;
    public final WOptional<NamedRef> reclassPLRateAccountRef;
    /**
     * Holds the hash taken at the last updateFrom and is reached through slot 33 of the field
     * table.
     */
    private transient int lastModelHash;
    /**
     * The four listener fields are transient and final. They are left out of the stream and
     * rebuilt by their create methods in both constructors. The same objects must stay in these
     * fields, so that registerListeners and unregisterListeners act on identical instances.
     */
    private final transient Consumer<ObjectChangeEvent<DeferredTaxes>> deferredTaxListener;
    /**
     * Registered on considerReclassPL; forwards each event to onReclassPLChanged.
     */
    private final transient Consumer<BooleanChangeEvent> reclassificationPLListener;
    /**
     * Registered on considerReclassBalance; forwards each event to onReclassBalanceChanged.
     */
    private final transient Consumer<BooleanChangeEvent> reclassificationBSListener;
    private final transient Consumer<ObjectChangeEvent<ParameterOrigin>> parameterOriginListener;
    /**
     * Number of slots taken by AbstractAssistantModel. Every slot of this class is numbered after
     * it, so _getFieldValue, _setFieldValue, hasChanged and updateFrom all add or subtract this
     * offset. It is read once, when the class is initialised.
     */
    @GeneratedBySuperJava
    private static final int baseFieldCount = AbstractAssistantModel._txn_staticFieldCount();

    /**
     * Each create method returns the handler for one listener field, and its annotation names the
     * field the value is produced for. Both constructors call these methods before
     * registerListeners.
     */
    @TransientFinalValueGenerator("deferredTaxListener")
    private Consumer<ObjectChangeEvent<DeferredTaxes>> createDeferredTaxListener() {
        // A method reference, so the listener holds this model and passes every event on to
        // onDeferredTaxChanged.
        return this::onDeferredTaxChanged;
    }

    @TransientFinalValueGenerator("reclassificationPLListener")
    private Consumer<BooleanChangeEvent> createReclassificationPLListener() {
        return this::onReclassPLChanged;
    }

    @TransientFinalValueGenerator("reclassificationBSListener")
    private Consumer<BooleanChangeEvent> createReclassificationBSListener() {
        return this::onReclassBalanceChanged;
    }

    @TransientFinalValueGenerator("parameterOriginListener")
    private Consumer<ObjectChangeEvent<ParameterOrigin>> createParameterOriginListener() {
        // Ignores the new value: any change of parameterOrigin, in either direction, clears the
        // three rate accounts, sets the three rates to 0.0 and empties deviatingPercentages.
        return event -> {
            this.resetPercentageRates();
        };
    }

    /**
     * Builds a model with all defaults: every ref empty, both lists empty and every switch at its
     * off value. The fields are filled before any listener is registered, so setting the defaults
     * fires no change handler.
     */
    @EnhancedBySuperJava
    public ProfitLossCAAssistantModel(AppVersion appVersion) {
        this.baseAdjustmentLevelElementRef = WOptional.of();
        this.targetAdjustmentLevelRef = WOptional.of();
        this.periodShift = WObject.of(PeriodShift.NO_SHIFT);
        // Because the filter starts at ALL, a new model needs no filter entries to pass validate's
        // filter check.
        this.consolidationUnitFilterSelection = WOptional.of(GroupHistoryRetrievalOptions.FilterMode.ALL);
        this.consolidationUnitFilterEntries = WList.of();
        this.eliminationInPLAccountRef = WOptional.of();
        this.eliminationInPLAccountTransactionTypeRef = WOptional.of();
        this.currentAssetsCategoryTransactionTypeRefs = WList.of();
        this.considerReclassBalance = WBoolean.ofFalse();
        this.reclassBalanceAccountRef = WOptional.of();
        this.reclassBalanceAccountTransactionTypeRef = WOptional.of();
        this.considerReclassPL = WBoolean.ofFalse();
        this.reclassPLDebitAccountRef = WOptional.of();
        this.reclassPLDebitAccountTransactionTypeRef = WOptional.of();
        this.reclassPLCreditAccountRef = WOptional.of();
        this.reclassPLCreditAccountTransactionTypeRef = WOptional.of();
        this.deferredTaxes = WObject.of(DeferredTaxes.NO_DEFERRED_TAXES);
        this.deferredTaxAssetsBalanceAccountRef = WOptional.of();
        this.deferredTaxAssetsBalanceAccountTransactionTypeRef = WOptional.of();
        this.deferredTaxLiabilitiesBalanceAccountRef = WOptional.of();
        this.deferredTaxLiabilitiesBSAccountTransactionTypeRef = WOptional.of();
        this.deferredTaxPLIncomeAccountRef = WOptional.of();
        this.deferredTaxPLIncomeAccountTransactionTypeRef = WOptional.of();
        this.deferredTaxPLExpenseAccountRef = WOptional.of();
        this.deferredTaxPLExpenseAccountTransactionTypeRef = WOptional.of();
        // With the defaults (rates at 0.0, CONFIGURE_MANUALLY, no deferred taxes, both reclass
        // flags off), validate checks deviating rows instead of ledger accounts and skips the
        // deferred-tax and reclass fields.
        this.intercompanyPLRate = WDouble.of(0.0d);
        this.deferredTaxRate = WDouble.of(0.0d);
        this.reclassPLRate = WDouble.of(0.0d);
        this.deviatingPercentages = WList.of();
        this.parameterOrigin = WObject.of(ParameterOrigin.CONFIGURE_MANUALLY);
        this.intercompanyPLRateAccountRef = WOptional.of();
        this.deferredTaxRateAccountRef = WOptional.of();
        this.reclassPLRateAccountRef = WOptional.of();
        // Listeners are built and registered only after every observed field exists, since
        // registerListeners reads those fields.
        this.deferredTaxListener = createDeferredTaxListener();
        this.reclassificationPLListener = createReclassificationPLListener();
        this.reclassificationBSListener = createReclassificationBSListener();
        this.parameterOriginListener = createParameterOriginListener();
        registerListeners();
        // Checks the finished instance against BEAM_INFO, as the reading constructor does with the
        // reader.
        BEAM_INFO.validate(this);
    }

    /**
     * Copies the bytes to an array and materializes them. The reading constructor recreates and
     * registers the listeners. Unreadable data surfaces as an IOException.
     */
    public static ProfitLossCAAssistantModel fromIByteList(IByteList byteList) throws IOException {
        return Scotty.materialize(byteList.toArray(), ProfitLossCAAssistantModel.class);
    }

    /**
     * Copies every persisted setting from another model of this same class. Any other
     * AssistantModel makes the cast below throw a ClassCastException. Listeners are switched off
     * for the whole copy so the change handlers never clear or reset values while the copy is in
     * progress. Each controlling field (deferredTaxes, considerReclassBalance, considerReclassPL,
     * parameterOrigin) is also copied before the fields its handler would clear. At the end the
     * current hash is stored, so hasChanged() reports false until the next edit.
     */
    public void updateFrom(AssistantModel assistantModel) {
        unregisterListeners();
        ProfitLossCAAssistantModel profitLossCAAssistantModel = (ProfitLossCAAssistantModel) assistantModel;
        // Optional refs are copied by value through getOrNull, so an empty source is passed on as
        // null rather than skipped.
        this.baseAdjustmentLevelElementRef.set(profitLossCAAssistantModel.baseAdjustmentLevelElementRef.getOrNull());
        this.targetAdjustmentLevelRef.set(profitLossCAAssistantModel.targetAdjustmentLevelRef.getOrNull());
        this.periodShift.set(profitLossCAAssistantModel.periodShift.get());
        this.consolidationUnitFilterSelection.set(profitLossCAAssistantModel.consolidationUnitFilterSelection.get());
        // Lists are passed whole to reset rather than being copied row by row.
        this.consolidationUnitFilterEntries.reset(profitLossCAAssistantModel.consolidationUnitFilterEntries);
        this.eliminationInPLAccountRef.set(profitLossCAAssistantModel.eliminationInPLAccountRef.getOrNull());
        this.eliminationInPLAccountTransactionTypeRef.set(profitLossCAAssistantModel.eliminationInPLAccountTransactionTypeRef.getOrNull());
        this.currentAssetsCategoryTransactionTypeRefs.reset(profitLossCAAssistantModel.currentAssetsCategoryTransactionTypeRefs);
        this.considerReclassBalance.set(profitLossCAAssistantModel.considerReclassBalance.isTrue());
        this.reclassBalanceAccountRef.set(profitLossCAAssistantModel.reclassBalanceAccountRef.getOrNull());
        this.reclassBalanceAccountTransactionTypeRef.set(profitLossCAAssistantModel.reclassBalanceAccountTransactionTypeRef.getOrNull());
        this.considerReclassPL.set(profitLossCAAssistantModel.considerReclassPL.isTrue());
        this.reclassPLDebitAccountRef.set(profitLossCAAssistantModel.reclassPLDebitAccountRef.getOrNull());
        this.reclassPLDebitAccountTransactionTypeRef.set(profitLossCAAssistantModel.reclassPLDebitAccountTransactionTypeRef.getOrNull());
        this.reclassPLCreditAccountRef.set(profitLossCAAssistantModel.reclassPLCreditAccountRef.getOrNull());
        this.reclassPLCreditAccountTransactionTypeRef.set(profitLossCAAssistantModel.reclassPLCreditAccountTransactionTypeRef.getOrNull());
        this.deferredTaxes.set(profitLossCAAssistantModel.deferredTaxes.get());
        this.deferredTaxAssetsBalanceAccountRef.set(profitLossCAAssistantModel.deferredTaxAssetsBalanceAccountRef.getOrNull());
        this.deferredTaxAssetsBalanceAccountTransactionTypeRef.set(profitLossCAAssistantModel.deferredTaxAssetsBalanceAccountTransactionTypeRef.getOrNull());
        this.deferredTaxLiabilitiesBalanceAccountRef.set(profitLossCAAssistantModel.deferredTaxLiabilitiesBalanceAccountRef.getOrNull());
        this.deferredTaxLiabilitiesBSAccountTransactionTypeRef.set(profitLossCAAssistantModel.deferredTaxLiabilitiesBSAccountTransactionTypeRef.getOrNull());
        this.deferredTaxPLIncomeAccountRef.set(profitLossCAAssistantModel.deferredTaxPLIncomeAccountRef.getOrNull());
        this.deferredTaxPLIncomeAccountTransactionTypeRef.set(profitLossCAAssistantModel.deferredTaxPLIncomeAccountTransactionTypeRef.getOrNull());
        this.deferredTaxPLExpenseAccountRef.set(profitLossCAAssistantModel.deferredTaxPLExpenseAccountRef.getOrNull());
        this.deferredTaxPLExpenseAccountTransactionTypeRef.set(profitLossCAAssistantModel.deferredTaxPLExpenseAccountTransactionTypeRef.getOrNull());
        this.parameterOrigin.set(profitLossCAAssistantModel.parameterOrigin.get());
        this.intercompanyPLRate.set(profitLossCAAssistantModel.intercompanyPLRate.get());
        this.deferredTaxRate.set(profitLossCAAssistantModel.deferredTaxRate.get());
        this.reclassPLRate.set(profitLossCAAssistantModel.reclassPLRate.get());
        this.deviatingPercentages.reset(profitLossCAAssistantModel.deviatingPercentages);
        this.intercompanyPLRateAccountRef.set(profitLossCAAssistantModel.intercompanyPLRateAccountRef.getOrNull());
        this.deferredTaxRateAccountRef.set(profitLossCAAssistantModel.deferredTaxRateAccountRef.getOrNull());
        this.reclassPLRateAccountRef.set(profitLossCAAssistantModel.reclassPLRateAccountRef.getOrNull());
        // field index 33 holds the model hash taken at the last update
        txn_set(getModelHash(), 33 + baseFieldCount);
        // Listeners are attached again only after the hash is stored, so no change handler ever
        // sees the copy itself.
        registerListeners();
    }

    /**
     * Only reads the model. Unlike validate it removes no rows, so empty filter entries and
     * half-filled table rows are passed on as they are; currentAssetsTransactionTypes and the rate
     * maps skip the incomplete ones. The Settings object is complete only when the returned
     * promise finishes.
     */
    public Promise<Settings> toSettings(AssistantExecutionContext assistantExecutionContext) {
        // The name passed here identifies these settings.
        Settings settings = new Settings("ProfitLossCASettings");
        injectGeneralSettings(settings);
        injectEliminationSettings(settings);
        injectReclassificationSettings(settings);
        injectDeferredTaxSettings(settings);
        injectPercentageSettings(settings);
        // The last step runs asynchronously and adds the consolidation units selected by the
        // filter entries to the settings built above.
        return SettingsEnhancerMethods.addAllConsolidationUnitsToSettings(settings, ProfitLossCASettings.PROFIT_LOSS_CA_CONSOLIDATION_UNITS.fieldName, assistantExecutionContext, this.consolidationUnitFilterEntries);
    }

    /**
     * Warnings go straight to the callback while the checks run, and the returned promise
     * completes once every asynchronous lookup has. The sections run in a fixed order: data level,
     * general, elimination, reclassification, deferred taxes, then percentages.
     */
    public Promise<Void> validate(@NotNull ValidationMessageCallback validationMessageCallback, @Nullable AssistantConfigurationContext assistantConfigurationContext) {
        // Runs first and edits the model. Filter rows with no unit chosen and deviating rows
        // without Company 1 are dropped silently, so the checks below never see them. Rows that
        // have Company 1 but no Company 2 are kept and reported by validateMissingCompanies.
        removeIncompleteEntries();
        // Collects one promise per asynchronous check; synchronous checks only call the callback
        // and add nothing here.
        IListBuilder builder = IListBuilder.of();
        // With a null context, or one without a remote stage alias, the default address is used.
        FiBasisActorApi fiBasisActorApi = fiBasisActorApi(assistantConfigurationContext);
        if (assistantConfigurationContext != null) {
            // The data-level check needs the configuration context and is skipped when it is null.
            // The section checks below still run.
            builder.inject(fiBasisActorApi.dataLevelApi().lookupDataLevel(assistantConfigurationContext.getDataLevelRef()).thenAwait(dataLevel -> {
                // The required period is the month after the last month of the configured
                // interval. The check passes when the data level ends in that month or later.
                // Example: an interval ending in month 6 needs a data level that reaches at least
                // month 7; a data level ending in month 6 gets the warning.
                MonthOfYear nextPeriod = assistantConfigurationContext.getPeriodInterval().last().next();
                if (!dataLevel.interval().last().isBefore(nextPeriod)) {
                    return Promise.okVoid();
                }
                // The warning is added as a TranslatableString, while the failure reason below
                // carries the same text translated to English.
                validationMessageCallback.addWarningMessage(TranslatableString.of("No cancellation can be generated in the configured data level. Extend the data level by at least one period!"));
                // Besides the warning, this returns a failed promise carrying
                // ModelChangeAfterValidationFailureReason, which is collected with the other
                // checks' promises. Most other checks only add warnings and complete normally.
                return Promise.failed(Failure.ofReason(new ModelChangeAfterValidationFailureReason(), AssistantsLocale.translate_en("No cancellation can be generated in the configured data level. Extend the data level by at least one period!"))).comment(ProfitLossCAAssistantModel.class, "lambda$validate$1", "ProfitLossCAAssistantModel.java", 442);
            }).comment(ProfitLossCAAssistantModel.class, "validate", "ProfitLossCAAssistantModel.java", 439));
        }
        // Each section adds its synchronous warnings at once and returns one promise joining its
        // own lookups, which is then added to the collected list.
        builder.inject(validateGeneralSection(validationMessageCallback, fiBasisActorApi));
        builder.inject(validateEliminationSection(validationMessageCallback, fiBasisActorApi));
        builder.inject(validateReclassificationSection(validationMessageCallback, fiBasisActorApi));
        // The deferred-tax fields are checked only when deferred taxes are switched on, the same
        // condition used by collectSovereignRefs and injectPercentageSettings.
        if (this.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES) {
            builder.inject(validateDeferredTaxSection(validationMessageCallback, fiBasisActorApi));
        }
        // Ledger mode checks the rate accounts asynchronously. Manual mode checks the deviating
        // rows synchronously and adds no promise.
        if (this.parameterOrigin.get() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
            builder.inject(validatePercentagesSection(validationMessageCallback, fiBasisActorApi));
        } else {
            validateDeviatingValues(validationMessageCallback);
        }
        // asVoid drops the individual results, so the caller sees only completion or failure of
        // the joined promise.
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * Gathers the refs this configuration depends on, gated by the same switches as validate:
     * reclass refs by their flags, deferred tax refs by deferredTaxes, and either the rate
     * accounts or the deviating-row companies by parameterOrigin.
     */
    public ISet<GenericIdentifiableRef> collectSovereignRefs() {
        SovereignRefsCollector sovereignRefsCollector = new SovereignRefsCollector();
        collectGeneralRefs(sovereignRefsCollector);
        collectEliminationRefs(sovereignRefsCollector);
        collectReclassificationRefs(sovereignRefsCollector);
        if (this.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES) {
            collectDeferredTaxRefs(sovereignRefsCollector);
        }
        if (this.parameterOrigin.get() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
            // In ledger mode only the rate accounts count; the companies of deviating rows count
            // only in manual mode.
            collectPercentageRefs(sovereignRefsCollector);
        } else {
            // Rows missing a company contribute only the company that is set.
            Iterator<Entry> it = this.deviatingPercentages.iterator();
            // Unlike validate, this reads the list as it stands, so a row without Company 1 still
            // contributes its Company 2.
            while (it.hasNext()) {
                Entry next = it.next();
                sovereignRefsCollector.addNotNull(next.getCompany1());
                sovereignRefsCollector.addNotNull(next.getCompany2());
            }
        }
        return sovereignRefsCollector.build();
    }

    /**
     * True when the current hash differs from the one stored by updateFrom. lastModelHash is a
     * transient int, so it starts at 0 on a new or materialized instance; until updateFrom runs,
     * this is true unless getModelHash() is 0. Two different states with equal hashes count as
     * unchanged. validate() itself removes incomplete rows from three lists, so running it can
     * turn this to true.
     */
    public boolean hasChanged() {
        // The index must stay the slot that _getFieldValue maps to lastModelHash. For example,
        // with a baseFieldCount of 4 this reads slot 37, which becomes case 33 after the offset is
        // subtracted. Inserting a field before lastModelHash shifts the case numbers, and the
        // literal 33 here and in updateFrom must move with them.
        return ((Integer) txn_get(33 + baseFieldCount)).intValue() != getModelHash();
    }

    /**
     * Empty set when no target adjustment level is chosen.
     */
    public ISet<Ref> getTargetAdjustmentLevelRefs() {
        return this.targetAdjustmentLevelRef.isPresent() ? ISet.of(this.targetAdjustmentLevelRef.get().getRef()) : ISet.of();
    }

    /**
     * Returns the current value, which is NO_SHIFT unless it has been changed.
     */
    public PeriodShift getPeriodShift() {
        return this.periodShift.get();
    }

    /**
     * Clears everything that names consolidation units or companies and resets the filter to ALL.
     * With ALL, validate no longer requires filter entries.
     */
    public void groupChanged() {
        // None of these three fields is observed, so no handler runs: the default rates, the rate
        // accounts and parameterOrigin survive a group change. Resetting the filter to ALL after
        // emptying its entries keeps validate's filter check satisfied.
        this.deviatingPercentages.clear();
        this.consolidationUnitFilterEntries.clear();
        this.consolidationUnitFilterSelection.set(GroupHistoryRetrievalOptions.FilterMode.ALL);
    }

    /**
     * Must be paired with unregisterListeners using the same four listener objects.
     */
    @AfterMaterializing
    private void registerListeners() {
        // These four fields are the only observed ones; editing any other field triggers nothing
        // in this class.
        this.deferredTaxes.onChanged(this.deferredTaxListener);
        this.considerReclassBalance.onChanged(this.reclassificationBSListener);
        this.considerReclassPL.onChanged(this.reclassificationPLListener);
        this.parameterOrigin.onChanged(this.parameterOriginListener);
    }

    /**
     * Called only from updateFrom. The listener objects are kept in fields so that the very
     * instances registered by registerListeners can be handed to offChanged here.
     */
    private void unregisterListeners() {
        this.deferredTaxes.offChanged(this.deferredTaxListener);
        this.considerReclassBalance.offChanged(this.reclassificationBSListener);
        this.considerReclassPL.offChanged(this.reclassificationPLListener);
        this.parameterOrigin.offChanged(this.parameterOriginListener);
    }

    /**
     * Called only in manual mode, after removeIncompleteEntries. Each of the three checks walks
     * the whole list on its own, so one row can add warnings in more than one of them.
     */
    private void validateDeviatingValues(ValidationMessageCallback validationMessageCallback) {
        validateMissingCompanies(validationMessageCallback);
        // Runs the checks for missing companies, same companies and duplicate relationships in
        // that order; each adds warnings only.
        validateDuplicateCompanies(validationMessageCallback);
        validateDuplicateRelationships(validationMessageCallback);
    }

    /**
     * Adds one warning per missing company per row. The row number is the 1-based list position,
     * so the third row is reported as 3.
     */
    private void validateMissingCompanies(ValidationMessageCallback validationMessageCallback) {
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            // Company 2 is tested before Company 1, so a row missing both reports Company 2 first.
            // When called from validate, the Company 1 branch finds nothing, because rows without
            // Company 1 were removed beforehand.
            if (next.getCompany2() == null) {
                // The row number comes from indexOf on the list, not from a running counter.
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, for the intercompany relationship in row '%3$s' no element of type '%4$s' has been chosen for Company %5$s. Please choose an element of type '%6$s'!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Deviating values"), this.deviatingPercentages.indexOf(next) + 1, TranslatableString.of("Consolidation dimension element"), "2", TranslatableString.of("Consolidation dimension element"))));
            }
            if (next.getCompany1() == null) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, for the intercompany relationship in row '%3$s' no element of type '%4$s' has been chosen for Company %5$s. Please choose an element of type '%6$s'!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Deviating values"), this.deviatingPercentages.indexOf(next) + 1, TranslatableString.of("Consolidation dimension element"), "1", TranslatableString.of("Consolidation dimension element"))));
            }
        }
    }

    /**
     * A row gets this warning when both companies are the same instance, which includes both being
     * null, or when both are set and have the same oid. A row with just one company set never
     * matches. Stops after the first hit.
     */
    private void validateDuplicateCompanies(ValidationMessageCallback validationMessageCallback) {
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            // From validate, two null companies never reach this test, since rows without Company
            // 1 are removed beforehand; in that case the oid comparison alone decides.
            if (next.getCompany1() == next.getCompany2() || (next.getCompany1() != null && next.getCompany2() != null && next.getCompany1().oid() == next.getCompany2().oid())) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the intercompany relationship in row '%4$s'! Please choose different elements!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Deviating values"), TranslatableString.of("Consolidation dimension element"), this.deviatingPercentages.indexOf(next) + 1)));
                return;
            }
        }
    }

    /**
     * Adds one warning at the first row whose company pair (by oid) equals that of a row already
     * seen, then stops. Rows missing a company never match. Later duplicates add no further message.
     */
    private void validateDuplicateRelationships(ValidationMessageCallback validationMessageCallback) {
        // Keys are ordered two-element lists of oids, so (A, B) and (B, A) count as different
        // relationships. Example: rows with oid pairs (1, 2), (3, 4), (1, 2) warn once, at the
        // third row, whereas rows (1, 2) and (2, 1) give no warning.
        Set<List<Long>> relations = new HashSet<>();
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            if (next.getCompany1() == null || next.getCompany2() == null) {
                continue;
            }
            if (!relations.add(List.of(next.getCompany1().oid(), next.getCompany2().oid()))) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, duplicate intercompany relationships exist. Please choose different elements or delete duplicates!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Deviating values"))));
                return;
            }
        }
    }

    /**
     * Only a switch to NO_DEFERRED_TAXES clears the eight account and transaction type refs.
     * Switching deferred taxes on leaves the refs as they are.
     */
    private void onDeferredTaxChanged(ObjectChangeEvent<DeferredTaxes> objectChangeEvent) {
        if (objectChangeEvent.newValue() == DeferredTaxes.NO_DEFERRED_TAXES) {
            this.deferredTaxAssetsBalanceAccountRef.clear();
            this.deferredTaxAssetsBalanceAccountTransactionTypeRef.clear();
            this.deferredTaxLiabilitiesBalanceAccountRef.clear();
            this.deferredTaxLiabilitiesBSAccountTransactionTypeRef.clear();
            this.deferredTaxPLIncomeAccountRef.clear();
            this.deferredTaxPLIncomeAccountTransactionTypeRef.clear();
            this.deferredTaxPLExpenseAccountRef.clear();
            this.deferredTaxPLExpenseAccountTransactionTypeRef.clear();
        }
    }

    /**
     * Switching the flag on keeps the refs. Only a switch to false clears the account and its
     * transaction type.
     */
    private void onReclassBalanceChanged(BooleanChangeEvent booleanChangeEvent) {
        if (booleanChangeEvent.newValue()) {
            return;
        }
        this.reclassBalanceAccountRef.clear();
        this.reclassBalanceAccountTransactionTypeRef.clear();
    }

    /**
     * Only a switch to false clears the debit and credit accounts and their transaction types.
     */
    private void onReclassPLChanged(BooleanChangeEvent booleanChangeEvent) {
        if (booleanChangeEvent.newValue()) {
            return;
        }
        this.reclassPLDebitAccountRef.clear();
        this.reclassPLDebitAccountTransactionTypeRef.clear();
        this.reclassPLCreditAccountRef.clear();
        this.reclassPLCreditAccountTransactionTypeRef.clear();
    }

    /**
     * Runs on every change of parameterOrigin. Afterwards all three rates are 0.0, no rate account
     * is set and no deviating row is left.
     */
    private void resetPercentageRates() {
        // Nothing keeps the cleared values, so switching the origin back later does not restore
        // the earlier rows, rates or accounts.
        this.intercompanyPLRateAccountRef.clear();
        this.deferredTaxRateAccountRef.clear();
        this.reclassPLRateAccountRef.clear();
        this.reclassPLRate.set(0.0d);
        this.intercompanyPLRate.set(0.0d);
        this.deferredTaxRate.set(0.0d);
        this.deviatingPercentages.clear();
    }

    /**
     * The lists returned by extractIf are discarded; only the removal matters.
     */
    private void removeIncompleteEntries() {
        // ROptional::isNull selects the filter rows that hold no unit.
        this.consolidationUnitFilterEntries.extractIf(ROptional::isNull);
        this.deviatingPercentages.extractIf(entry -> {
            return entry.getCompany1() == null;
        });
    }

    /**
     * Refs that are not chosen are left out of the settings rather than written as empty. Period
     * shift and filter mode are always written.
     */
    private void injectGeneralSettings(Settings settings) {
        if (this.baseAdjustmentLevelElementRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_BASE_LAYER.fieldName, this.baseAdjustmentLevelElementRef.get().getRef());
        }
        if (this.targetAdjustmentLevelRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_TARGET_ADJUSTMENT_LEVEL.fieldName, this.targetAdjustmentLevelRef.get().getRef());
        }
        // Period shift and filter mode are written unconditionally; the consolidation units for
        // the filter are added later in toSettings under their own key.
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_POSTING_SHIFT.fieldName, this.periodShift.get());
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_CONSOLIDATION_UNITS_FILTER.fieldName, this.consolidationUnitFilterSelection.get());
    }

    /**
     * The account and its transaction type are written independently, so either one can reach the
     * settings without the other.
     */
    private void injectEliminationSettings(Settings settings) {
        if (this.eliminationInPLAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT.fieldName, this.eliminationInPLAccountRef.get().getRef());
        }
        if (this.eliminationInPLAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT_TRANSACTION_TYPE.fieldName, this.eliminationInPLAccountTransactionTypeRef.get().getRef());
        }
        // Only complete table rows reach this map.
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_CURRENT_ASSETS_CATEGORY_TRANSACTION_TYPE.fieldName, currentAssetsTransactionTypes());
    }

    /**
     * deferredTaxes is written but not consulted here, so each ref reaches the settings whenever
     * present. With NO_DEFERRED_TAXES the refs are normally empty because onDeferredTaxChanged
     * clears them on that switch.
     */
    private void injectDeferredTaxSettings(Settings settings) {
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX.fieldName, this.deferredTaxes.get());
        if (this.deferredTaxAssetsBalanceAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT.fieldName, this.deferredTaxAssetsBalanceAccountRef.get().getRef());
        }
        if (this.deferredTaxAssetsBalanceAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT_TRANSACTION_TYPE.fieldName, this.deferredTaxAssetsBalanceAccountTransactionTypeRef.get().getRef());
        }
        if (this.deferredTaxLiabilitiesBalanceAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT.fieldName, this.deferredTaxLiabilitiesBalanceAccountRef.get().getRef());
        }
        if (this.deferredTaxLiabilitiesBSAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT_TRANSACTION_TYPE.fieldName, this.deferredTaxLiabilitiesBSAccountTransactionTypeRef.get().getRef());
        }
        if (this.deferredTaxPLIncomeAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT.fieldName, this.deferredTaxPLIncomeAccountRef.get().getRef());
        }
        if (this.deferredTaxPLIncomeAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT_TRANSACTION_TYPE.fieldName, this.deferredTaxPLIncomeAccountTransactionTypeRef.get().getRef());
        }
        if (this.deferredTaxPLExpenseAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT.fieldName, this.deferredTaxPLExpenseAccountRef.get().getRef());
        }
        if (this.deferredTaxPLExpenseAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT_TRANSACTION_TYPE.fieldName, this.deferredTaxPLExpenseAccountTransactionTypeRef.get().getRef());
        }
    }

    /**
     * Both flags are written as booleans every time. The refs are written whenever present without
     * checking the flags; after a switch to false they are empty because the listeners cleared
     * them.
     */
    private void injectReclassificationSettings(Settings settings) {
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS.fieldName, this.considerReclassBalance.isTrue());
        if (this.reclassBalanceAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT.fieldName, this.reclassBalanceAccountRef.get().getRef());
        }
        if (this.reclassBalanceAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT_TRANSACTION_TYPE.fieldName, this.reclassBalanceAccountTransactionTypeRef.get().getRef());
        }
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL.fieldName, this.considerReclassPL.isTrue());
        if (this.reclassPLDebitAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT.fieldName, this.reclassPLDebitAccountRef.get().getRef());
        }
        if (this.reclassPLDebitAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT_TRANSACTION_TYPE.fieldName, this.reclassPLDebitAccountTransactionTypeRef.get().getRef());
        }
        if (this.reclassPLCreditAccountRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT.fieldName, this.reclassPLCreditAccountRef.get().getRef());
        }
        if (this.reclassPLCreditAccountTransactionTypeRef.isPresent()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT_TRANSACTION_TYPE.fieldName, this.reclassPLCreditAccountTransactionTypeRef.get().getRef());
        }
    }

    /**
     * The three default rates are always written, even when 0.0. The intercompany map is always
     * written. The reclass map is written only with considerReclassPL, and the deferred tax map
     * only when deferred taxes are on.
     */
    private void injectPercentageSettings(Settings settings) {
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE.fieldName, this.intercompanyPLRate.get());
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE.fieldName, this.deferredTaxRate.get());
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE.fieldName, this.reclassPLRate.get());
        // Built from deviatingPercentages, which in ledger mode is emptied whenever the origin
        // changes.
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_INTERCOMPANY_PL_RATE.fieldName, intercompanyPLRateMap());
        if (this.considerReclassPL.isTrue()) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_RECLASS_PL_RATE.fieldName, reclassPLRateMap());
        }
        if (this.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES) {
            settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_DEFERRED_TAX_RATE.fieldName, deferredTaxRateMap());
        }
        settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_PARAMETER_ORIGIN.fieldName, this.parameterOrigin.get());
        // Rate accounts reach the settings only in ledger mode, even if some are still set.
        if (this.parameterOrigin.get() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {
            if (this.intercompanyPLRateAccountRef.isPresent()) {
                settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE_ACCOUNT.fieldName, this.intercompanyPLRateAccountRef.get().getRef());
            }
            if (this.deferredTaxRateAccountRef.isPresent()) {
                settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE_ACCOUNT.fieldName, this.deferredTaxRateAccountRef.get().getRef());
            }
            if (this.reclassPLRateAccountRef.isPresent()) {
                settings.inject(ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_PL_RATE_ACCOUNT.fieldName, this.reclassPLRateAccountRef.get().getRef());
            }
        }
    }

    /**
     * Rows missing either the category or the transaction type are skipped. Example: rows (C1, T1)
     * and (C2, none) give {C1→T1}.
     */
    private IMap<CategoryRef, TransactionTypeRef> currentAssetsTransactionTypes() {
        IMapBuilder builder = IMapBuilder.of();
        Iterator<CategoryTableEntry> it = this.currentAssetsCategoryTransactionTypeRefs.iterator();
        while (it.hasNext()) {
            CategoryTableEntry next = it.next();
            if (next.getTransactionType() != null && next.getCategory() != null) {
                // The casts expect the entry's category ref to be a CategoryRef and its
                // transaction type ref a TransactionTypeRef; any other kind of ref throws
                // ClassCastException.
                builder.inject((CategoryRef) next.getCategory().getRef(), (TransactionTypeRef) next.getTransactionType().getRef());
            }
        }
        return builder.build();
    }

    /**
     * Returns empty when the row's deviating values are not a PercentageEntry. Such rows are
     * skipped by all three rate maps.
     */
    private Optional<PercentageEntry> percentageEntryOf(Entry entry) {
        DeviatingValues deviatingValues = entry.getDeviatingValues();
        return deviatingValues instanceof PercentageEntry ? Optional.of((PercentageEntry) deviatingValues) : Optional.empty();
    }

    /**
     * Unlike the two maps below, a rate of 0.0 is kept here, because the intercompany map is
     * always written and a zero override is a real value. Example: a row (A, B) with rates 5.0 /
     * 0.0 / 0.0 gives {(A,B)→5.0} here and empty maps for reclass and deferred taxes.
     */
    private IMap<Relation<ConsolidationDimensionElementRef>, Double> intercompanyPLRateMap() {
        // Every row that passes the checks injects its company pair and rate into a mutable map,
        // and an immutable IMap of that map's contents is returned.
        WMap map = WMap.of();
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            percentageEntryOf(next).ifPresent(percentageEntry -> {
                double rate = percentageEntry.getIntercompanyPLRate().get();
                // The rate is read before the company check, but rows missing either company never
                // reach the map.
                if (next.getCompany1() == null || next.getCompany2() == null) {
                    return;
                }
                // Relation.of keeps the order Company 1, Company 2, the same order
                // validateDuplicateRelationships uses for its oid pairs.
                map.inject(Relation.of((ConsolidationDimensionElementRef) next.getCompany1().getRef(), (ConsolidationDimensionElementRef) next.getCompany2().getRef()), Double.valueOf(rate));
            });
        }
        return IMap.ofAll(map);
    }

    /**
     * A deviating reclass rate of exactly 0.0 writes no entry. -0.0 is skipped too, since it
     * compares equal to 0.0.
     */
    private IMap<Relation<ConsolidationDimensionElementRef>, Double> reclassPLRateMap() {
        WMap map = WMap.of();
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            percentageEntryOf(next).ifPresent(percentageEntry -> {
                double rate = percentageEntry.getReclassPLRate().get();
                // Example: rows (A, B) with reclass rate 2.5 and (C, D) with 0.0 give {(A,B)→2.5}.
                // The map is built only when considerReclassPL is true.
                if (next.getCompany1() == null || next.getCompany2() == null || rate == 0.0d) {
                    return;
                }
                map.inject(Relation.of((ConsolidationDimensionElementRef) next.getCompany1().getRef(), (ConsolidationDimensionElementRef) next.getCompany2().getRef()), Double.valueOf(rate));
            });
        }
        return IMap.ofAll(map);
    }

    /**
     * A deviating deferred tax rate of exactly 0.0 writes no entry, the same rule as
     * reclassPLRateMap.
     */
    private IMap<Relation<ConsolidationDimensionElementRef>, Double> deferredTaxRateMap() {
        WMap map = WMap.of();
        Iterator<Entry> it = this.deviatingPercentages.iterator();
        while (it.hasNext()) {
            Entry next = it.next();
            percentageEntryOf(next).ifPresent(percentageEntry -> {
                double rate = percentageEntry.getDeferredTaxRate().get();
                // Example: rows (A, B) at 0.0 and (C, D) at 30.0 give {(C,D)→30.0}. The map is
                // built only when deferred taxes are on.
                if (next.getCompany1() == null || next.getCompany2() == null || rate == 0.0d) {
                    return;
                }
                map.inject(Relation.of((ConsolidationDimensionElementRef) next.getCompany1().getRef(), (ConsolidationDimensionElementRef) next.getCompany2().getRef()), Double.valueOf(rate));
            });
        }
        return IMap.ofAll(map);
    }

    /**
     * Called once per validate; every section check of that run uses the returned instance.
     */
    @NotNull
    private FiBasisActorApi fiBasisActorApi(@Nullable AssistantConfigurationContext assistantConfigurationContext) {
        // Routes the API calls to the remote stage named in the context when one is given.
        return (assistantConfigurationContext == null || assistantConfigurationContext.getRemoteStageAlias() == null) ? FiBasisActorApi.of(FiBasisActorApi.ADDRESS) : FiBasisActorApi.of(FiBasisActorApi.ADDRESS.withRemoteStageAlias(assistantConfigurationContext.getRemoteStageAlias()));
    }

    /**
     * Only an AccountRef is looked up. Any other Ref kind returns an already completed promise
     * with no check. A mismatch only adds a warning. The arguments list must supply a value for
     * every placeholder in the message.
     */
    @NotNull
    private Promise<Void> checkAccountProperties(@NotNull FiBasisActorApi fiBasisActorApi, Ref ref, ValidationMessageCallback validationMessageCallback, IList<Object> arguments, @UIText(UIText.Language.EN) String message, @Nullable PeriodType periodType, @Nullable Category.DataType dataType) {
        if (ref instanceof AccountRef) {
            return fiBasisActorApi.categoryApi().lookupAccount((AccountRef) ref).thenDontWait(account -> {
                // the data type is only checked when both the period type and the data type are given
                boolean wrongPeriodType = periodType != null && account.periodType() != periodType;
                // For example, a period type of BALANCE_WITH_CARRY_FORWARD with a data type of
                // PERCENTAGE flags an account that matches the period type but has another data
                // type.
                boolean wrongDataType = periodType != null && dataType != null && account.dataType() != dataType;
                // One message covers both mismatches, so the warning does not say which property
                // was wrong.
                if (wrongPeriodType || wrongDataType) {
                    validationMessageCallback.addWarningMessage(TranslatableString.of(message, arguments));
                }
            }).comment(ProfitLossCAAssistantModel.class, "checkAccountProperties", "ProfitLossCAAssistantModel.java", 907);
        }
        return Promise.okVoid();
    }

    /**
     * Missing refs only add warnings. Only a set base ref causes a lookup, so with no base ref the
     * returned promise joins an empty list.
     */
    private Promise<Void> validateGeneralSection(ValidationMessageCallback validationMessageCallback, FiBasisActorApi fiBasisActorApi) {
        IListBuilder builder = IListBuilder.of();
        if (!this.baseAdjustmentLevelElementRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!", IList.of(TranslatableString.of("General"), TranslatableString.of("Adjustment level group without adjustment levels for consolidation postings"), TranslatableString.of("Basis"))));
        } else {
            // The stored ref must be an AdjustmentLevelGroupRef, otherwise the cast throws.
            builder.inject(fiBasisActorApi.adjustmentLevelElementApi().lookupAdjustmentLevelElement((AdjustmentLevelGroupRef) this.baseAdjustmentLevelElementRef.get().getRef()).thenAwait(adjustmentLevelElement -> {
                // A non-consolidatable element is the valid case. A consolidatable one is rejected
                // with a warning and a failed promise, the same way as the data-level check.
                if (!adjustmentLevelElement.ref().isConsolidatable()) {
                    return Promise.okVoid();
                }
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!", IList.of(TranslatableString.of("General"), adjustmentLevelElement.name, TranslatableString.of("Adjustment level group without adjustment levels for consolidation postings"))));
                // Unlike the warning, whose arguments are TranslatableStrings, the failure text
                // and each of its two arguments are translated to English with translate_en.
                return Promise.failed(Failure.ofReason(new ModelChangeAfterValidationFailureReason(), AssistantsLocale.translate_en("The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please choose a new valid element of type '%2$s' as base adjustment level group!", List.of("General", "Adjustment level group without adjustment levels for consolidation postings").stream().map(AssistantsLocale::translate_en).collect(IList.collector())))).comment(ProfitLossCAAssistantModel.class, "lambda$validateGeneralSection$8", "ProfitLossCAAssistantModel.java", 943);
            }).comment(ProfitLossCAAssistantModel.class, "validateGeneralSection", "ProfitLossCAAssistantModel.java", 933));
        }
        if (!this.targetAdjustmentLevelRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!", IList.of(TranslatableString.of("General"), TranslatableString.of("Adjustment level for consolidation postings"), TranslatableString.of("Target"))));
        }
        // A filter other than ALL needs at least one unit. Null rows were already removed at the
        // start of validate, so a list holding only empty rows gets this warning.
        if (this.consolidationUnitFilterSelection.get() != GroupHistoryRetrievalOptions.FilterMode.ALL && !this.consolidationUnitFilterEntries.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!", IList.of(TranslatableString.of("General"), TranslatableString.of("Consolidation area"), TranslatableString.of("Consolidation unit"))));
        }
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * The warnings for the table, the account and the transaction type are independent of one
     * another. Only the account causes a lookup, so at most one promise is joined.
     */
    private Promise<Void> validateEliminationSection(@NotNull ValidationMessageCallback validationMessageCallback, @NotNull FiBasisActorApi fiBasisActorApi) {
        IListBuilder builder = IListBuilder.of();
        // A second edit of the model during validation. Table rows for which
        // CategoryTableEntry::isEmpty is true are removed before the emptiness check, so a table
        // of blank rows counts as empty.
        this.currentAssetsCategoryTransactionTypeRefs.extractIf(CategoryTableEntry::isEmpty);
        if (!this.currentAssetsCategoryTransactionTypeRefs.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the table is empty. Please choose at least one element of type '%3$s' or '%4$s'!", IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the balance sheet"), TranslatableString.of("Account"), TranslatableString.of("Item"))));
        } else {
            // These flags limit each kind of warning to one per validation, however many rows lack
            // a category or a transaction type.
            WBoolean categoryWarningShown = WBoolean.ofFalse();
            WBoolean transactionTypeWarningShown = WBoolean.ofFalse();
            Iterator<CategoryTableEntry> it = this.currentAssetsCategoryTransactionTypeRefs.iterator();
            while (it.hasNext()) {
                CategoryTableEntry next = it.next();
                if (next.getCategory() == null && categoryWarningShown.isFalse()) {
                    categoryWarningShown.set(true);
                    validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the table is empty. Please choose at least one element of type '%3$s' or '%4$s'!", IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the balance sheet"), TranslatableString.of("Account"), TranslatableString.of("Item"))));
                }
                if (next.getTransactionType() == null && transactionTypeWarningShown.isFalse()) {
                    transactionTypeWarningShown.set(true);
                    validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, an element of type '%3$s' has not been chosen for every element of type '%4$s' or '%5$s' in the table!", IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the balance sheet"), TranslatableString.of("Transaction type"), TranslatableString.of("Account"), TranslatableString.of("Item"))));
                }
            }
        }
        if (!this.eliminationInPLAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the statement of profit or loss"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
        } else {
            IList arguments = IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the statement of profit or loss"), TranslatableString.of("Account"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
            // The elimination account must have period type TRANSACTION_FIGURE. The data type is
            // not checked because null is passed for it. The four arguments fill the four
            // placeholders of the message.
            builder.inject(checkAccountProperties(fiBasisActorApi, this.eliminationInPLAccountRef.get().getRef(), validationMessageCallback, arguments, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen. Please choose an element of type '%3$s' with period type '%4$s'!", PeriodType.TRANSACTION_FIGURE, null));
        }
        // A missing transaction type only adds a warning; no lookup is made for it.
        if (!this.eliminationInPLAccountTransactionTypeRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Elimination"), TranslatableString.of("Elimination in the statement of profit or loss"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
        }
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * The balance-sheet accounts and all transaction types are only checked for presence. The
     * income and expense accounts are also looked up for period type TRANSACTION_FIGURE.
     */
    private Promise<Void> validateDeferredTaxSection(@NotNull ValidationMessageCallback validationMessageCallback, @NotNull FiBasisActorApi fiBasisActorApi) {
        IListBuilder builder = IListBuilder.of();
        if (!this.deferredTaxAssetsBalanceAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax assets"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
        }
        if (!this.deferredTaxAssetsBalanceAccountTransactionTypeRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax assets"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
        }
        if (!this.deferredTaxLiabilitiesBalanceAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax liabilities"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
        }
        if (!this.deferredTaxLiabilitiesBSAccountTransactionTypeRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax liabilities"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
        }
        if (!this.deferredTaxPLIncomeAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax income"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
        } else {
            // Five arguments for five placeholders: tab, area, field name, element type and period
            // type, with Account given for both the field name and the element type.
            IList incomeArguments = IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax income"), TranslatableString.of("Account"), TranslatableString.of("Account"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
            builder.inject(checkAccountProperties(fiBasisActorApi, this.deferredTaxPLIncomeAccountRef.get().getRef(), validationMessageCallback, incomeArguments, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for the field '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!", PeriodType.TRANSACTION_FIGURE, null));
        }
        if (!this.deferredTaxPLIncomeAccountTransactionTypeRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax income"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
        }
        if (!this.deferredTaxPLExpenseAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax expense"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
        } else {
            IList expenseArguments = IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax expense"), TranslatableString.of("Account"), TranslatableString.of("Account"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
            builder.inject(checkAccountProperties(fiBasisActorApi, this.deferredTaxPLExpenseAccountRef.get().getRef(), validationMessageCallback, expenseArguments, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for the field '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!", PeriodType.TRANSACTION_FIGURE, null));
        }
        if (!this.deferredTaxPLExpenseAccountTransactionTypeRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Deferred taxes"), TranslatableString.of("Deferred tax expense"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
        }
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * Each area is checked only while its flag is on. The debit and credit accounts are also
     * looked up for period type TRANSACTION_FIGURE.
     */
    private Promise<Void> validateReclassificationSection(ValidationMessageCallback validationMessageCallback, @NotNull FiBasisActorApi fiBasisActorApi) {
        IListBuilder builder = IListBuilder.of();
        if (this.considerReclassBalance.isTrue()) {
            if (!this.reclassBalanceAccountRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Balance sheet"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
            }
            if (!this.reclassBalanceAccountTransactionTypeRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Balance sheet"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
            }
        }
        if (this.considerReclassPL.isTrue()) {
            if (!this.reclassPLDebitAccountRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Debit reclassification"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
            } else {
                // Built only when the debit account is set, since only then is a lookup made; the
                // credit branch below follows the same pattern.
                IList debitArguments = IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Debit reclassification"), TranslatableString.of("Account"), TranslatableString.of("Account"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
                builder.inject(checkAccountProperties(fiBasisActorApi, this.reclassPLDebitAccountRef.get().getRef(), validationMessageCallback, debitArguments, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for the field '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!", PeriodType.TRANSACTION_FIGURE, null));
            }
            if (!this.reclassPLDebitAccountTransactionTypeRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Debit reclassification"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
            }
            if (!this.reclassPLCreditAccountRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Credit reclassification"), TranslatableString.of("Account"), TranslatableString.of("Account"))));
            } else {
                IList creditArguments = IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Credit reclassification"), TranslatableString.of("Account"), TranslatableString.of("Account"), TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng));
                builder.inject(checkAccountProperties(fiBasisActorApi, this.reclassPLCreditAccountRef.get().getRef(), validationMessageCallback, creditArguments, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for the field '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!", PeriodType.TRANSACTION_FIGURE, null));
            }
            if (!this.reclassPLCreditAccountTransactionTypeRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Reclassifications"), TranslatableString.of("Credit reclassification"), TranslatableString.of("Transaction type"), TranslatableString.of("Transaction type"))));
            }
        }
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * In ledger mode the intercompany rate account is always required. The reclass rate account is
     * required only with considerReclassPL, and the deferred tax rate account only with deferred
     * taxes.
     */
    private Promise<Void> validatePercentagesSection(@NotNull ValidationMessageCallback validationMessageCallback, @NotNull FiBasisActorApi fiBasisActorApi) {
        IListBuilder builder = IListBuilder.of();
        if (!this.intercompanyPLRateAccountRef.isPresent()) {
            validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Statistical ledger account(s)"), TranslatableString.of("Account for share of intercompany profit or loss"), TranslatableString.of("Account"))));
        } else {
            // The placeholders map to the tab Percentages, the field name, the element type
            // Account, the data type PERCENTAGE and the period type BALANCE_WITH_CARRY_FORWARD.
            // This message has no area, unlike the empty-field warning above.
            IList intercompanyArguments = IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Account for share of intercompany profit or loss"), TranslatableString.of("Account"), TranslatableString.of(Category.DataType.PERCENTAGE.nameEng), TranslatableString.of(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng));
            // The account needs both data type PERCENTAGE and period type
            // BALANCE_WITH_CARRY_FORWARD; a mismatch in either gives the same warning.
            builder.inject(checkAccountProperties(fiBasisActorApi, this.intercompanyPLRateAccountRef.get().getRef(), validationMessageCallback, intercompanyArguments, "On the '%1$s' tab, a wrong element has been chosen for the field '%2$s'. Please choose an element of type '%3$s' with data type '%4$s' and period type '%5$s'!", PeriodType.BALANCE_WITH_CARRY_FORWARD, Category.DataType.PERCENTAGE));
        }
        // The same condition that injectPercentageSettings uses for the deviating reclass map.
        if (this.considerReclassPL.isTrue()) {
            if (!this.reclassPLRateAccountRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Statistical ledger account(s)"), TranslatableString.of("Reclassification rate account (statement of profit or loss)"), TranslatableString.of("Account"))));
            } else {
                IList reclassArguments = IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Reclassification rate account (statement of profit or loss)"), TranslatableString.of("Account"), TranslatableString.of(Category.DataType.PERCENTAGE.nameEng), TranslatableString.of(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng));
                builder.inject(checkAccountProperties(fiBasisActorApi, this.reclassPLRateAccountRef.get().getRef(), validationMessageCallback, reclassArguments, "On the '%1$s' tab, a wrong element has been chosen for the field '%2$s'. Please choose an element of type '%3$s' with data type '%4$s' and period type '%5$s'!", PeriodType.BALANCE_WITH_CARRY_FORWARD, Category.DataType.PERCENTAGE));
            }
        }
        // The same condition as the deferred tax section of validate and the deviating deferred
        // tax map.
        if (this.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES) {
            if (!this.deferredTaxRateAccountRef.isPresent()) {
                validationMessageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!", IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Statistical ledger account(s)"), TranslatableString.of("Deferred tax rate account"), TranslatableString.of("Account"))));
            } else {
                IList deferredTaxArguments = IList.of(TranslatableString.of("Percentages"), TranslatableString.of("Deferred tax rate account"), TranslatableString.of("Account"), TranslatableString.of(Category.DataType.PERCENTAGE.nameEng), TranslatableString.of(PeriodType.BALANCE_WITH_CARRY_FORWARD.nameEng));
                builder.inject(checkAccountProperties(fiBasisActorApi, this.deferredTaxRateAccountRef.get().getRef(), validationMessageCallback, deferredTaxArguments, "On the '%1$s' tab, a wrong element has been chosen for the field '%2$s'. Please choose an element of type '%3$s' with data type '%4$s' and period type '%5$s'!", PeriodType.BALANCE_WITH_CARRY_FORWARD, Category.DataType.PERCENTAGE));
            }
        }
        return Promise.ofAll(builder.build()).asVoid();
    }

    /**
     * Adds the base and target refs when present and the chosen filter units whatever the filter
     * mode, so units left in the list while the mode is ALL still count.
     */
    private void collectGeneralRefs(SovereignRefsCollector sovereignRefsCollector) {
        sovereignRefsCollector.addIfPresent(this.baseAdjustmentLevelElementRef);
        sovereignRefsCollector.addIfPresent(this.targetAdjustmentLevelRef);
        // Empty filter rows are skipped, so only chosen units are collected.
        sovereignRefsCollector.addAll(this.consolidationUnitFilterEntries.filter(ROptional::isPresent).map(ROptional::get).collect(WList.collector()));
    }

    /**
     * Unlike the reclassification refs, these are not gated by any switch: the elimination
     * account, its transaction type and every set table column are always collected.
     */
    private void collectEliminationRefs(SovereignRefsCollector sovereignRefsCollector) {
        sovereignRefsCollector.addIfPresent(this.eliminationInPLAccountRef);
        sovereignRefsCollector.addIfPresent(this.eliminationInPLAccountTransactionTypeRef);
        // Columns left empty in a table row are skipped.
        this.currentAssetsCategoryTransactionTypeRefs.forEach(categoryTableEntry -> {
            sovereignRefsCollector.addNotNull(categoryTableEntry.getCategory());
            sovereignRefsCollector.addNotNull(categoryTableEntry.getTransactionType());
        });
    }

    /**
     * Refs of a reclass area count only while its flag is on, matching what
     * validateReclassificationSection checks.
     */
    private void collectReclassificationRefs(SovereignRefsCollector sovereignRefsCollector) {
        if (this.considerReclassBalance.isTrue()) {
            sovereignRefsCollector.addIfPresent(this.reclassBalanceAccountRef);
            sovereignRefsCollector.addIfPresent(this.reclassBalanceAccountTransactionTypeRef);
        }
        if (this.considerReclassPL.isTrue()) {
            sovereignRefsCollector.addIfPresent(this.reclassPLDebitAccountRef);
            sovereignRefsCollector.addIfPresent(this.reclassPLDebitAccountTransactionTypeRef);
            sovereignRefsCollector.addIfPresent(this.reclassPLCreditAccountRef);
            sovereignRefsCollector.addIfPresent(this.reclassPLCreditAccountTransactionTypeRef);
        }
    }

    /**
     * Called only while deferredTaxes is DEFERRED_TAXES.
     */
    private void collectDeferredTaxRefs(SovereignRefsCollector sovereignRefsCollector) {
        sovereignRefsCollector.addIfPresent(this.deferredTaxAssetsBalanceAccountRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxAssetsBalanceAccountTransactionTypeRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxLiabilitiesBalanceAccountRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxLiabilitiesBSAccountTransactionTypeRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxPLIncomeAccountRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxPLIncomeAccountTransactionTypeRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxPLExpenseAccountRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxPLExpenseAccountTransactionTypeRef);
    }

    /**
     * Called only in ledger mode. Unlike validatePercentagesSection, it adds all three rate
     * accounts when present, without consulting considerReclassPL or deferredTaxes.
     */
    private void collectPercentageRefs(SovereignRefsCollector sovereignRefsCollector) {
        sovereignRefsCollector.addIfPresent(this.intercompanyPLRateAccountRef);
        sovereignRefsCollector.addIfPresent(this.deferredTaxRateAccountRef);
        sovereignRefsCollector.addIfPresent(this.reclassPLRateAccountRef);
    }

    /**
     * The same value for every instance, taken from BEAM_INFO.
     */
    @GeneratedBySuperJava
    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }

    /**
     * Reads the superclass part first, then the persisted fields in exactly the order $write
     * writes them. That order is the stream format, so adding or moving a field means changing
     * both methods together, along with the slot numbers.
     */
    @GeneratedBySuperJava
    protected ProfitLossCAAssistantModel(BeamableObjectReader beamableObjectReader) throws IOException {
        super(beamableObjectReader);
        // A single ValueReader, opened at the first field, serves every following read in turn.
        ValueReader position = beamableObjectReader.position("baseAdjustmentLevelElementRef");
        // Each generic holder gets one reader for its element type, here the NamedRef inside the
        // WOptional.
        this.baseAdjustmentLevelElementRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader -> {
            return (NamedRef) reader.readBeamable(NamedRef.class);
        }});
        this.targetAdjustmentLevelRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader2 -> {
            return (NamedRef) reader2.readBeamable(NamedRef.class);
        }});
        this.periodShift = (WObject) position.readBeamable(WObject.class, new GenericReader[]{reader3 -> {
            return (PeriodShift) reader3.readBeamable(PeriodShift.class);
        }});
        this.consolidationUnitFilterSelection = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader4 -> {
            return (GroupHistoryRetrievalOptions.FilterMode) reader4.readBeamable(GroupHistoryRetrievalOptions.FilterMode.class);
        }});
        // A list of optionals needs two nested readers: the outer one reads each WOptional row,
        // the inner one the NamedRef it may hold.
        this.consolidationUnitFilterEntries = (WList) position.readBeamable(WList.class, new GenericReader[]{reader5 -> {
            return (WOptional) reader5.readBeamable(WOptional.class, new GenericReader[]{innerReader -> {
                return (NamedRef) innerReader.readBeamable(NamedRef.class);
            }});
        }});
        this.eliminationInPLAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader6 -> {
            return (NamedRef) reader6.readBeamable(NamedRef.class);
        }});
        this.eliminationInPLAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader7 -> {
            return (NamedRef) reader7.readBeamable(NamedRef.class);
        }});
        this.currentAssetsCategoryTransactionTypeRefs = (WList) position.readBeamable(WList.class, new GenericReader[]{reader8 -> {
            return (CategoryTableEntry) reader8.readBeamable(CategoryTableEntry.class);
        }});
        // Boolean and double holders need no element reader.
        this.considerReclassBalance = (WBoolean) position.readBeamable(WBoolean.class);
        this.reclassBalanceAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader9 -> {
            return (NamedRef) reader9.readBeamable(NamedRef.class);
        }});
        this.reclassBalanceAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader10 -> {
            return (NamedRef) reader10.readBeamable(NamedRef.class);
        }});
        this.considerReclassPL = (WBoolean) position.readBeamable(WBoolean.class);
        this.reclassPLDebitAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader11 -> {
            return (NamedRef) reader11.readBeamable(NamedRef.class);
        }});
        this.reclassPLDebitAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader12 -> {
            return (NamedRef) reader12.readBeamable(NamedRef.class);
        }});
        this.reclassPLCreditAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader13 -> {
            return (NamedRef) reader13.readBeamable(NamedRef.class);
        }});
        this.reclassPLCreditAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader14 -> {
            return (NamedRef) reader14.readBeamable(NamedRef.class);
        }});
        // deferredTaxes arrives before its eight refs, but no listener exists yet, so the refs are
        // read as stored whatever the switch says.
        this.deferredTaxes = (WObject) position.readBeamable(WObject.class, new GenericReader[]{reader15 -> {
            return (DeferredTaxes) reader15.readBeamable(DeferredTaxes.class);
        }});
        this.deferredTaxAssetsBalanceAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader16 -> {
            return (NamedRef) reader16.readBeamable(NamedRef.class);
        }});
        this.deferredTaxAssetsBalanceAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader17 -> {
            return (NamedRef) reader17.readBeamable(NamedRef.class);
        }});
        this.deferredTaxLiabilitiesBalanceAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader18 -> {
            return (NamedRef) reader18.readBeamable(NamedRef.class);
        }});
        this.deferredTaxLiabilitiesBSAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader19 -> {
            return (NamedRef) reader19.readBeamable(NamedRef.class);
        }});
        this.deferredTaxPLIncomeAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader20 -> {
            return (NamedRef) reader20.readBeamable(NamedRef.class);
        }});
        this.deferredTaxPLIncomeAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader21 -> {
            return (NamedRef) reader21.readBeamable(NamedRef.class);
        }});
        this.deferredTaxPLExpenseAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader22 -> {
            return (NamedRef) reader22.readBeamable(NamedRef.class);
        }});
        this.deferredTaxPLExpenseAccountTransactionTypeRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader23 -> {
            return (NamedRef) reader23.readBeamable(NamedRef.class);
        }});
        this.intercompanyPLRate = (WDouble) position.readBeamable(WDouble.class);
        this.deferredTaxRate = (WDouble) position.readBeamable(WDouble.class);
        this.reclassPLRate = (WDouble) position.readBeamable(WDouble.class);
        this.deviatingPercentages = (WList) position.readBeamable(WList.class, new GenericReader[]{reader24 -> {
            return (Entry) reader24.readBeamable(Entry.class);
        }});
        // parameterOrigin is read as a plain value; its listener is attached only afterwards, so
        // materializing never triggers resetPercentageRates.
        this.parameterOrigin = (WObject) position.readBeamable(WObject.class, new GenericReader[]{reader25 -> {
            return (ParameterOrigin) reader25.readBeamable(ParameterOrigin.class);
        }});
        this.intercompanyPLRateAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader26 -> {
            return (NamedRef) reader26.readBeamable(NamedRef.class);
        }});
        this.deferredTaxRateAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader27 -> {
            return (NamedRef) reader27.readBeamable(NamedRef.class);
        }});
        this.reclassPLRateAccountRef = (WOptional) position.readBeamable(WOptional.class, new GenericReader[]{reader28 -> {
            return (NamedRef) reader28.readBeamable(NamedRef.class);
        }});
        // The listeners are transient and absent from the stream, so they are recreated and
        // registered only after every observed field has been read.
        this.deferredTaxListener = createDeferredTaxListener();
        this.reclassificationPLListener = createReclassificationPLListener();
        this.reclassificationBSListener = createReclassificationBSListener();
        this.parameterOriginListener = createParameterOriginListener();
        registerListeners();
        // Validation runs last, against the finished instance with its listeners already attached.
        beamableObjectReader.validate(this, BEAM_INFO);
    }

    /**
     * Writes the superclass part, then each persisted field in the reading constructor's order.
     * lastModelHash and the four listeners are not written.
     */
    @GeneratedBySuperJava
    protected static void $write(ProfitLossCAAssistantModel profitLossCAAssistantModel, ValueWriter valueWriter) throws IOException {
        AbstractAssistantModel.$write(profitLossCAAssistantModel, valueWriter);
        // Each writeBeamable returns the writer, so the fields form one chain; an IOException
        // stops the chain and propagates to the caller.
        valueWriter.writeBeamable(profitLossCAAssistantModel.baseAdjustmentLevelElementRef, new GenericWriter[]{(valueWriter2, beamable) -> {
            valueWriter2.writeBeamable((Beamable) beamable);
        }}).writeBeamable(profitLossCAAssistantModel.targetAdjustmentLevelRef, new GenericWriter[]{(valueWriter3, beamable2) -> {
            valueWriter3.writeBeamable((Beamable) beamable2);
        }}).writeBeamable(profitLossCAAssistantModel.periodShift, new GenericWriter[]{(valueWriter4, beamable3) -> {
            valueWriter4.writeBeamable((Beamable) beamable3);
        }}).writeBeamable(profitLossCAAssistantModel.consolidationUnitFilterSelection, new GenericWriter[]{(valueWriter5, beamable4) -> {
            valueWriter5.writeBeamable((Beamable) beamable4);
        }}).writeBeamable(profitLossCAAssistantModel.consolidationUnitFilterEntries, new GenericWriter[]{(valueWriter6, wOptional) -> {
            // Filter entries are a list of optionals, so each element is written as an optional
            // with its own element writer.
            _lambda$$write$superjava$29(valueWriter6, (WOptional) wOptional);
        }}).writeBeamable(profitLossCAAssistantModel.eliminationInPLAccountRef, new GenericWriter[]{(valueWriter7, beamable5) -> {
            valueWriter7.writeBeamable((Beamable) beamable5);
        }}).writeBeamable(profitLossCAAssistantModel.eliminationInPLAccountTransactionTypeRef, new GenericWriter[]{(valueWriter8, beamable6) -> {
            valueWriter8.writeBeamable((Beamable) beamable6);
        }}).writeBeamable(profitLossCAAssistantModel.currentAssetsCategoryTransactionTypeRefs, new GenericWriter[]{(valueWriter9, beamable7) -> {
            valueWriter9.writeBeamable((Beamable) beamable7);
        }}).writeBeamable(profitLossCAAssistantModel.considerReclassBalance).writeBeamable(profitLossCAAssistantModel.reclassBalanceAccountRef, new GenericWriter[]{(valueWriter10, beamable8) -> {
            valueWriter10.writeBeamable((Beamable) beamable8);
        }}).writeBeamable(profitLossCAAssistantModel.reclassBalanceAccountTransactionTypeRef, new GenericWriter[]{(valueWriter11, beamable9) -> {
            valueWriter11.writeBeamable((Beamable) beamable9);
        }}).writeBeamable(profitLossCAAssistantModel.considerReclassPL).writeBeamable(profitLossCAAssistantModel.reclassPLDebitAccountRef, new GenericWriter[]{(valueWriter12, beamable10) -> {
            valueWriter12.writeBeamable((Beamable) beamable10);
        }}).writeBeamable(profitLossCAAssistantModel.reclassPLDebitAccountTransactionTypeRef, new GenericWriter[]{(valueWriter13, beamable11) -> {
            valueWriter13.writeBeamable((Beamable) beamable11);
        }}).writeBeamable(profitLossCAAssistantModel.reclassPLCreditAccountRef, new GenericWriter[]{(valueWriter14, beamable12) -> {
            valueWriter14.writeBeamable((Beamable) beamable12);
        }}).writeBeamable(profitLossCAAssistantModel.reclassPLCreditAccountTransactionTypeRef, new GenericWriter[]{(valueWriter15, beamable13) -> {
            valueWriter15.writeBeamable((Beamable) beamable13);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxes, new GenericWriter[]{(valueWriter16, beamable14) -> {
            valueWriter16.writeBeamable((Beamable) beamable14);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxAssetsBalanceAccountRef, new GenericWriter[]{(valueWriter17, beamable15) -> {
            valueWriter17.writeBeamable((Beamable) beamable15);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxAssetsBalanceAccountTransactionTypeRef, new GenericWriter[]{(valueWriter18, beamable16) -> {
            valueWriter18.writeBeamable((Beamable) beamable16);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxLiabilitiesBalanceAccountRef, new GenericWriter[]{(valueWriter19, beamable17) -> {
            valueWriter19.writeBeamable((Beamable) beamable17);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxLiabilitiesBSAccountTransactionTypeRef, new GenericWriter[]{(valueWriter20, beamable18) -> {
            valueWriter20.writeBeamable((Beamable) beamable18);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxPLIncomeAccountRef, new GenericWriter[]{(valueWriter21, beamable19) -> {
            valueWriter21.writeBeamable((Beamable) beamable19);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxPLIncomeAccountTransactionTypeRef, new GenericWriter[]{(valueWriter22, beamable20) -> {
            valueWriter22.writeBeamable((Beamable) beamable20);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxPLExpenseAccountRef, new GenericWriter[]{(valueWriter23, beamable21) -> {
            valueWriter23.writeBeamable((Beamable) beamable21);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxPLExpenseAccountTransactionTypeRef, new GenericWriter[]{(valueWriter24, beamable22) -> {
            valueWriter24.writeBeamable((Beamable) beamable22);
        }}).writeBeamable(profitLossCAAssistantModel.intercompanyPLRate).writeBeamable(profitLossCAAssistantModel.deferredTaxRate).writeBeamable(profitLossCAAssistantModel.reclassPLRate).writeBeamable(profitLossCAAssistantModel.deviatingPercentages, new GenericWriter[]{(valueWriter25, beamable23) -> {
            valueWriter25.writeBeamable((Beamable) beamable23);
        }}).writeBeamable(profitLossCAAssistantModel.parameterOrigin, new GenericWriter[]{(valueWriter26, beamable24) -> {
            valueWriter26.writeBeamable((Beamable) beamable24);
        }}).writeBeamable(profitLossCAAssistantModel.intercompanyPLRateAccountRef, new GenericWriter[]{(valueWriter27, beamable25) -> {
            valueWriter27.writeBeamable((Beamable) beamable25);
        }}).writeBeamable(profitLossCAAssistantModel.deferredTaxRateAccountRef, new GenericWriter[]{(valueWriter28, beamable26) -> {
            valueWriter28.writeBeamable((Beamable) beamable26);
        }}).writeBeamable(profitLossCAAssistantModel.reclassPLRateAccountRef, new GenericWriter[]{(valueWriter29, beamable27) -> {
            valueWriter29.writeBeamable((Beamable) beamable27);
        }});
    }

    /**
     * Element writer for one filter row: it writes the WOptional and, through its own element
     * writer, the NamedRef the row may hold.
     */
    @GeneratedBySuperJava
    private static void _lambda$$write$superjava$29(ValueWriter valueWriter, WOptional wOptional) throws IOException {
        valueWriter.writeBeamable(wOptional, new GenericWriter[]{(valueWriter2, beamable) -> {
            valueWriter2.writeBeamable((Beamable) beamable);
        }});
    }

    @Override
    @GeneratedBySuperJava
    public Object _getFieldValue(int i) {
        // Slot layout: indices below baseFieldCount belong to the superclass. The offset index
        // then runs 0 to 32 for the persisted fields in declaration order, 33 for lastModelHash
        // and 34 to 37 for the transient listeners. With a baseFieldCount of 10, index 43 returns
        // lastModelHash.
        if (i < baseFieldCount) {
            return super._getFieldValue(i);
        }
        switch (i - baseFieldCount) {
            case 0:
                return this.baseAdjustmentLevelElementRef;
            case 1:
                return this.targetAdjustmentLevelRef;
            case 2:
                return this.periodShift;
            case 3:
                return this.consolidationUnitFilterSelection;
            case 4:
                return this.consolidationUnitFilterEntries;
            case 5:
                return this.eliminationInPLAccountRef;
            case 6:
                return this.eliminationInPLAccountTransactionTypeRef;
            case 7:
                return this.currentAssetsCategoryTransactionTypeRefs;
            case 8:
                return this.considerReclassBalance;
            case 9:
                return this.reclassBalanceAccountRef;
            case 10:
                return this.reclassBalanceAccountTransactionTypeRef;
            case 11:
                return this.considerReclassPL;
            case 12:
                return this.reclassPLDebitAccountRef;
            case 13:
                return this.reclassPLDebitAccountTransactionTypeRef;
            case 14:
                return this.reclassPLCreditAccountRef;
            case 15:
                return this.reclassPLCreditAccountTransactionTypeRef;
            case 16:
                return this.deferredTaxes;
            case 17:
                return this.deferredTaxAssetsBalanceAccountRef;
            case 18:
                return this.deferredTaxAssetsBalanceAccountTransactionTypeRef;
            case 19:
                return this.deferredTaxLiabilitiesBalanceAccountRef;
            case 20:
                return this.deferredTaxLiabilitiesBSAccountTransactionTypeRef;
            case 21:
                return this.deferredTaxPLIncomeAccountRef;
            case 22:
                return this.deferredTaxPLIncomeAccountTransactionTypeRef;
            case 23:
                return this.deferredTaxPLExpenseAccountRef;
            case 24:
                return this.deferredTaxPLExpenseAccountTransactionTypeRef;
            case 25:
                return this.intercompanyPLRate;
            case 26:
                return this.deferredTaxRate;
            case 27:
                return this.reclassPLRate;
            case 28:
                return this.deviatingPercentages;
            case 29:
                return this.parameterOrigin;
            case 30:
                return this.intercompanyPLRateAccountRef;
            case 31:
                return this.deferredTaxRateAccountRef;
            case 32:
                return this.reclassPLRateAccountRef;
            case 33:
                // Boxed as an Integer, which is why hasChanged casts the slot value to Integer.
                return Integer.valueOf(this.lastModelHash);
            case 34:
                return this.deferredTaxListener;
            case 35:
                return this.reclassificationPLListener;
            case 36:
                return this.reclassificationBSListener;
            case 37:
                return this.parameterOriginListener;
            default:
                // Reached only for offset indices above 37; lower indices either match a case or
                // go to the superclass.
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }

    @Override
    @GeneratedBySuperJava
    public void _setFieldValue(int i, Object obj) {
        // Only slot 33, lastModelHash, can be written. Every other slot of this class holds a
        // final field and throws. That is why updateFrom can store the hash through txn_set and
        // nothing else.
        if (i < baseFieldCount) {
            super._setFieldValue(i, obj);
            return;
        }
        switch (i - baseFieldCount) {
            case 0:
                throw new IllegalStateException("can't change final field 'baseAdjustmentLevelElementRef'");
            case 1:
                throw new IllegalStateException("can't change final field 'targetAdjustmentLevelRef'");
            case 2:
                throw new IllegalStateException("can't change final field 'periodShift'");
            case 3:
                throw new IllegalStateException("can't change final field 'consolidationUnitFilterSelection'");
            case 4:
                throw new IllegalStateException("can't change final field 'consolidationUnitFilterEntries'");
            case 5:
                throw new IllegalStateException("can't change final field 'eliminationInPLAccountRef'");
            case 6:
                throw new IllegalStateException("can't change final field 'eliminationInPLAccountTransactionTypeRef'");
            case 7:
                throw new IllegalStateException("can't change final field 'currentAssetsCategoryTransactionTypeRefs'");
            case 8:
                throw new IllegalStateException("can't change final field 'considerReclassBalance'");
            case 9:
                throw new IllegalStateException("can't change final field 'reclassBalanceAccountRef'");
            case 10:
                throw new IllegalStateException("can't change final field 'reclassBalanceAccountTransactionTypeRef'");
            case 11:
                throw new IllegalStateException("can't change final field 'considerReclassPL'");
            case 12:
                throw new IllegalStateException("can't change final field 'reclassPLDebitAccountRef'");
            case 13:
                throw new IllegalStateException("can't change final field 'reclassPLDebitAccountTransactionTypeRef'");
            case 14:
                throw new IllegalStateException("can't change final field 'reclassPLCreditAccountRef'");
            case 15:
                throw new IllegalStateException("can't change final field 'reclassPLCreditAccountTransactionTypeRef'");
            case 16:
                throw new IllegalStateException("can't change final field 'deferredTaxes'");
            case 17:
                throw new IllegalStateException("can't change final field 'deferredTaxAssetsBalanceAccountRef'");
            case 18:
                throw new IllegalStateException("can't change final field 'deferredTaxAssetsBalanceAccountTransactionTypeRef'");
            case 19:
                throw new IllegalStateException("can't change final field 'deferredTaxLiabilitiesBalanceAccountRef'");
            case 20:
                throw new IllegalStateException("can't change final field 'deferredTaxLiabilitiesBSAccountTransactionTypeRef'");
            case 21:
                throw new IllegalStateException("can't change final field 'deferredTaxPLIncomeAccountRef'");
            case 22:
                throw new IllegalStateException("can't change final field 'deferredTaxPLIncomeAccountTransactionTypeRef'");
            case 23:
                throw new IllegalStateException("can't change final field 'deferredTaxPLExpenseAccountRef'");
            case 24:
                throw new IllegalStateException("can't change final field 'deferredTaxPLExpenseAccountTransactionTypeRef'");
            case 25:
                throw new IllegalStateException("can't change final field 'intercompanyPLRate'");
            case 26:
                throw new IllegalStateException("can't change final field 'deferredTaxRate'");
            case 27:
                throw new IllegalStateException("can't change final field 'reclassPLRate'");
            case 28:
                throw new IllegalStateException("can't change final field 'deviatingPercentages'");
            case 29:
                throw new IllegalStateException("can't change final field 'parameterOrigin'");
            case 30:
                throw new IllegalStateException("can't change final field 'intercompanyPLRateAccountRef'");
            case 31:
                throw new IllegalStateException("can't change final field 'deferredTaxRateAccountRef'");
            case 32:
                throw new IllegalStateException("can't change final field 'reclassPLRateAccountRef'");
            case 33:
                // Accepts only an Integer; any other object throws ClassCastException here.
                this.lastModelHash = ((Integer) obj).intValue();
                return;
            case 34:
                throw new IllegalStateException("can't change final field 'deferredTaxListener'");
            case 35:
                throw new IllegalStateException("can't change final field 'reclassificationPLListener'");
            case 36:
                throw new IllegalStateException("can't change final field 'reclassificationBSListener'");
            case 37:
                throw new IllegalStateException("can't change final field 'parameterOriginListener'");
            default:
                // Reached only for offset indices above 37.
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }
}
