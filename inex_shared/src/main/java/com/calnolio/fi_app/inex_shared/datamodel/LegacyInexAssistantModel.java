/*
 * Keeps an assistant's configuration in observable wrapper fields (optional refs, lists of
 * optional slots, flags) and turns it into a Settings object, a set of referenced refs, or a new
 * InexAssistantModel. Two listeners keep fields consistent: any change of combinationType clears
 * the deviating entries, and switching includeYdocReport off clears the report scopes and both
 * consider flags. Models come from the public constructor, from the reading constructor used by
 * Scotty, or are refilled by updateFrom, which copies through listeners that are already
 * subscribed, so its copy order matters. hasChanged compares a hash of the current state with the
 * baseline that updateFrom stores in the lastModelHash slot. Serialization writes and reads the
 * fields in one fixed order, superclass first and modelVersion last.
 */
package com.calnolio.fi_app.inex_shared.datamodel;

import static com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode.ALL;
import static com.calnolio.fi_api.relation.CombinationType.PAIR_COMBINATION;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_CONSOLIDATION_UNIT_FILTER;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_CONSOLIDATION_UNIT_LIST;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_CONSUMER_CATEGORY_REFS;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_DEVIATING_DIFFERENCES;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_INCLUDE_YDOC_REPORT;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_PAIR_CATEGORY_REFS;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_PRODUCER_CATEGORY_REFS;
import static com.calnolio.fi_app.inex_shared.datamodel.InexSettings.INEX_REPORT_CONSOLIDATION_SCOPES;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.ObjectChangeEvent;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.scotty.Since;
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
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.relation.CombinationType;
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
 * Every field is final, so state changes go through the wrappers' set, reset, clear and injectAll
 * calls rather than through reassignment. For the same reason, _setFieldValue rejects every
 * indexed write except the hash slot.
 */
@EnhancedBySuperJava
public final class LegacyInexAssistantModel extends AbstractAssistantModel {

    /**
     * Scotty reads and writes this class through BEAM_INFO: beamId returns its id, and both
     * constructors validate the new instance against it.
     */
    public static final BeamInfo<LegacyInexAssistantModel> BEAM_INFO = BeamInfo //
            .of(LegacyInexAssistantModel.class, 779, 6221) //
            .added("modelVersion", access -> AppVersion.DEFAULT_VERSION) //
            .build();

    /**
     * Both adjustment level refs start empty. toSettings writes each key only when its ref is
     * present, and collectBaseAndTargetRefs adds each ref only when it is present.
     */
    public final WOptional<NamedRef> baseAdjustmentLevelElementRef = WOptional.of();
    public final WOptional<NamedRef> targetAdjustmentLevelRef = WOptional.of();
    /**
     * Starts as PeriodShift.NO_SHIFT and is always written to the settings, so it needs no
     * presence check.
     */
    public final WObject<PeriodShift> periodShift = WObject.of(PeriodShift.NO_SHIFT);
    /**
     * Starts as PAIR_COMBINATION. Its value decides which category lists toSettings and
     * collectCategoryRefs use, and whether buildDeviatingDifferences stores one direction or two.
     * Any change clears deviatingDifferenceAccountAndTransactionTypes through the subscribed
     * listener.
     */
    public final WObject<CombinationType> combinationType = WObject.of(CombinationType.PAIR_COMBINATION);
    /**
     * The category lists hold optional slots, so a slot may stay empty. Every reader of these
     * lists skips the empty slots.
     */
    public final WList<WOptional<NamedRef>> pairCategoryRefs = WList.of();
    public final WList<WOptional<NamedRef>> producerCategoryRefs = WList.of();
    public final WList<WOptional<NamedRef>> consumerCategoryRefs = WList.of();
    /**
     * The default account and the default transaction type are written to the settings
     * independently, each only when present.
     */
    public final WOptional<NamedRef> defaultDifferenceAccountRef = WOptional.of();
    public final WOptional<NamedRef> defaultDifferenceTransactionTypeRef = WOptional.of();
    /**
     * Only entries holding a SimpleEntry with an account, a transaction type and both companies
     * reach the settings map. collectDefaultAndDeviatingRefs still reads every entry.
     */
    public final WList<Entry> deviatingDifferenceAccountAndTransactionTypes = WList.of();
    /**
     * Starts as ALL, so a new model writes an empty consolidation unit list and toSettings returns
     * an already resolved promise. Any other mode makes toSettings fill the unit list
     * asynchronously from consolidationUnitFilterEntries.
     */
    public final WOptional<FilterMode> consolidationUnitFilterSelection = WOptional.of(ALL);
    public final WList<WOptional<NamedRef>> consolidationUnitFilterEntries = WList.of();
    /**
     * Cleared by groupChanged and by the report listener whenever includeYdocReport changes to
     * false.
     */
    public final WList<WOptional<NamedRef>> reportConsolidationScopes = WList.of();
    /**
     * All three flags start false. includeYdocReport governs the other two: turning it off forces
     * both consider flags back to false.
     */
    public final WBoolean includeYdocReport = WBoolean.ofFalse();
    public final WBoolean considerReportsBasedOnFiscalYear = WBoolean.ofFalse();
    public final WBoolean considerReportsBasedOnFinancialStatement = WBoolean.ofFalse();
    /**
     * Data written before this field existed gets AppVersion.DEFAULT_VERSION through the
     * "modelVersion" entry in BEAM_INFO.
     */
    @Since(2)
    private final AppVersion modelVersion;
    // model hash slot, accessed transactionally at field index 17
    private transient int lastModelHash;

    /**
     * Kept in a field so the same consumer instance is passed to onChanged.
     */
    private final transient Consumer<ObjectChangeEvent<CombinationType>> changeOnAccountsOrItemsListener;

    /**
     * Builds a model with default field values for the given version. The steps run in this order:
     * create the listener, store the version, subscribe the report listener, subscribe the
     * combination type listener, and finally validate.
     */
    @EnhancedBySuperJava
    public LegacyInexAssistantModel(AppVersion modelVersion) {
        // The listener must exist before registerListeners() runs, or a null consumer would be
        // registered.
        this.changeOnAccountsOrItemsListener = createChangeOnAccountsOrItemsListener();
        this.modelVersion = modelVersion;

        registerIncludeYdocListener();
        registerListeners();
        // Checks the finished instance against BEAM_INFO. The reading constructor does the same
        // through reader.validate.
        BEAM_INFO.validate(this);
    }

    public AppVersion getModelVersion() {
        return this.modelVersion;
    }

    /**
     * Copies every field of another model of this class into this one and keeps this object's own
     * wrapper instances. It then stores the resulting hash as the baseline for hasChanged and
     * calls registerListeners again.
     */
    @Override
    public void updateFrom(AssistantModel other) {
        // The cast throws ClassCastException if other is any other model type.
        var o = (LegacyInexAssistantModel) other;
        // Optional fields are copied through getOrNull, so null is passed on when the source
        // optional is empty.
        baseAdjustmentLevelElementRef.set(o.baseAdjustmentLevelElementRef.getOrNull());
        targetAdjustmentLevelRef.set(o.targetAdjustmentLevelRef.getOrNull());
        periodShift.set(o.periodShift.get());
        // combinationType is set before the deviating entries are reset on purpose. Changing it
        // fires onCombinationTypeChanged, which clears
        // deviatingDifferenceAccountAndTransactionTypes. Copying the entries first would let that
        // listener wipe them.
        combinationType.set(o.combinationType.get());
        // reset fills this list from the source list's elements. Unlike
        // convertToInexAssistantModel, it does not rewrap each slot in a new WOptional.
        pairCategoryRefs.reset(o.pairCategoryRefs);
        producerCategoryRefs.reset(o.producerCategoryRefs);
        consumerCategoryRefs.reset(o.consumerCategoryRefs);
        defaultDifferenceAccountRef.set(o.defaultDifferenceAccountRef.getOrNull());
        defaultDifferenceTransactionTypeRef.set(o.defaultDifferenceTransactionTypeRef.getOrNull());
        deviatingDifferenceAccountAndTransactionTypes.reset(o.deviatingDifferenceAccountAndTransactionTypes);
        consolidationUnitFilterSelection.set(o.consolidationUnitFilterSelection.get());
        consolidationUnitFilterEntries.reset(o.consolidationUnitFilterEntries);
        reportConsolidationScopes.reset(o.reportConsolidationScopes);
        // This is set after reportConsolidationScopes is reset. A true-to-false change here runs
        // the includeYdoc listener, which clears the scopes just copied. The two consider flags
        // are copied afterwards, so they keep the source's values.
        includeYdocReport.set(o.includeYdocReport.isTrue());
        considerReportsBasedOnFiscalYear.set(o.considerReportsBasedOnFiscalYear.isTrue());
        considerReportsBasedOnFinancialStatement.set(o.considerReportsBasedOnFinancialStatement.isTrue());
        // The baseline hash is stored only after every field is copied, so hasChanged() compares
        // against the copied state. Storing it earlier would make the copied model report itself
        // as changed.
        txn_set(getModelHash(), _txn_staticFieldCount() + 17);
        registerListeners();
    }

    /**
     * Copies the bytes into an array and hands them to Scotty.materialize. Any IOException from
     * materializing is passed on to the caller.
     */
    public static LegacyInexAssistantModel fromIByteList(IByteList data) throws IOException {
        return Scotty.materialize(data.toArray(), LegacyInexAssistantModel.class);
    }

    /**
     * Translates the current state into a Settings object, taking every key from an InexSettings
     * constant's fieldName. All values except the consolidation unit list are injected
     * synchronously, and the returned promise completes once that list has been added.
     */
    @Override
    public Promise<Settings> toSettings(AssistantExecutionContext context) {
        Settings settings = new Settings("inexCascade");

        // An absent base or target ref leaves its key out of the settings entirely rather than
        // writing an empty value.
        if (baseAdjustmentLevelElementRef.isPresent()) {
            settings.inject(InexSettings.INEX_BASE_LAYER_REF.fieldName, baseAdjustmentLevelElementRef.get().getRef());
        }

        if (targetAdjustmentLevelRef.isPresent()) {
            settings.inject(InexSettings.INEX_TARGET_ADJUSTMENT_LEVEL_REF.fieldName, targetAdjustmentLevelRef.get().getRef());
        }

        settings.inject(InexSettings.INEX_PERIOD_SHIFT.fieldName, periodShift.get());
        settings.inject(InexSettings.INEX_COMBINATION_TYPE.fieldName, combinationType.get());

        // Only the category lists of the active combination type are written. Pair combination
        // uses pairCategoryRefs, and every other type uses the producer and consumer lists. Empty
        // slots are dropped, so a list of only empty slots yields an empty list.
        if (combinationType.get() == PAIR_COMBINATION) {
            // Each present slot is turned into its plain Ref by toRef. For example, slots [A,
            // empty, B] give the list [ref of A, ref of B].
            settings.inject(INEX_PAIR_CATEGORY_REFS.fieldName, //
                    IList.ofAll(this.pairCategoryRefs //
                            .filter(ROptional::isPresent) //
                            .map(ROptional::get) //
                            .map(this::toRef)));
        } else {
            settings.inject(INEX_PRODUCER_CATEGORY_REFS.fieldName, //
                    IList.ofAll(this.producerCategoryRefs //
                            .filter(ROptional::isPresent) //
                            .map(ROptional::get) //
                            .map(this::toRef)));
            settings.inject(INEX_CONSUMER_CATEGORY_REFS.fieldName, //
                    IList.ofAll(this.consumerCategoryRefs //
                            .filter(ROptional::isPresent) //
                            .map(ROptional::get) //
                            .map(this::toRef)));
        }

        if (defaultDifferenceAccountRef.isPresent()) {
            settings.inject(INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF.fieldName, defaultDifferenceAccountRef.get().getRef());
        }

        if (defaultDifferenceTransactionTypeRef.isPresent()) {
            settings.inject(INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF.fieldName, defaultDifferenceTransactionTypeRef.get().getRef());
        }

        // The deviating map is written on every call, even when empty, because
        // buildDeviatingDifferences returns a map built from the WMap it creates at its start.
        IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> deviatingDifferences = buildDeviatingDifferences();
        settings.inject(INEX_DEVIATING_DIFFERENCES.fieldName, deviatingDifferences);

        // The mode is read once and used both for the filter key and for the branch at the end, so
        // both see the same value.
        FilterMode filterMode = this.consolidationUnitFilterSelection.get();
        settings.inject(INEX_CONSOLIDATION_UNIT_FILTER.fieldName, filterMode);
        // Report scopes are written whatever includeYdocReport holds. The listener clears them
        // each time that flag turns false.
        settings.inject(INEX_REPORT_CONSOLIDATION_SCOPES.fieldName, IList
                .ofAll(reportConsolidationScopes
                        .filter(ROptional::isPresent)
                        .map(ROptional::get)
                        .map(this::toRef)));

        settings.inject(INEX_INCLUDE_YDOC_REPORT.fieldName, includeYdocReport.isTrue());
        settings.inject(INEX_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR.fieldName, considerReportsBasedOnFiscalYear.isTrue());
        settings.inject(INEX_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT.fieldName, considerReportsBasedOnFinancialStatement.isTrue());
        // For any mode other than ALL, the unit list is filled asynchronously from
        // consolidationUnitFilterEntries. For ALL an empty list is written and the promise is
        // already resolved.
        if (filterMode != ALL) {
            // The settings built so far are passed to the helper together with the list key, the
            // execution context and the filter entries. The promise the helper returns goes
            // straight back to the caller.
            return SettingsEnhancerMethods.addAllConsolidationUnitsToSettings(settings,
                    INEX_CONSOLIDATION_UNIT_LIST.fieldName,
                    context,
                    consolidationUnitFilterEntries);
        }
        settings.inject(INEX_CONSOLIDATION_UNIT_LIST.fieldName, IList.of());
        return Promise.of(settings);
    }

    /**
     * The context parameter may be null and is not read here.
     */
    @Override
    public Promise<Void> validate(@NotNull ValidationMessageCallback messageCallback, @Nullable AssistantConfigurationContext context) {
        // Validation always succeeds and reports no messages.
        return Promise.okVoid();
    }

    /**
     * Runs after materializing as well as from the constructor and updateFrom. This means
     * deserialized models also react to combination type changes.
     */
    @AfterMaterializing
    private void registerListeners() {
        this.combinationType.onChanged(changeOnAccountsOrItemsListener);
    }

    /**
     * Gathers refs from three groups in a fixed order into one collector and returns the set it
     * builds: the adjustment levels, the category lists of the active combination type, then the
     * defaults and the deviating entries.
     */
    public ISet<GenericIdentifiableRef> collectSovereignRefs() {
        SovereignRefsCollector refCollector = new SovereignRefsCollector();
        collectBaseAndTargetRefs(refCollector);
        collectCategoryRefs(refCollector);
        collectDefaultAndDeviatingRefs(refCollector);
        return refCollector.build();
    }

    /**
     * True when the current hash differs from the one stored by updateFrom.
     */
    public boolean hasChanged() {
        // The stored slot value is unboxed to int and compared with a freshly computed
        // getModelHash.
        return (int) this.txn_get(_txn_staticFieldCount() + 17) != getModelHash();
    }

    /**
     * Returns a set of zero or one ref.
     */
    public ISet<Ref> getTargetAdjustmentLevelRefs() {
        if (this.targetAdjustmentLevelRef.isPresent()) {
            return ISet.of(this.targetAdjustmentLevelRef.get().getRef());
        } else {
            return ISet.of();
        }
    }

    public PeriodShift getPeriodShift() {
        return this.periodShift.get();
    }

    /**
     * Only the unit filter entries and report scopes are cleared. The filter selection and all
     * other settings stay as they are.
     */
    public void groupChanged() {
        // With a filter mode other than ALL and no entries left, a following toSettings passes an
        // empty entry list to the unit helper.
        this.consolidationUnitFilterEntries.clear();
        this.reportConsolidationScopes.clear();
    }

    /**
     * Builds a new InexAssistantModel with the same model version and copies each field into it in
     * declaration order. This code only reads from this model and sets nothing on it.
     */
    public InexAssistantModel convertToInexAssistantModel() {
        InexAssistantModel inexAssistantModel = new InexAssistantModel(modelVersion);

        inexAssistantModel.baseAdjustmentLevelElementRef.set(baseAdjustmentLevelElementRef.getOrNull());

        inexAssistantModel.targetAdjustmentLevelRef.set(targetAdjustmentLevelRef.getOrNull());
        inexAssistantModel.periodShift.set(this.periodShift.get());
        // combinationType is set before the deviating entries are added, in the same order
        // updateFrom uses.
        inexAssistantModel.combinationType.set(this.combinationType.get());
        // Each slot is wrapped in a new WOptional, so the two models do not share optional
        // holders.
        inexAssistantModel.pairCategoryRefs.injectAll(this.pairCategoryRefs.map(ref -> WOptional.of(ref.getOrNull())));

        inexAssistantModel.producerCategoryRefs.injectAll(this.producerCategoryRefs.map(ref -> WOptional.of(ref.getOrNull())));
        inexAssistantModel.consumerCategoryRefs.injectAll(this.consumerCategoryRefs.map(ref -> WOptional.of(ref.getOrNull())));
        inexAssistantModel.defaultDifferenceAccountRef.set(defaultDifferenceAccountRef.getOrNull());
        inexAssistantModel.defaultDifferenceTransactionTypeRef.set(defaultDifferenceTransactionTypeRef.getOrNull());
        // Each entry goes through Scotty.replicate instead of being added to both models as the
        // same instance.
        inexAssistantModel.deviatingDifferenceAccountAndTransactionTypes.injectAll(this.deviatingDifferenceAccountAndTransactionTypes.map(Scotty::replicate));
        // Uses getOrNull, so an empty selection is carried over as empty.
        inexAssistantModel.consolidationUnitFilterSelection.set(this.consolidationUnitFilterSelection.getOrNull());

        inexAssistantModel.consolidationUnitFilterEntries.injectAll(this.consolidationUnitFilterEntries.map(ref -> WOptional.of(ref.getOrNull())));
        inexAssistantModel.reportConsolidationScopes.injectAll(this.reportConsolidationScopes.map(ref -> WOptional.of(ref.getOrNull())));

        // The report flag is set after the scopes are added, and the two consider flags after the
        // report flag, as in updateFrom.
        inexAssistantModel.includeYdocReport.set(includeYdocReport.isTrue());
        inexAssistantModel.considerReportsBasedOnFiscalYear.set(considerReportsBasedOnFiscalYear.isTrue());
        inexAssistantModel.considerReportsBasedOnFinancialStatement.set(considerReportsBasedOnFinancialStatement.isTrue());

        return inexAssistantModel;
    }

    /**
     * Turning the report off clears the scopes and both consider flags. Turning it on restores
     * nothing.
     */
    private void registerIncludeYdocListener() {
        this.includeYdocReport.onChanged(ev -> {
            if (ev.isFalse()) {
                reportConsolidationScopes.clear();
                considerReportsBasedOnFiscalYear.set(false);
                considerReportsBasedOnFinancialStatement.set(false);
            }
        });
    }

    /**
     * Builds the map from company relation to an (account, transaction type) pair, which
     * toSettings writes under INEX_DEVIATING_DIFFERENCES.
     */
    private IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> buildDeviatingDifferences() {
        WMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> result = WMap.of();

        // Entries whose deviating values are not a SimpleEntry contribute nothing. Entries missing
        // the account, the transaction type or either company are skipped. With no usable entries
        // the map is empty.
        for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
            // The instanceof test is also false when getDeviatingValues returns null, so such
            // entries are skipped like entries of any other type.
            if (entry.getDeviatingValues() instanceof SimpleEntry) {
                SimpleEntry simpleEntry = (SimpleEntry) entry.getDeviatingValues();

                if (simpleEntry.getDifferencesAccount() == null || simpleEntry.getDifferencesTransactionType() == null) {
                    continue;
                }

                if (entry.getCompany1() == null || entry.getCompany2() == null) {
                    continue;
                }

                // For INTERCOMPANY_RELATIONSHIP only the stated direction company1 to company2 is
                // stored. All other combination types store both directions.
                if (combinationType.get() == CombinationType.INTERCOMPANY_RELATIONSHIP) {
                    // Example: with INTERCOMPANY_RELATIONSHIP, companies A and B, account X and
                    // type T give the single key (A,B) mapped to (X,T). The key (B,A) stays absent
                    // unless another entry supplies it.
                    result.inject(Relation.of(entry.getCompany1().getRef(), entry.getCompany2().getRef()),
                            Pair.of(simpleEntry.getDifferencesAccount().getRef(), simpleEntry.getDifferencesTransactionType().getRef()));
                    // The continue skips the two-direction insert below.
                    continue;
                }

                // Both directions are stored with the same account and transaction type. For
                // example, an entry with companies A and B, account X and type T yields keys (A,B)
                // and (B,A), each mapped to (X,T).
                result.inject(Relation.of(entry.getCompany1().getRef(), entry.getCompany2().getRef()),
                        Pair.of(simpleEntry.getDifferencesAccount().getRef(), simpleEntry.getDifferencesTransactionType().getRef()));
                result.inject(Relation.of(entry.getCompany2().getRef(), entry.getCompany1().getRef()),
                        Pair.of(simpleEntry.getDifferencesAccount().getRef(), simpleEntry.getDifferencesTransactionType().getRef()));
            }
        }

        // The working WMap is returned through IMap.ofAll as the IMap type that toSettings
        // injects.
        return IMap.ofAll(result);
    }

    /**
     * Method reference target used when present category and scope slots are mapped to plain refs.
     */
    private Ref toRef(NamedRef namedRef) {
        return namedRef.getRef();
    }

    private void collectBaseAndTargetRefs(SovereignRefsCollector refCollector) {
        refCollector.addIfPresent(this.baseAdjustmentLevelElementRef);
        refCollector.addIfPresent(this.targetAdjustmentLevelRef);
    }

    /**
     * Uses the same branching by combination type as toSettings, so only the refs that are written
     * to the settings are collected.
     */
    private void collectCategoryRefs(SovereignRefsCollector refCollector) {
        if (this.combinationType.get() == CombinationType.PAIR_COMBINATION) {
            refCollector.addAll(pairCategoryRefs.filter(ROptional::isPresent).map(ROptional::get).collect(WList.collector()));
        } else {
            refCollector.addAll(producerCategoryRefs.filter(ROptional::isPresent).map(ROptional::get).collect(WList.collector()));
            refCollector.addAll(consumerCategoryRefs.filter(ROptional::isPresent).map(ROptional::get).collect(WList.collector()));
        }
    }

    /**
     * Company refs are collected for every entry, including entries skipped by
     * buildDeviatingDifferences. Nulls are not added.
     */
    private void collectDefaultAndDeviatingRefs(SovereignRefsCollector refCollector) {
        refCollector.addIfPresent(defaultDifferenceAccountRef);
        refCollector.addIfPresent(defaultDifferenceTransactionTypeRef);

        this.deviatingDifferenceAccountAndTransactionTypes.forEach(deviatingDifference -> {
            refCollector.addNotNull(deviatingDifference.getCompany1());
            refCollector.addNotNull(deviatingDifference.getCompany2());

            if (deviatingDifference.getDeviatingValues() instanceof SimpleEntry) {
                SimpleEntry simpleEntry = (SimpleEntry) deviatingDifference.getDeviatingValues();
                refCollector.addNotNull(simpleEntry.getDifferencesAccount());
                refCollector.addNotNull(simpleEntry.getDifferencesTransactionType());
            }
        });
    }

    /**
     * Rebuilds the transient listener field, since transient fields are not part of the serialized
     * data.
     */
    @TransientFinalValueGenerator("changeOnAccountsOrItemsListener")
    private Consumer<ObjectChangeEvent<CombinationType>> createChangeOnAccountsOrItemsListener() {
        return this::onCombinationTypeChanged;
    }

    /**
     * Any change of combination type drops every deviating entry, because
     * buildDeviatingDifferences reads their direction from the current type.
     */
    private void onCombinationTypeChanged(ObjectChangeEvent<CombinationType> combinationTypeObjectChangeEvent) {
        // The event is not read, so the old and new types make no difference: every change clears
        // all entries.
        this.deviatingDifferenceAccountAndTransactionTypes.clear();
    }

    @GeneratedBySuperJava
    public BeamId beamId() {
        // Every instance returns the same id, taken from BEAM_INFO.
        return BEAM_INFO.beamId();
    }

    /**
     * Fields are read in exactly the order $write writes them, superclass first. The final fields
     * keep the instances of their initialisers and take over the values read, as in updateFrom.
     * The change listener is created and, with the report listener, subscribed after reading.
     */
    @GeneratedBySuperJava
    protected LegacyInexAssistantModel(BeamableObjectReader reader) throws IOException {
        // Superclass fields are read first, matching the AbstractAssistantModel.$write call at the
        // head of $write.
        super(reader);
        // Positions the reader at the first field of this class. Each later read takes the next
        // value from the same valueReader in sequence.
        ValueReader valueReader = reader.position("baseAdjustmentLevelElementRef");
        // Each optional is read as a WOptional with one element reader for NamedRef. It is then
        // unwrapped with getOrNull and set into the field's own wrapper.
        baseAdjustmentLevelElementRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
        targetAdjustmentLevelRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
        periodShift.set((PeriodShift) ((WObject) valueReader.readBeamable(WObject.class,
                new GenericReader[]{elementReader -> (PeriodShift) elementReader.readBeamable(PeriodShift.class)})).get());
        combinationType.set((CombinationType) ((WObject) valueReader.readBeamable(WObject.class,
                new GenericReader[]{elementReader -> (CombinationType) elementReader.readBeamable(CombinationType.class)})).get());
        // A list of optional slots needs two nested readers, one for each WOptional element and
        // one for the NamedRef inside it. reset then puts the read elements into the existing
        // list.
        pairCategoryRefs.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
                        new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
        producerCategoryRefs.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
                        new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
        consumerCategoryRefs.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
                        new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
        defaultDifferenceAccountRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
        defaultDifferenceTransactionTypeRef.set((NamedRef) ((WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)})).getOrNull());
        // The combination type listener is not yet subscribed, so the combinationType value read
        // just above does not clear these entries.
        deviatingDifferenceAccountAndTransactionTypes.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (Entry) elementReader.readBeamable(Entry.class)}));
        consolidationUnitFilterSelection.set((FilterMode) ((WOptional) valueReader.readBeamable(WOptional.class,
                new GenericReader[]{elementReader -> (FilterMode) elementReader.readBeamable(FilterMode.class)})).getOrNull());
        consolidationUnitFilterEntries.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
                        new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
        reportConsolidationScopes.reset((WList) valueReader.readBeamable(WList.class,
                new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
                        new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})}));
        // Booleans are read as WBoolean objects with no element readers and copied by value. The
        // report listener is not yet subscribed, so reading false here clears neither the scopes
        // nor the consider flags.
        includeYdocReport.set(((WBoolean) valueReader.readBeamable(WBoolean.class)).isTrue());
        considerReportsBasedOnFiscalYear.set(((WBoolean) valueReader.readBeamable(WBoolean.class)).isTrue());
        considerReportsBasedOnFinancialStatement.set(((WBoolean) valueReader.readBeamable(WBoolean.class)).isTrue());
        // Read last, matching its position in $write.
        modelVersion = (AppVersion) valueReader.readBeamable(AppVersion.class);
        this.changeOnAccountsOrItemsListener = createChangeOnAccountsOrItemsListener();
        registerIncludeYdocListener();
        registerListeners();
        // Validation runs last, on the fully read object with both listeners subscribed.
        reader.validate(this, BEAM_INFO);
    }

    /**
     * Write order must match the reading constructor field by field.
     */
    @GeneratedBySuperJava
    protected static void $write(LegacyInexAssistantModel model, ValueWriter writer) throws IOException {
        // Superclass state goes first, so super(reader) in the reading constructor consumes it
        // before this class's fields.
        AbstractAssistantModel.$write(model, writer);
        // Each wrapper is written with one GenericWriter per type parameter, and each writer casts
        // its element to Beamable before writing it.
        writer.writeBeamable(model.baseAdjustmentLevelElementRef,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.targetAdjustmentLevelRef,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.periodShift,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.combinationType,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.pairCategoryRefs,
                        new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$18(valueWriter, (WOptional) value)})
                .writeBeamable(model.producerCategoryRefs,
                        new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$18(valueWriter, (WOptional) value)})
                .writeBeamable(model.consumerCategoryRefs,
                        new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$18(valueWriter, (WOptional) value)})
                .writeBeamable(model.defaultDifferenceAccountRef,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.defaultDifferenceTransactionTypeRef,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.deviatingDifferenceAccountAndTransactionTypes,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.consolidationUnitFilterSelection,
                        new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
                .writeBeamable(model.consolidationUnitFilterEntries,
                        new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$18(valueWriter, (WOptional) value)})
                .writeBeamable(model.reportConsolidationScopes,
                        new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$18(valueWriter, (WOptional) value)})
                .writeBeamable(model.includeYdocReport).writeBeamable(model.considerReportsBasedOnFiscalYear)
                .writeBeamable(model.considerReportsBasedOnFinancialStatement).writeBeamable(model.modelVersion);
    }

    @GeneratedBySuperJava
    private static void _lambda$$write$superjava$18(ValueWriter writer, WOptional optional) throws IOException {
        // Writes a single optional slot with a NamedRef element writer. All four lists of optional
        // slots use it as their element writer.
        writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
    }

    @Override
    @GeneratedBySuperJava
    public Object _getFieldValue(int fieldIndex) {
        // Indices below _txn_staticFieldCount belong to the superclass, and the rest are offsets
        // into this class's fields. For example, _txn_staticFieldCount() + 3 returns the
        // combinationType wrapper, and + 17 returns lastModelHash boxed as an Integer.
        if (fieldIndex < _txn_staticFieldCount()) {
            return super._getFieldValue(fieldIndex);
        }
        // indices follow the declaration order of the instance fields
        switch (fieldIndex - _txn_staticFieldCount()) {
            case 0:
                return baseAdjustmentLevelElementRef;
            case 1:
                return targetAdjustmentLevelRef;
            case 2:
                return periodShift;
            case 3:
                return combinationType;
            case 4:
                return pairCategoryRefs;
            case 5:
                return producerCategoryRefs;
            case 6:
                return consumerCategoryRefs;
            case 7:
                return defaultDifferenceAccountRef;
            case 8:
                return defaultDifferenceTransactionTypeRef;
            case 9:
                return deviatingDifferenceAccountAndTransactionTypes;
            case 10:
                return consolidationUnitFilterSelection;
            case 11:
                return consolidationUnitFilterEntries;
            case 12:
                return reportConsolidationScopes;
            case 13:
                return includeYdocReport;
            case 14:
                return considerReportsBasedOnFiscalYear;
            case 15:
                return considerReportsBasedOnFinancialStatement;
            case 16:
                return modelVersion;
            case 17:
                return lastModelHash;
            case 18:
                return changeOnAccountsOrItemsListener;
            default:
                // Only offsets of 19 or more reach this throw, since offsets 0 to 18 cover all
                // instance fields.
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }

    /**
     * Only lastModelHash can be set by index; every other field is final and throws.
     */
    @Override
    @GeneratedBySuperJava
    public void _setFieldValue(int fieldIndex, Object value) {
        // Uses the same index split as _getFieldValue.
        if (fieldIndex < _txn_staticFieldCount()) {
            super._setFieldValue(fieldIndex, value);
            return;
        }
        switch (fieldIndex - _txn_staticFieldCount()) {
            case 0:
                throw new IllegalStateException("can't change final field 'baseAdjustmentLevelElementRef'");
            case 1:
                throw new IllegalStateException("can't change final field 'targetAdjustmentLevelRef'");
            case 2:
                throw new IllegalStateException("can't change final field 'periodShift'");
            case 3:
                throw new IllegalStateException("can't change final field 'combinationType'");
            case 4:
                throw new IllegalStateException("can't change final field 'pairCategoryRefs'");
            case 5:
                throw new IllegalStateException("can't change final field 'producerCategoryRefs'");
            case 6:
                throw new IllegalStateException("can't change final field 'consumerCategoryRefs'");
            case 7:
                throw new IllegalStateException("can't change final field 'defaultDifferenceAccountRef'");
            case 8:
                throw new IllegalStateException("can't change final field 'defaultDifferenceTransactionTypeRef'");
            case 9:
                throw new IllegalStateException("can't change final field 'deviatingDifferenceAccountAndTransactionTypes'");
            case 10:
                throw new IllegalStateException("can't change final field 'consolidationUnitFilterSelection'");
            case 11:
                throw new IllegalStateException("can't change final field 'consolidationUnitFilterEntries'");
            case 12:
                throw new IllegalStateException("can't change final field 'reportConsolidationScopes'");
            case 13:
                throw new IllegalStateException("can't change final field 'includeYdocReport'");
            case 14:
                throw new IllegalStateException("can't change final field 'considerReportsBasedOnFiscalYear'");
            case 15:
                throw new IllegalStateException("can't change final field 'considerReportsBasedOnFinancialStatement'");
            case 16:
                throw new IllegalStateException("can't change final field 'modelVersion'");
            case 17:
                // The value must be a non-null Integer. Any other type fails the cast with
                // ClassCastException, and null fails unboxing with NullPointerException. The
                // txn_set call in updateFrom targets this offset.
                lastModelHash = (Integer) value;
                return;
            case 18:
                throw new IllegalStateException("can't change final field 'changeOnAccountsOrItemsListener'");
            default:
                throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
        }
    }
}
