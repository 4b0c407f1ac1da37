/*
 * Holds an assistant's editable configuration in observable fields: adjustment levels, a period
 * shift, a combination type with its category lists, default and per-company-pair difference
 * accounts, a consolidation-unit filter and report options. It turns that state into Settings,
 * validation warnings, a set of referenced refs and a byte stream. Two listeners keep fields
 * consistent: a combination-type change empties the per-pair entries, and switching the report off
 * empties its scopes and period flags. validate drops empty picks first, then queues remote
 * lookups whose callbacks add warnings, and returns one promise over them all. updateFrom stores a
 * hash at field index 17, and hasChanged compares against it.
 */
package com.calnolio.fi_app.inex_shared.datamodel;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IByteList;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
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
import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelGroupRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.GenericIdentifiableRef;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.common.Ref;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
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
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.io.IOException;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Both constructors wire the same two listeners, so a model built fresh and one read from a stream
 * react to edits in the same way.
 */
@EnhancedBySuperJava
public final class InexAssistantModel extends AbstractAssistantModel {
	/**
	 * Streams written before modelVersion existed carry no value for it; those read back as
	 * AppVersion.DEFAULT_VERSION.
	 */
	public static final BeamInfo<InexAssistantModel> BEAM_INFO = BeamInfo.of(InexAssistantModel.class, 779, 4525).added("modelVersion", access -> AppVersion.DEFAULT_VERSION).build();

	/**
	 * Base adjustment level group. validate casts its ref to AdjustmentLevelGroupRef and warns if
	 * the looked-up element is consolidatable.
	 */
	public final WOptional<NamedRef> baseAdjustmentLevelElementRef;
	/**
	 * Target adjustment level. getTargetAdjustmentLevelRefs returns its ref as a one-element set,
	 * or an empty set when nothing is picked.
	 */
	public final WOptional<NamedRef> targetAdjustmentLevelRef;
	/**
	 * Starts at NO_SHIFT and is written unchanged into the settings.
	 */
	public final WObject<PeriodShift> periodShift;
	/**
	 * Chooses the active category lists. PAIR_COMBINATION uses pairCategoryRefs, and any other
	 * value uses the producer and consumer lists. changeOnAccountsOrItemsListener observes changes
	 * to it.
	 */
	public final WObject<CombinationType> combinationType;
	/**
	 * May hold empty optionals while editing. removeEmptyEntries drops them during validate, and
	 * toSettings skips them.
	 */
	public final WList<WOptional<NamedRef>> pairCategoryRefs;
	/**
	 * Seller list for the non-pair combination type. checkCategoryPeriodType requires each entry
	 * to refer to an item or an account.
	 */
	public final WList<WOptional<NamedRef>> producerCategoryRefs;
	/**
	 * Buyer list. It gets the same checks as producerCategoryRefs and is compared against it for
	 * overlaps.
	 */
	public final WList<WOptional<NamedRef>> consumerCategoryRefs;

	/**
	 * Fallback difference account. validate warns unless its looked-up period type is the
	 * transaction figure.
	 */
	public final WOptional<NamedRef> defaultDifferenceAccountRef;

	/**
	 * Fallback difference transaction type. Only its presence is validated.
	 */
	public final WOptional<NamedRef> defaultDifferenceTransactionTypeRef;

	/**
	 * Per-company-pair overrides of the difference account and transaction type. They are cleared
	 * on every combination-type change and in groupChanged, and buildDeviatingDifferenceMap turns
	 * them into relation keys.
	 */
	public final WList<Entry> deviatingDifferenceAccountAndTransactionTypes;

	/**
	 * Starts at ALL. Any other mode makes toSettings resolve the filter entries asynchronously and
	 * makes validate require at least one entry.
	 */
	public final WOptional<FilterMode> consolidationUnitFilterSelection;
	/**
	 * Mixes consolidation scope refs and consolidation unit refs.
	 * validateReportConsolidationScopes splits them by ref type.
	 */
	public final WList<WOptional<NamedRef>> consolidationUnitFilterEntries;

	/**
	 * Scopes chosen for the report. They are emptied when includeYdocReport turns false and when
	 * groupChanged runs.
	 */
	public final WList<WOptional<NamedRef>> reportConsolidationScopes;

	/**
	 * Gates every report check in validate. Its listener clears the scopes and both period flags
	 * when it turns false.
	 */
	public final WBoolean includeYdocReport;
	/**
	 * Report period flag. validate warns when the report is on and neither this flag nor the
	 * financial-statement flag is set.
	 */
	public final WBoolean considerReportsBasedOnFiscalYear;
	/**
	 * Second report period flag. It is cleared together with the fiscal-year flag when the report
	 * is switched off.
	 */
	public final WBoolean considerReportsBasedOnFinancialStatement;

	/**
	 * Fixed once assigned, by the constructor argument or read last from the stream. It selects
	 * the longer labels for major version 1 or lower.
	 */
	@Since(2)
	private final AppVersion modelVersion;

	/**
	 * Snapshot of getModelHash used by hasChanged; it is never written to the stream.
	 */
	private transient int lastModelHash;

	/**
	 * Kept in a field so that every subscription passes the same Consumer to onChanged. Being
	 * transient, it is rebuilt by createChangeListener in each constructor.
	 */
	private final transient Consumer<ObjectChangeEvent<CombinationType>> changeOnAccountsOrItemsListener;

	/**
	 * Offset of this class's field indices; indices below it belong to the superclass.
	 */
	@GeneratedBySuperJava
	private static final int staticFieldCount = AbstractAssistantModel._txn_staticFieldCount();

	/**
	 * Builds a model with no picks, no period shift, pair combination and filter ALL, then wires
	 * the listeners before applying version-dependent report defaults.
	 */
	@EnhancedBySuperJava
	public InexAssistantModel(AppVersion modelVersion) {
		// An empty optional means no base level is picked, and validate warns about that.
		baseAdjustmentLevelElementRef = WOptional.of();
		targetAdjustmentLevelRef = WOptional.of();
		periodShift = WObject.of(PeriodShift.NO_SHIFT);
		// Pair combination is the starting type, so the pair list is the active one at first.
		combinationType = WObject.of(CombinationType.PAIR_COMBINATION);
		pairCategoryRefs = WList.of();
		producerCategoryRefs = WList.of();
		consumerCategoryRefs = WList.of();
		defaultDifferenceAccountRef = WOptional.of();
		defaultDifferenceTransactionTypeRef = WOptional.of();
		deviatingDifferenceAccountAndTransactionTypes = WList.of();
		// Present from the start with ALL, because toSettings reads it with get() and passes the
		// value straight into the settings.
		consolidationUnitFilterSelection = WOptional.of(FilterMode.ALL);
		consolidationUnitFilterEntries = WList.of();
		reportConsolidationScopes = WList.of();
		// All three report flags start false. The version check below may turn two of them on.
		includeYdocReport = WBoolean.ofFalse();
		considerReportsBasedOnFiscalYear = WBoolean.ofFalse();
		considerReportsBasedOnFinancialStatement = WBoolean.ofFalse();
		// The listener must exist before registerCombinationListener subscribes it, since a final
		// field read before assignment would subscribe null.
		changeOnAccountsOrItemsListener = createChangeListener();
		// Also drives differenceAccountLabel and the version-dependent labels in validate.
		this.modelVersion = modelVersion;
		// Wired here and again in the reading constructor, so the report rule holds however the
		// model was created.
		registerReportListener();
		// Subscribes changeOnAccountsOrItemsListener to combinationType. Until this runs, changing
		// the type leaves the deviating entries untouched.
		registerCombinationListener();
		// Only models newer than 2.5.0 start with the report and the fiscal-year period enabled.
		// This runs after registerReportListener, but setting true never triggers the clearing in
		// that listener.
		if (modelVersion.compareTo(AppVersion.of(2, 5, 0)) > 0) {
			// Example: a model at 2.5.1 starts with the report and fiscal-year flags true, while
			// 2.5.0 or lower keeps all three flags false.
			includeYdocReport.set(true);
			considerReportsBasedOnFiscalYear.set(true);
		}
		// Runs only after every final field is assigned and both listeners are subscribed.
		BEAM_INFO.validate(this);
	}

	/**
	 * Returns the version fixed at construction or read from the stream. The field is final, so
	 * the value never changes afterwards.
	 */
	@Override
	public AppVersion getModelVersion() {
		return modelVersion;
	}

	/**
	 * Copies every setting of another model of this class into this model's own containers,
	 * records the resulting hash as the unchanged state, and subscribes the combination listener
	 * again. An argument of any other class makes the cast throw ClassCastException.
	 */
	@Override
	public void updateFrom(AssistantModel modelIn) {
		InexAssistantModel model = (InexAssistantModel) modelIn;
		baseAdjustmentLevelElementRef.set(model.baseAdjustmentLevelElementRef.getOrNull());
		targetAdjustmentLevelRef.set(model.targetAdjustmentLevelRef.getOrNull());
		periodShift.set(model.periodShift.get());
		// Changing the combination type fires the listener that clears the deviating differences,
		// so the type must be copied before those entries are reset below. Reversed, a copy that
		// changes the type would wipe the entries just taken over.
		combinationType.set(model.combinationType.get());
		// The fields are final, so the other model's values are moved into this model's existing
		// containers instead of swapping references.
		pairCategoryRefs.reset(model.pairCategoryRefs);
		producerCategoryRefs.reset(model.producerCategoryRefs);
		consumerCategoryRefs.reset(model.consumerCategoryRefs);
		defaultDifferenceAccountRef.set(model.defaultDifferenceAccountRef.getOrNull());
		defaultDifferenceTransactionTypeRef.set(model.defaultDifferenceTransactionTypeRef.getOrNull());
		// Refills the entries that the type change above may have cleared, using the other model's
		// list.
		deviatingDifferenceAccountAndTransactionTypes.reset(model.deviatingDifferenceAccountAndTransactionTypes);
		consolidationUnitFilterSelection.set(model.consolidationUnitFilterSelection.get());
		consolidationUnitFilterEntries.reset(model.consolidationUnitFilterEntries);
		reportConsolidationScopes.reset(model.reportConsolidationScopes);
		// When this switches the flag to false, the report listener clears the scopes reset just
		// above and both period flags. The two flags are copied after it, so they keep the
		// incoming values.
		includeYdocReport.set(model.includeYdocReport.isTrue());
		considerReportsBasedOnFiscalYear.set(model.considerReportsBasedOnFiscalYear.isTrue());
		considerReportsBasedOnFinancialStatement.set(model.considerReportsBasedOnFinancialStatement.isTrue());
		// stores the current hash in the transactional lastModelHash field (index 17)
		txn_set(getModelHash(), staticFieldCount + 17);
		registerCombinationListener();
	}

	/**
	 * Throws IOException when the bytes do not describe this class.
	 */
	public static InexAssistantModel fromIByteList(IByteList configuration) throws IOException {
		// Copies the bytes into an array before handing them to Scotty.
		return Scotty.materialize(configuration.toArray(), InexAssistantModel.class);
	}

	/**
	 * Only the category lists matching the combination type are written, without empty picks.
	 */
	@Override
	public Promise<Settings> toSettings(AssistantExecutionContext context) {
		// Tags the settings with the fixed name inexCascade. Each value below is stored under a
		// field name taken from InexSettings.
		Settings settings = new Settings("inexCascade");

		// An absent pick leaves its key out entirely rather than storing an empty value.
		if (baseAdjustmentLevelElementRef.isPresent()) {
			settings.inject(InexSettings.INEX_BASE_LAYER_REF.fieldName, baseAdjustmentLevelElementRef.get().getRef());
		}
		if (targetAdjustmentLevelRef.isPresent()) {
			settings.inject(InexSettings.INEX_TARGET_ADJUSTMENT_LEVEL_REF.fieldName, targetAdjustmentLevelRef.get().getRef());
		}
		settings.inject(InexSettings.INEX_PERIOD_SHIFT.fieldName, periodShift.get());
		// The shift and the combination type are written whatever their value.
		settings.inject(InexSettings.INEX_COMBINATION_TYPE.fieldName, combinationType.get());
		// The lists of the inactive combination type are kept in the model but left out of the
		// settings.
		if (combinationType.get() == CombinationType.PAIR_COMBINATION) {
			// Empty picks are filtered out and each NamedRef is reduced to its plain Ref. Example:
			// picks [A, empty, B] become [A's ref, B's ref].
			settings.inject(InexSettings.INEX_PAIR_CATEGORY_REFS.fieldName, IList.ofAll(pairCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).map(this::refOf)));
		} else {
			settings.inject(InexSettings.INEX_PRODUCER_CATEGORY_REFS.fieldName, IList.ofAll(producerCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).map(this::refOf)));
			settings.inject(InexSettings.INEX_CONSUMER_CATEGORY_REFS.fieldName, IList.ofAll(consumerCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).map(this::refOf)));

		}
		if (defaultDifferenceAccountRef.isPresent()) {
			settings.inject(InexSettings.INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF.fieldName, defaultDifferenceAccountRef.get().getRef());
		}
		if (defaultDifferenceTransactionTypeRef.isPresent()) {
			settings.inject(InexSettings.INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF.fieldName, defaultDifferenceTransactionTypeRef.get().getRef());
		}
		// The map is written even when it is empty. buildDeviatingDifferenceMap describes how
		// entries become keys.
		settings.inject(InexSettings.INEX_DEVIATING_DIFFERENCES.fieldName, buildDeviatingDifferenceMap());

		// Read once, and used both as the settings value and to choose the return path below.
		FilterMode filterOption = consolidationUnitFilterSelection.get();

		settings.inject(InexSettings.INEX_CONSOLIDATION_UNIT_FILTER.fieldName, filterOption);
		// The report scopes and the three report flags are written whether or not
		// includeYdocReport is set.
		settings.inject(InexSettings.INEX_REPORT_CONSOLIDATION_SCOPES.fieldName, IList.ofAll(reportConsolidationScopes.filter(WOptional::isPresent).map(WOptional::get).map(this::refOf)));
		settings.inject(InexSettings.INEX_INCLUDE_YDOC_REPORT.fieldName, includeYdocReport.isTrue());
		settings.inject(InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR.fieldName, considerReportsBasedOnFiscalYear.isTrue());
		settings.inject(InexSettings.INEX_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT.fieldName, considerReportsBasedOnFinancialStatement.isTrue());

		// A filter other than ALL needs the units resolved asynchronously; ALL writes an empty
		// unit list and completes at once.
		if (filterOption != FilterMode.ALL) {
			// Returns the promise from SettingsEnhancerMethods, which receives the settings, the
			// key for the unit list and the filter entries.
			return SettingsEnhancerMethods.addAllConsolidationUnitsToSettings(settings, InexSettings.INEX_CONSOLIDATION_UNIT_LIST.fieldName, context, consolidationUnitFilterEntries);
		} else {
			settings.inject(InexSettings.INEX_CONSOLIDATION_UNIT_LIST.fieldName, IList.of());
			return Promise.of(settings);
		}
	}

	/**
	 * Adds a warning to messageCallback for each missing or unsuitable choice, and returns a
	 * promise over every lookup queued along the way. It also edits the model, because empty picks
	 * and deviating entries without company 1 are removed first. A null context, or one without a
	 * remote stage alias, uses the default actor addresses.
	 */
	@Override
	public Promise<Void> validate(@NotNull ValidationMessageCallback messageCallback, @Nullable AssistantConfigurationContext context) {
		// This must run first: the period-type, duplicate and report-scope checks below call get()
		// on every list entry without checking for presence.
		removeEmptyEntries();
		// Collects one promise per asynchronous check. Checks that need no lookup add their
		// warnings at once.
		IListBuilder<Promise<Void>> futureListBuilder = IListBuilder.of();

		// Both APIs are resolved once here and passed down to the helper checks.
		FiBasisActorApi basisActorApi = basisActorApi(context);
		FiCoActorApi coActorApi = coActorApi(context);

		// A missing base level only warns, and nothing is looked up for it.
		if (!baseAdjustmentLevelElementRef.isPresent()) {
			// The third label depends on the model version: major version 1 or lower gives 'Basis
			// (proportioned)', and anything newer gives 'Basis'.
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!", IList.of(
					TranslatableString.of("General"),
					TranslatableString.of("Adjustment level group without adjustment levels for consolidation postings"),
					TranslatableString.of(modelVersion.major() <= 1 ? "Basis (proportioned)" : "Basis")
			)));
		} else {
			// The cast requires the base pick to refer to an adjustment level group. thenAwait
			// lets the callback hand back a promise, either okVoid or a failed one.
			futureListBuilder.inject(basisActorApi.adjustmentLevelElementApi().lookupAdjustmentLevelElement((AdjustmentLevelGroupRef) baseAdjustmentLevelElementRef.get().getRef())
					.thenAwait(element -> {
						// A consolidatable element is not allowed as base level. Besides the
						// warning, the returned promise fails, so validation does not end
						// normally.
						if (element.ref().isConsolidatable()) { // baseAdjustmentLevelElementRef is no longer valid
							messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!",
									IList.of(TranslatableString.of("General"), element.name, TranslatableString.of("Adjustment level group without adjustment levels for consolidation postings"))
							));

							// The placeholders are translated to English before the failure text
							// is built, since this text goes into the failure reason, not the
							// message callback.
							String result = TranslatableString.of("The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please choose a new valid element of type '%2$s' as base adjustment level group!",
									List.of("General", "Adjustment level group without adjustment levels for consolidation postings").stream().map(AssistantsLocale::translate_en).collect(IList.collector())
							).translate();
							return Promise.failed(Failure.ofReason(new ModelChangeAfterValidationFailureReason(), result));
						}
						return Promise.okVoid();
					}));
		}
		// As with the base level, a missing target only warns, and a present target is not looked
		// up.
		if (!targetAdjustmentLevelRef.isPresent()) {
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!", IList.of(
					TranslatableString.of("General"),
					TranslatableString.of("Adjustment level for consolidation postings"),
					TranslatableString.of(modelVersion.major() <= 1 ? "Target adjustment level" : "Target")
			)));
		}
		// Only the lists of the current combination type are checked, so the other type's lists
		// are not validated.
		if (combinationType.get() == CombinationType.PAIR_COMBINATION) {
			// Empty picks were removed above, so an empty list here means nothing is chosen at
			// all.
			if (pairCategoryRefs.isEmpty()) {
				messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the table is empty. Please choose at least one element of type '%3$s' or '%4$s'!", IList.of(
						TranslatableString.of("Elimination"),
						TranslatableString.of("Accounts or items"),
						TranslatableString.of("Account"),
						TranslatableString.of("Item")
				)));
			} else {
				// Five placeholders for the period-type message. The fifth is the English name of
				// the transaction-figure period type.
				IList<Object> messageVariables = IList.of(
						TranslatableString.of("Elimination"),
						TranslatableString.of("Accounts or items"),
						TranslatableString.of("Account"),
						TranslatableString.of("Item"),
						TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng)
				);
				// Adds one warning for each element whose period type is not the transaction
				// figure, so several wrong elements repeat the same text.
				futureListBuilder.inject(checkCategoryPeriodType(pairCategoryRefs, basisActorApi, messageCallback, messageVariables, "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the table. " +
						"Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!"));

				// At most one pair is reported per list: an item and another chosen element found
				// among its child categories.
				futureListBuilder.inject(

						checkDuplicateCategoryInCategoryList(pairCategoryRefs, basisActorApi).thenDontWait(option -> {
									// In the pair, a holds the contained element and b the
									// containing item, matching the order of the third and fourth
									// placeholders.
									if (option.isPresent()) {
										messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once because it is already included in the item '%4$s'. Please choose different elements!", IList.of(
												TranslatableString.of("Elimination"),
												TranslatableString.of("Accounts or items"),
												option.get().a.name(),
												option.get().b.name()
										)));
									}
								}
						)
				);
			}
		} else {
			// The seller and buyer lists are validated by a helper that hands back a single
			// promise for all its lookups.
			futureListBuilder.inject(validateIntercompanyRelationship(messageCallback, basisActorApi));
		}

		// The default account is looked up only when it is present; a missing one only warns.
		if (!defaultDifferenceAccountRef.isPresent()) {
			// differenceAccountLabel supplies the last label, and it depends on the model version.
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'!", IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Differences"),
					TranslatableString.of("Account"),
					TranslatableString.of(differenceAccountLabel())
			)));
		} else {
			IList<Object> messageVariables = IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Differences"),
					TranslatableString.of("Account"),
					TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng)
			);
			// The cast requires the default difference pick to refer to an account.
			futureListBuilder.inject(
					basisActorApi.categoryApi().
							lookupAccount((AccountRef) defaultDifferenceAccountRef.get().getRef())
							.thenDontWait(defaultDifferenceAccount -> {
								if (defaultDifferenceAccount.periodType() != PeriodType.TRANSACTION_FIGURE) {
									messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen. " +
											"Please choose an element of type '%3$s' with period type '%4$s'!", messageVariables));
								}
							}));
		}
		// The default transaction type is checked only for presence.
		if (!defaultDifferenceTransactionTypeRef.isPresent()) {
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'!", IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Differences"),
					TranslatableString.of("Transaction type"),
					TranslatableString.of("Transaction type")
			)));
		}

		// The report checks apply only while the report is enabled.
		if (includeYdocReport.isTrue()) {
			if (reportConsolidationScopes.isEmpty()) {
				messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, at least one element of type '%2$s' must be chosen for generating the report!", IList.of(
						TranslatableString.of("Reports"),
						TranslatableString.of("Consolidation area")
				)));
			} else {
				// The scope check is needed only when a filter narrows the consolidation units.
				if (consolidationUnitFilterSelection.isPresent() && consolidationUnitFilterSelection.get() != FilterMode.ALL) {
					// Passes the shared builder so that the helper can add a promise that the
					// final ofAll also covers.
					validateReportConsolidationScopes(messageCallback, futureListBuilder, coActorApi);
				}
			}

			// Example: with the report on and both period flags false this warning appears; either
			// flag set to true suppresses it.
			if (considerReportsBasedOnFinancialStatement.isFalse() && considerReportsBasedOnFiscalYear.isFalse()) {
				messageCallback.addWarningMessage(TranslatableString.of("On the '%s' tab, at least one check box for the reporting period must be activated!", IList.of(
						TranslatableString.of("Reports")
				)));
			}
		}

		// A filter other than ALL needs at least one entry to act on.
		if (consolidationUnitFilterSelection.get() != FilterMode.ALL && consolidationUnitFilterEntries.isEmpty()) {
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!", IList.of(
					TranslatableString.of("General"),
					TranslatableString.of("Consolidation area"),
					TranslatableString.of("Consolidation unit")
			)));
		}

		// Runs the four checks on the per-pair entries. Only the account period check adds
		// promises to the builder; the other three warn at once.
		validateDeviatingDifferences(messageCallback, basisActorApi, futureListBuilder);

		// The returned promise waits for every lookup queued above.
		return Promise.ofAll(futureListBuilder.build()).asVoid();
	}

	/**
	 * Called from both constructors and from updateFrom. It requires
	 * changeOnAccountsOrItemsListener to be assigned already.
	 */
	@AfterMaterializing
	private void registerCombinationListener() {
		combinationType.onChanged(changeOnAccountsOrItemsListener);
	}

	/**
	 * Collects the same refs that toSettings writes, plus every ref in the deviating entries,
	 * complete or not.
	 */
	@Override
	public ISet<GenericIdentifiableRef> collectSovereignRefs() {
		// Each helper adds one group of refs, and build returns the set once all groups are in.
		SovereignRefsCollector collector = new SovereignRefsCollector();
		collectAdjustmentLevelRefs(collector);
		collectCategoryRefs(collector);
		collectDifferenceRefs(collector);

		return collector.build();
	}

	/**
	 * The stored hash sits at index 17 of this class's fields, which must stay the lastModelHash case
	 * in the field switches.
	 */
	@Override
	public boolean hasChanged() {
		// The stored value comes back as an Object, so it is cast to Integer and unboxed before
		// the int comparison. Until updateFrom stores a hash, the field holds its default of 0.
		return (Integer) txn_get(staticFieldCount + 17) != getModelHash();
	}

	/**
	 * Empty when no target level is chosen.
	 */
	@Override
	public ISet<Ref> getTargetAdjustmentLevelRefs() {
		if (targetAdjustmentLevelRef.isPresent()) {
			return ISet.of(targetAdjustmentLevelRef.get().getRef());
		}
		return ISet.of();
	}

	public PeriodShift getPeriodShift() {
		return periodShift.get();
	}

	/**
	 * The filter entries are cleared along with it, so ALL never points at stale units.
	 */
	public void groupChanged() {
		// There are some values, whose refs are part of the specific group and must be deleted if the group is changed
		consolidationUnitFilterEntries.clear();
		reportConsolidationScopes.clear();
		deviatingDifferenceAccountAndTransactionTypes.clear();
		// Set after the entries are cleared, so the filter is never left on a non-ALL mode that
		// still lists units of the old group.
		consolidationUnitFilterSelection.set(FilterMode.ALL);
	}


	/**
	 * Collects its own lookups and returns one promise. hadDuplicateWarnings is atomic because it
	 * is set from lookup callbacks.
	 */
	private Promise<Void> validateIntercompanyRelationship(@NotNull ValidationMessageCallback messageCallback, @NotNull FiBasisActorApi basisActorApi) {
		// A local builder, so both per-list checks can be awaited together before the cross-list
		// check.
		IListBuilder<Promise<Void>> futureListBuilder = IListBuilder.of();
		// Shared by both per-list callbacks. A nested duplicate in either list suppresses the
		// cross-list checks.
		AtomicBoolean hadDuplicateWarnings = new AtomicBoolean(false);
		// An empty seller list only warns, and its per-list checks are skipped.
		if (producerCategoryRefs.isEmpty()) {
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the table '%3$s' is empty. Please choose at least one element of type '%4$s' or '%5$s'!", IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Accounts or items"),
					TranslatableString.of("Seller"),
					TranslatableString.of("Account"),
					TranslatableString.of("Item")
			)));
		} else {
			IList<Object> messageVariables = IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Accounts or items"),
					TranslatableString.of("Seller"),
					TranslatableString.of("Account"),
					TranslatableString.of("Item"),
					TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng)
			);
			// Six placeholders here, because the table name 'Seller' takes the third one.
			futureListBuilder.inject(checkCategoryPeriodType(producerCategoryRefs, basisActorApi, messageCallback, messageVariables, "On the '%1$s' tab, in the '%2$s' area," +
					" a wrong element has been chosen in the table '%3$s'." + " " +
					"Please choose an element of type '%4$s' or '%5$s' with period type '%6$s'!"));

			futureListBuilder.inject(
					checkDuplicateCategoryInCategoryList(producerCategoryRefs, basisActorApi).thenDontWait(option -> {
								if (option.isPresent()) {
									// In this message '%3$s' is the list name, given as a plain
									// string, '%4$s' is the contained element and '%5$s' the
									// containing item.
									messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the account or item '%4$s' occurs more than once in the '%3$s' list because it is already included in the item '%5$s'. Please choose different elements!", IList.of(
											TranslatableString.of("Elimination"),
											TranslatableString.of("Accounts or items"),
											"Seller",
											option.get().a.name(),
											option.get().b.name()
									)));
									// Records the nested duplicate so the cross-list check is
									// skipped later.
									hadDuplicateWarnings.set(true);
								}
							}
					)
			);
		}

		// The buyer list gets the same checks as the seller list, with 'Buyer' as the table name.
		if (consumerCategoryRefs.isEmpty()) {
			messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the table '%3$s' is empty. Please choose at least one element of type '%4$s' or '%5$s'!", IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Accounts or items"),
					TranslatableString.of("Buyer"),
					TranslatableString.of("Account"),
					TranslatableString.of("Item")
			)));
		} else {
			IList<Object> messageVariables = IList.of(
					TranslatableString.of("Elimination"),
					TranslatableString.of("Accounts or items"),
					TranslatableString.of("Buyer"),
					TranslatableString.of("Account"),
					TranslatableString.of("Item"),
					TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng)
			);
			futureListBuilder.inject(checkCategoryPeriodType(consumerCategoryRefs, basisActorApi, messageCallback, messageVariables, "On the '%1$s' tab, in the '%2$s' area, " +
					"a wrong element has been chosen in the table '%3$s'." + " " +
					"Please choose an element of type '%4$s' or '%5$s' with period type '%6$s'!"));

			futureListBuilder.inject(
					checkDuplicateCategoryInCategoryList(consumerCategoryRefs, basisActorApi).thenDontWait(option -> {
								if (option.isPresent()) {
									messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the account or item '%4$s' occurs more than once in the '%3$s' list because it is already included in the item '%5$s'. Please choose different elements!", IList.of(
											TranslatableString.of("Elimination"),
											TranslatableString.of("Accounts or items"),
											"Buyer",
											option.get().a.name(),
											option.get().b.name()
									)));
									hadDuplicateWarnings.set(true);
								}
							}
					)
			);
		}
		// The cross-list check runs only after both per-list checks finish, and only when both
		// lists are non-empty and neither list reported a nested duplicate.
		return Promise.ofAll(futureListBuilder.build()).thenAwait(() -> {
			if (producerCategoryRefs.isPresent() && consumerCategoryRefs.isPresent() && !hadDuplicateWarnings.get()) {

				// Elements picked in both lists, compared as whole optionals. Each one gets its
				// own warning.
				ISet<NamedRef> duplicates = producerCategoryRefs.filter(consumerCategoryRefs::contains).map(WOptional::get).collect(ISet.collector());

				if (duplicates.isPresent()) {
					for (NamedRef duplicate : duplicates) {
						// Buyer is named before Seller in this message, whichever list the element
						// was picked in first.
						messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once. " +
										"It has been chosen in the '%4$s' list as well as in the '%5$s' list. " +
										"Please choose different elements!",
								IList.of(
										TranslatableString.of("Elimination"),
										TranslatableString.of("Accounts or items"),
										duplicate.name(),
										TranslatableString.of("Buyer"),
										TranslatableString.of("Seller"))));
					}
				} else {
					// With no direct overlap, a containment check runs over both lists together to
					// find an element of one list nested in an item of the other.
					IListBuilder<WOptional<NamedRef>> categoryListBuilder = IListBuilder.of();

					// Seller entries come first, then buyer entries, in one combined list.
					categoryListBuilder.injectAll(producerCategoryRefs);
					categoryListBuilder.injectAll(consumerCategoryRefs);
					// This branch hands back the combined check's promise instead of okVoid.
					return checkDuplicateCategoryInCategoryList(categoryListBuilder.build(), basisActorApi).thenDontWait(
							option -> {
								if (option.isPresent()) {
									// a is the chosen element found among the child categories of
									// item b.
									NamedRef a = option.get().a;
									NamedRef b = option.get().b;

									// A pair is reported only when the contained element and its
									// containing item sit in different lists. Example: seller
									// lists item X, buyer lists account A, and A is a child of X;
									// the pair is (A, X), A is in the buyer list and X is not, so
									// it is reported.
									if ((
											(producerCategoryRefs.contains(WOptional.of(a)) && !producerCategoryRefs.contains(WOptional.of(b))) ||
													(consumerCategoryRefs.contains(WOptional.of(a)) && !consumerCategoryRefs.contains(WOptional.of(b))))) {
										// The element and item names fill the third and fifth
										// placeholders. Each list name is 'Buyer' if that ref is
										// in the buyer list, otherwise 'Seller'.
										messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once." +
														" It has been chosen in the '%4$s' list as well as included in the item '%5$s' selected in the '%6$s' list." +
														" Please choose different elements!",
												IList.of(
														TranslatableString.of("Elimination"),
														TranslatableString.of("Accounts or items"),
														option.get().a.name(),
														consumerCategoryRefs.contains(WOptional.of(option.get().a)) ? "Buyer" : "Seller",
														option.get().b.name(),
														consumerCategoryRefs.contains(WOptional.of(option.get().b)) ? "Buyer" : "Seller"
												)));
									}
								}
							});
				}
			}
			// Reached when either list is empty, when a nested duplicate was already reported, or
			// after direct duplicates were reported.
			return Promise.okVoid();
		});
	}

	/**
	 * Checks if one of the chosen items in the list contains another chosen account or item.
	 * The check, whether the list consists of Accounts or Items only is not part of this method.
	 */
	private Promise<ROptional<Pair<NamedRef>>> checkDuplicateCategoryInCategoryList(RList<WOptional<NamedRef>> categoryList, @NotNull FiBasisActorApi basisActorApi) {
		// Only approach the complicated duplicate check if there are at least two elements chosen in the list.
		if (categoryList.size() <= 1) {
			// The size counts empty picks too. Every caller runs after removeEmptyEntries, so here
			// it equals the number of chosen elements.
			return Promise.of(WOptional.of((Pair<NamedRef>) null));
		}
		// Despite its name this is a list of the chosen elements in their order, and it may hold
		// both accounts and items.
		IList<NamedRef> set = categoryList.filter(WOptional::isPresent).map(WOptional::get).collect(IList.collector());
		// Only items can contain other categories, so only items are expanded.
		IList<NamedRef> itemSet = set.filter(ref -> ref.getRef() instanceof ItemRef).collect(IList.collector());
		Iterator<NamedRef> itemSetIterator = itemSet.iterator();
		// A shared result cell that the lookup callbacks below write into.
		WOptional<Pair<NamedRef>> duplicateFound = WOptional.of();
		IListBuilder<Promise<Void>> futureListBuilder = IListBuilder.of();

		// Each lookup writes into duplicateFound from its callback. When several matches exist,
		// whichever callback runs last decides the pair reported.
		while (itemSetIterator.hasNext() && duplicateFound.isNull()) {
			NamedRef item = itemSetIterator.next();
			// One child-category lookup per item. Each callback searches the whole chosen list,
			// not only the other items.
			futureListBuilder.inject(basisActorApi.categoryApi().childCategoriesOf((ItemRef) item.getRef()).thenDontWait(
					allCategoriesOfItem -> {
						// firstOrNull keeps the first chosen element, in list order, that lies
						// among the item's child categories. Example: list [A, X] with account A
						// under item X yields the pair (A, X).
						NamedRef firstFound = set.filter(namedRef -> allCategoriesOfItem.contains((CategoryRef) namedRef.getRef())).firstOrNull();
						if (firstFound != null) {
							// The callback overwrites any earlier match.
							duplicateFound.set(Pair.of(firstFound, item)); /* This is indicated by duplicateFound.isPresent */
						}
					}
			));
		}
		// The cell is handed out only after every child lookup has completed.
		return Promise.ofAll(futureListBuilder.build()).thenAwait(() -> Promise.of(duplicateFound));
	}

	/**
	 * Called only when the filter is not ALL and report scopes exist. With EXCLUDE, report scopes
	 * listed in the filter count as conflicts, checked at once. Otherwise the allowed scopes are
	 * the scopes in the filter plus the scopes of the filtered units. Those units are looked up
	 * first, and report scopes outside that set count as conflicts.
	 */
	private void validateReportConsolidationScopes(@NotNull ValidationMessageCallback messageCallback, IListBuilder<Promise<Void>> futureList, FiCoActorApi coActorApi) {
		// Starts as the scope refs picked directly in the filter. Entries are unwrapped with get()
		// without a presence check, so the filter list must hold only present picks.
		WList<ConsolidationScopeRef> invalidConsolidationScopeRefs =
				consolidationUnitFilterEntries
						.map(WOptional::get)
						.map(NamedRef::getRef)
						.filter(ref -> ref instanceof ConsolidationScopeRef)
						.map(ConsolidationScopeRef.class::cast)
						.collect(WList.collector());
		// EXCLUDE is answered without any lookup. Every other non-ALL mode goes through the unit
		// lookups below.
		if (consolidationUnitFilterSelection.get() == FilterMode.EXCLUDE) {
			ObjectIterable<WOptional<NamedRef>> conflictingEntries = reportConsolidationScopes.filter(wOptional -> {
				if (wOptional.isPresent()) {
					NamedRef scopeRef = wOptional.get();
					// Scopes are matched by oid, not by the ref object.
					return invalidConsolidationScopeRefs.anyMatch(elementScopeRef -> elementScopeRef.oid == scopeRef.oid());
				} else {
					// An empty pick never counts as a conflict.
					return false;
				}
			});
			if (conflictingEntries.isPresent()) {

				// Conflicting names are joined with commas into one placeholder, so a single
				// warning lists them all. Example: chosen and excluded scopes North and South give
				// 'North,South'.
				String invalidConsolidationScopeElements = conflictingEntries
						.map(WOptional::get)
						.map(NamedRef::name)
						.toString(",");

				messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'", IList.of(
						TranslatableString.of("Reports"),
						TranslatableString.of("General"),
						invalidConsolidationScopeElements
				)));
			}
		} else {
			// Unit refs from the filter. Each one is looked up to find the scope it belongs to.
			IList<ConsolidationUnitRef> consolidationUnitRefs = consolidationUnitFilterEntries
					.map(WOptional::get)
					.map(NamedRef::getRef)
					.filter(ref -> ref instanceof ConsolidationUnitRef)
					.map(ConsolidationUnitRef.class::cast)
					.collect(IList.collector());
			IListBuilder<Promise<ConsolidationScopeRef>> scopeListBuilder = IListBuilder.of();
			for (ConsolidationUnitRef unitRef : consolidationUnitRefs) {
				// Maps each looked-up unit to its consolidation scope ref.
				scopeListBuilder.inject(coActorApi.lookupConsolidationUnit(unitRef).thenMap(unit -> unit.consolidationScopeRef));
			}
			// The promise goes into the caller's builder, so validate's final promise covers these
			// lookups too.
			futureList.inject(Promise.ofAll(scopeListBuilder.build()).thenDontWait(listOfScopes -> {
				// From here the list holds directly chosen scopes plus the scopes of chosen units.
				invalidConsolidationScopeRefs.injectAll(JdkCollectionBridge.asYdkObjectIterable(listOfScopes));
				// Here the test is reversed: a chosen report scope conflicts when it matches none
				// of the allowed scopes. Example: the filter lists unit U in scope S1, and report
				// scope S2 is chosen; S2 matches nothing and is reported.
				ObjectIterable<WOptional<NamedRef>> conflictingEntries = reportConsolidationScopes.filter(wOptional -> {
					if (wOptional.isPresent()) {
						NamedRef scopeRef = wOptional.get();
						return invalidConsolidationScopeRefs.noneMatch(elementScopeRef -> elementScopeRef.oid == scopeRef.oid());
					} else {
						return false;
					}
				});
				if (conflictingEntries.isPresent()) {
					String invalidConsolidationScopeElements = conflictingEntries
							.map(WOptional::get)
							.map(NamedRef::name)
							.toString(",");
					// Same message text as the EXCLUDE case.
					messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'", IList.of(
							TranslatableString.of("Reports"),
							TranslatableString.of("General"),
							invalidConsolidationScopeElements
					)));
				}
			}));

		}
	}


	/**
	 * Uses the context's remote stage alias when one is set. A null context or a null alias gives
	 * the default address.
	 */
	@NotNull
	private FiBasisActorApi basisActorApi(@Nullable AssistantConfigurationContext configurationContext) {
		FiBasisActorApi basisActorApi;
		if (configurationContext != null && configurationContext.getRemoteStageAlias() != null) {
			basisActorApi = FiBasisActorApi.of(FiBasisActorApi.ADDRESS.withRemoteStageAlias(configurationContext.getRemoteStageAlias()));
		} else {
			basisActorApi = FiBasisActorApi.of(FiBasisActorApi.ADDRESS);
		}
		return basisActorApi;
	}

	/**
	 * Makes the same address choice as basisActorApi, here for FiCoActorApi.
	 */
	@NotNull
	private FiCoActorApi coActorApi(@Nullable AssistantConfigurationContext configurationContext) {
		FiCoActorApi coActorApi;
		if (configurationContext != null && configurationContext.getRemoteStageAlias() != null) {
			coActorApi = FiCoActorApi.of(FiCoActorApi.ADDRESS.withRemoteStageAlias(configurationContext.getRemoteStageAlias()));
		} else {
			coActorApi = FiCoActorApi.of(FiCoActorApi.ADDRESS);
		}
		return coActorApi;
	}

	/**
	 * Empty picks are dropped from every list. Deviating entries lacking company 1 are removed
	 * too, while those lacking only company 2 stay so validateCompany2Present can report them.
	 */
	private void removeEmptyEntries() {
		pairCategoryRefs.extractIf(WOptional::isNull);
		producerCategoryRefs.extractIf(WOptional::isNull);
		consumerCategoryRefs.extractIf(WOptional::isNull);
		consolidationUnitFilterEntries.extractIf(WOptional::isNull);
		reportConsolidationScopes.extractIf(WOptional::isNull);

		deviatingDifferenceAccountAndTransactionTypes.extractIf(entry -> {
			// Entries whose company 1 is null are dropped even when they hold an account or a
			// transaction type.
			return entry.getCompany1() == null;
		});
	}

	/**
	 * Turning the report off also clears its scopes and both period flags; turning it back on
	 * restores none of them.
	 */
	private void registerReportListener() {
		includeYdocReport.onChanged(event -> {
			if (event.isFalse()) {
				reportConsolidationScopes.clear();
				// Setting these flags does not re-enter this listener, because it is subscribed
				// only to includeYdocReport.
				considerReportsBasedOnFiscalYear.set(false);
				considerReportsBasedOnFinancialStatement.set(false);
			}
		});
	}

	/**
	 * Every entry must be present and refer to an item or an account; any other ref throws at
	 * once. Each element with a period type other than transaction figure adds the same warning
	 * once.
	 */
	private Promise<Void> checkCategoryPeriodType(WList<WOptional<NamedRef>> categoryList, @NotNull FiBasisActorApi basisActorApi, ValidationMessageCallback messageCallback, IList<Object> messageVariables, String messageText) {

		IListBuilder futureListBuilder = IListBuilder.of();

		categoryList.forEach((category) -> {
					// get() is called without a presence check, so the list must hold only present
					// picks.
					Ref ref = category.get().getRef();

					if (ref instanceof ItemRef) {
						futureListBuilder.inject(basisActorApi.categoryApi().lookupItem((ItemRef) ref)
								.thenDontWait(item -> {
											if (item.periodType() != PeriodType.TRANSACTION_FIGURE) {
												// The caller supplies the text and placeholders, so
												// the same check serves the pair, seller and buyer
												// tables.
												messageCallback.addWarningMessage(TranslatableString.of(messageText, messageVariables));
											}
										}
								)
						);
					} else if (ref instanceof AccountRef) {
						futureListBuilder.inject(basisActorApi.categoryApi().lookupAccount((AccountRef) ref)
								.thenDontWait(account -> {
											if (account.periodType() != PeriodType.TRANSACTION_FIGURE) {
												messageCallback.addWarningMessage(TranslatableString.of(messageText, messageVariables));
											}
										}
								)
						);
					} else {
						// Thrown inside forEach, so it leaves checkCategoryPeriodType and validate
						// before any promise is returned.
						throw new ShouldNeverHappenException("Only Accounts or Items should be allowed!");
					}
				}
		);

		// asVoid drops the individual lookup results.
		return Promise.ofAll(futureListBuilder.build()).asVoid();
	}

	/**
	 * Entries that are not SimpleEntry, or that lack the account, the transaction type or either
	 * company, are skipped. Intercompany relationships give one directed key, company 1 to company
	 * 2. Pair combination gives both directions: an entry (A, B) yields keys A→B and B→A with the
	 * same account and transaction type.
	 */
	private IMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> buildDeviatingDifferenceMap() {
		// Filled as a mutable map and copied into an IMap at the end.
		WMap<Relation<ConsolidationDimensionElementRef>, Pair<Ref>> map = WMap.of();

		for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
			// Deviating values of any other kind add nothing to the map.
			if (entry.getDeviatingValues() instanceof SimpleEntry) {
				SimpleEntry deviatingValues = (SimpleEntry) entry.getDeviatingValues();
				if (deviatingValues.getDifferencesAccount() == null ||
						deviatingValues.getDifferencesTransactionType() == null ||
						entry.getCompany1() == null ||
						entry.getCompany2() == null) {
					continue;
				}
				// The intercompany relationship is directed, so only company 1 to company 2 is
				// keyed.
				if (combinationType.get() == CombinationType.INTERCOMPANY_RELATIONSHIP) {
					map.inject(Relation.of((ConsolidationDimensionElementRef) entry.getCompany1().getRef(), (ConsolidationDimensionElementRef) entry.getCompany2().getRef()), Pair.of(deviatingValues.getDifferencesAccount().getRef(),
							deviatingValues.getDifferencesTransactionType().getRef()));
				} else {
					// Example: entry (A, B) with account K and transaction type T gives keys A→B
					// and B→A, both mapped to the pair (K, T).
					map.inject(Relation.of((ConsolidationDimensionElementRef) entry.getCompany1().getRef(), (ConsolidationDimensionElementRef) entry.getCompany2().getRef()), Pair.of(deviatingValues.getDifferencesAccount().getRef(),
							deviatingValues.getDifferencesTransactionType().getRef()));
					map.inject(Relation.of((ConsolidationDimensionElementRef) entry.getCompany2().getRef(), (ConsolidationDimensionElementRef) entry.getCompany1().getRef()), Pair.of(deviatingValues.getDifferencesAccount().getRef(),
							deviatingValues.getDifferencesTransactionType().getRef()));
				}
			}
		}
		return IMap.ofAll(map);
	}

	/**
	 * Target of the method reference in the mappings of toSettings.
	 */
	private Ref refOf(NamedRef namedRef) {
		return namedRef.getRef();
	}

	/**
	 * Adds the base and target level refs when they are picked.
	 */
	private void collectAdjustmentLevelRefs(SovereignRefsCollector collector) {
		collector.addIfPresent(baseAdjustmentLevelElementRef);
		collector.addIfPresent(targetAdjustmentLevelRef);
	}

	/**
	 * Only the lists active for the current combination type are collected.
	 */
	private void collectCategoryRefs(SovereignRefsCollector collector) {
		// Follows the same choice as toSettings: the pair list for pair combination, otherwise the
		// seller and buyer lists.
		if (combinationType.get() == CombinationType.PAIR_COMBINATION) {
			collector.addAll(pairCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).collect(WList.collector()));
		} else {
			collector.addAll(producerCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).collect(WList.collector()));
			collector.addAll(consumerCategoryRefs.filter(WOptional::isPresent).map(WOptional::get).collect(WList.collector()));
		}
	}

	/**
	 * Adds the default difference refs when present, plus every non-null company, account and
	 * transaction type of the per-pair entries, including incomplete entries that
	 * buildDeviatingDifferenceMap skips.
	 */
	private void collectDifferenceRefs(SovereignRefsCollector collector) {

		collector.addIfPresent(defaultDifferenceAccountRef);
		collector.addIfPresent(defaultDifferenceTransactionTypeRef);

		deviatingDifferenceAccountAndTransactionTypes.forEach(entry -> {
			collector.addNotNull(entry.getCompany1());
			collector.addNotNull(entry.getCompany2());
			if (entry.getDeviatingValues() instanceof SimpleEntry) {
				SimpleEntry deviatingValues = (SimpleEntry) entry.getDeviatingValues();
				collector.addNotNull(deviatingValues.getDifferencesAccount());
				collector.addNotNull(deviatingValues.getDifferencesTransactionType());
			}
		});

	}

	/**
	 * Fixes the message order: company 2 presence, distinct companies, duplicate rows, then
	 * account and transaction type.
	 */
	private void validateDeviatingDifferences(ValidationMessageCallback messageCallback, FiBasisActorApi basisActorApi, IListBuilder<Promise<Void>> futureListBuilder) {
		validateCompany2Present(messageCallback);
		validateDistinctCompanies(messageCallback);
		validateDuplicateRelationships(messageCallback);
		validateAccountAndTransactionType(messageCallback, basisActorApi, futureListBuilder);
	}

	/**
	 * Stops at the first entry missing the account, the transaction type or both. An entry missing
	 * both gets both messages before the return. The account's period type is checked only for
	 * entries that have both values.
	 */
	private void validateAccountAndTransactionType(ValidationMessageCallback messageCallback, FiBasisActorApi basisActorApi, IListBuilder<Promise<Void>> futureListBuilder) {
		// Walks the entries in list order. The returns inside end the walk at the first incomplete
		// entry.
		for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
			if (entry.getDeviatingValues() instanceof SimpleEntry) {
				SimpleEntry deviatingValues = (SimpleEntry) entry.getDeviatingValues();
				if (deviatingValues.getDifferencesAccount() == null) {

					// Eight placeholders: tab, area, element type and label, the two company
					// names, then element type and label again.
					addMissingDeviatingMessage(messageCallback,
							IList.of(TranslatableString.of("Elimination"),
									TranslatableString.of("Differences"),
									TranslatableString.of("Account"),
									TranslatableString.of(differenceAccountLabel()),
									companyName(entry.getCompany1()),
									companyName(entry.getCompany2()),
									TranslatableString.of("Account"),
									TranslatableString.of(differenceAccountLabel())));
					// stop after the first entry with a missing account
					if (deviatingValues.getDifferencesTransactionType() != null) {
						return;
					}
				}
				// Reached when the account is present, or when both the account and the
				// transaction type are missing.
				if (deviatingValues.getDifferencesTransactionType() == null) {
					addMissingDeviatingMessage(messageCallback,
							IList.of(TranslatableString.of("Elimination"),
									TranslatableString.of("Differences"),
									TranslatableString.of("Transaction type"),
									TranslatableString.of("Transaction type"),
									companyName(entry.getCompany1()),
									companyName(entry.getCompany2()),
									TranslatableString.of("Transaction type"),
									TranslatableString.of("Transaction type")));
					return;
				} else if (deviatingValues.getDifferencesAccount() != null) {
					// The placeholder order differs from the missing-value message: the label
					// comes third and the company names fourth and fifth.
					IList<Object> messageVariables = IList.of(TranslatableString.of("Elimination"),
							TranslatableString.of("Differences"),
							TranslatableString.of(differenceAccountLabel()),
							companyName(entry.getCompany1()),
							companyName(entry.getCompany2()),
							TranslatableString.of("Account"),
							TranslatableString.of(PeriodType.TRANSACTION_FIGURE.nameEng),
							TranslatableString.of(differenceAccountLabel()));
					// '<->' for pair combination and '->' otherwise, as in
					// addMissingDeviatingMessage.
					String deviatingDifferenceMessage = combinationType.get() == CombinationType.PAIR_COMBINATION ?
							"On the '%1$s' tab, in the '%2$s' area, a wrong element for the deviating element '%3$s' has been chosen for the intercompany relationship '%4$s' <-> '%5$s'." +
									" Please choose an element of type '%6$s' with period type '%7$s' for the deviating element '%8$s'!"
							:
							"On the '%1$s' tab, in the '%2$s' area, a wrong element for the deviating element '%3$s' has been chosen for the intercompany relationship '%4$s' -> '%5$s'. " +
									"Please choose an element of type '%6$s' with period type '%7$s' for the deviating element '%8$s'!";

					// The ref is cast to AccountRef, and the lookup's promise joins the shared
					// builder.
					futureListBuilder.inject(
							basisActorApi.categoryApi()
									.lookupAccount((AccountRef) deviatingValues.getDifferencesAccount().getRef())
									.thenDontWait(
											account -> {
												if (account.periodType() != PeriodType.TRANSACTION_FIGURE) {
													messageCallback.addWarningMessage(TranslatableString.of(deviatingDifferenceMessage, messageVariables));
												}
											})
					);
				}
			}
		}
	}

	/**
	 * Warns once for each entry without company 2, with rows numbered from 1, so the entry at
	 * index 0 is row 1.
	 */
	private void validateCompany2Present(ValidationMessageCallback messageCallback) {
		for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
			if (entry.getCompany2() == null) {
				messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, for the intercompany relationship in row '%3$s' no element " +
								"of type '%4$s' has been chosen for Company 2. Please choose an element of type '%5$s'!",
						IList.of(TranslatableString.of("Elimination"),
								TranslatableString.of("Differences"),
								(deviatingDifferenceAccountAndTransactionTypes.indexOf(entry)) + 1,
								TranslatableString.of("Consolidation dimension element"),
								TranslatableString.of("Consolidation dimension element"))
				));
			}
		}
	}

	/**
	 * A row is flagged when both companies are the same object or share an oid. Only the first
	 * such row is reported.
	 */
	private void validateDistinctCompanies(ValidationMessageCallback messageCallback) {
		for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
			// Continues when the companies are different objects and either one is null or their
			// oids differ. Example: companies that are separate objects but both have oid 7 reach
			// the warning.
			if ((entry.getCompany1() != entry.getCompany2()) &&
				(entry.getCompany1() == null || entry.getCompany2() == null || entry.getCompany1().oid() != entry.getCompany2().oid())) {
				continue;
			}
			messageCallback.addWarningMessage(
					TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the intercompany" +
									" relationship in row '%4$s'! Please choose different elements!",
							IList.of(TranslatableString.of("Elimination"),
									TranslatableString.of("Differences"),
									TranslatableString.of("Consolidation dimension element"),
									deviatingDifferenceAccountAndTransactionTypes.indexOf(entry) + 1)
					));
			// Stops after the first reported row.
			break;
		}
	}

	/**
	 * Only the first duplicate gives a warning. Relations are directed here, so (A, B) and (B, A)
	 * are different rows. Rows without company 2 are never duplicates and stay out of the set.
	 */
	private void validateDuplicateRelationships(ValidationMessageCallback messageCallback) {
		// Uniqueness is decided by entryComparator, not by equals, so two entries with the same
		// company oids count as the same relation.
		TreeSet<Entry> uniqueEntries = new TreeSet<>(entryComparator());
		for (Entry entry : deviatingDifferenceAccountAndTransactionTypes) {
			if (uniqueEntries.contains(entry)) {
				messageCallback.addWarningMessage(TranslatableString.of("On the '%1$s' tab, in the '%2$s' area, duplicate intercompany relationships exist. " +
								"Please choose different elements or delete duplicates!",
						IList.of(TranslatableString.of("Elimination"),
								TranslatableString.of("Differences"))
				));
				break;
			} else if (entry.getCompany2() != null) {
				// Only entries with both companies are remembered.
				uniqueEntries.add(entry);
			}
		}
	}

	/**
	 * Missing companies are shown as "Unknown company" in messages.
	 */
	private String companyName(@Nullable NamedRef namedRef) {
		String companyName = "Unknown company";
		if (namedRef != null) {
			companyName = namedRef.name();
		}
		return companyName;
	}

	/**
	 * Orders entries by the oids of company 1, then company 2, so 0 means the same relation. An
	 * entry lacking a company gives -1.
	 */
	@NotNull
	private Comparator<Entry> entryComparator() {
		// Company 2 may be missing here, because removeEmptyEntries keeps such entries. The null
		// checks stop oid() from being called on them.
		return (o1, o2) -> {
			if (o1 == null || o2 == null || o1.getCompany2() == null || o2.getCompany2() == null) {
				return -1;
			}
			if (o1.getCompany1() == null || o2.getCompany1() == null) {
				return -1;
			}
			// Example: oids (1,5) against (1,9) tie on company 1, so company 2 decides and gives a
			// negative result; (2,1) against (1,9) gives a positive result from company 1 alone.
			int company1Order = Long.compare(o1.getCompany1().oid(), o2.getCompany1().oid());
			return company1Order != 0 ? company1Order : Long.compare(o1.getCompany2().oid(), o2.getCompany2().oid());
		};
	}

	/**
	 * Picks the message text by combination type; the caller supplies all eight placeholders.
	 */
	private void addMissingDeviatingMessage(ValidationMessageCallback messageCallback, IList<Object> messageVariables) {
		// "<->" marks pair combination, whose relations apply both ways; "->" marks the directed
		// intercompany relationship, matching the keys built in buildDeviatingDifferenceMap.
		if (combinationType.get() == CombinationType.PAIR_COMBINATION) {
			messageCallback.addWarningMessage(TranslatableString.of(
					"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the deviating element '%4$s' for the intercompany relationship '%5$s' <-> '%6$s'. " +
							"Please choose an element of type '%7$s' for the deviating element '%8$s'!",
					messageVariables));
		} else {
			messageCallback.addWarningMessage(TranslatableString.of(
					"On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the deviating element '%4$s' for the intercompany relationship '%5$s' -> '%6$s'. " +
							"Please choose an element of type '%7$s' for the deviating element '%8$s'!",
					messageVariables));
		}
	}

	/**
	 * The listener field is transient and never written, so both constructors rebuild it here.
	 */
	@TransientFinalValueGenerator("changeOnAccountsOrItemsListener")
	private Consumer<ObjectChangeEvent<CombinationType>> createChangeListener() {
		// A method reference to clearDeviatingDifferences, which ignores the event value.
		return this::clearDeviatingDifferences;
	}

	/**
	 * Any change of combination type empties the deviating entries, since the relation keys built
	 * from them differ between the two types.
	 */
	private void clearDeviatingDifferences(ObjectChangeEvent<CombinationType> event) {
		deviatingDifferenceAccountAndTransactionTypes.clear();
	}

	/**
	 * Major version 1 or lower uses the longer label.
	 */
	private String differenceAccountLabel() {
		return modelVersion.major() <= 1 ? "Difference account" : "Account";
	}

	/**
	 * Identifies this class in streams, taken from BEAM_INFO.
	 */
	@GeneratedBySuperJava
	public BeamId beamId() {
		return BEAM_INFO.beamId();
	}

	/**
	 * Fields are read in exactly the order $write writes them, superclass first; reordering either
	 * side breaks existing streams. The change listener is rebuilt and, with the report listener,
	 * subscribed after reading.
	 */
	@GeneratedBySuperJava
	protected InexAssistantModel(BeamableObjectReader reader) throws IOException {
		// The superclass reads its own fields first, matching the order in $write.
		super(reader);
		ValueReader valueReader = reader.position("baseAdjustmentLevelElementRef");
		// Each optional or object is read with a nested reader for its element type. Lists of
		// optionals nest two levels: the list, then each optional's NamedRef.
		baseAdjustmentLevelElementRef = (WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)});
		targetAdjustmentLevelRef = (WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)});
		periodShift = (WObject) valueReader.readBeamable(WObject.class,
				new GenericReader[]{elementReader -> (PeriodShift) elementReader.readBeamable(PeriodShift.class)});
		combinationType = (WObject) valueReader.readBeamable(WObject.class,
				new GenericReader[]{elementReader -> (CombinationType) elementReader.readBeamable(CombinationType.class)});
		pairCategoryRefs = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})});
		producerCategoryRefs = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})});
		consumerCategoryRefs = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})});
		defaultDifferenceAccountRef = (WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)});
		defaultDifferenceTransactionTypeRef = (WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (NamedRef) elementReader.readBeamable(NamedRef.class)});
		deviatingDifferenceAccountAndTransactionTypes = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (Entry) elementReader.readBeamable(Entry.class)});
		consolidationUnitFilterSelection = (WOptional) valueReader.readBeamable(WOptional.class,
				new GenericReader[]{elementReader -> (FilterMode) elementReader.readBeamable(FilterMode.class)});
		consolidationUnitFilterEntries = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})});
		reportConsolidationScopes = (WList) valueReader.readBeamable(WList.class,
				new GenericReader[]{elementReader -> (WOptional) elementReader.readBeamable(WOptional.class,
						new GenericReader[]{innerReader -> (NamedRef) innerReader.readBeamable(NamedRef.class)})});
		// The three flags are read without element readers, because they hold plain booleans.
		includeYdocReport = (WBoolean) valueReader.readBeamable(WBoolean.class);
		considerReportsBasedOnFiscalYear = (WBoolean) valueReader.readBeamable(WBoolean.class);
		considerReportsBasedOnFinancialStatement = (WBoolean) valueReader.readBeamable(WBoolean.class);
		// Read last, matching its position in $write.
		modelVersion = (AppVersion) valueReader.readBeamable(AppVersion.class);
		// Transient fields are not in the stream, so the listener is rebuilt here and
		// lastModelHash keeps its default of 0.
		changeOnAccountsOrItemsListener = createChangeListener();
		registerReportListener();
		registerCombinationListener();
		reader.validate(this, BEAM_INFO);
	}

	/**
	 * Write order must match the reading constructor field by field.
	 */
	@GeneratedBySuperJava
	protected static void $write(InexAssistantModel model, ValueWriter writer) throws IOException {
		// Superclass fields are written first, matching super(reader).
		AbstractAssistantModel.$write(model, writer);
		// Single-level containers write their element as a Beamable. Lists of optionals pass each
		// optional to a helper that writes its NamedRef.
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
						new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$19(valueWriter, (WOptional) value)})
				.writeBeamable(model.consumerCategoryRefs,
						new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$20(valueWriter, (WOptional) value)})
				.writeBeamable(model.defaultDifferenceAccountRef,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.defaultDifferenceTransactionTypeRef,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.deviatingDifferenceAccountAndTransactionTypes,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.consolidationUnitFilterSelection,
						new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)})
				.writeBeamable(model.consolidationUnitFilterEntries,
						new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$21(valueWriter, (WOptional) value)})
				.writeBeamable(model.reportConsolidationScopes,
						new GenericWriter[]{(valueWriter, value) -> _lambda$$write$superjava$22(valueWriter, (WOptional) value)})
				.writeBeamable(model.includeYdocReport).writeBeamable(model.considerReportsBasedOnFiscalYear)
				.writeBeamable(model.considerReportsBasedOnFinancialStatement).writeBeamable(model.modelVersion);
	}

	/**
	 * Writes one optional of a pick list, with its element as a Beamable. The five helpers
	 * numbered 18 to 22 have the same body and differ only in which list uses them.
	 */
	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$18(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}

	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$19(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}

	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$20(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}

	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$21(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}

	@GeneratedBySuperJava
	private static void _lambda$$write$superjava$22(ValueWriter writer, WOptional optional) throws IOException {
		writer.writeBeamable(optional, new GenericWriter[]{(valueWriter, value) -> valueWriter.writeBeamable((Beamable) value)});
	}

	/**
	 * Maps a field index to a value. Indices below staticFieldCount go to the superclass, and the
	 * rest are offset by it. Example: staticFieldCount + 3 returns combinationType.
	 */
	@Override
	@GeneratedBySuperJava
	public Object _getFieldValue(int fieldIndex) {
		if (fieldIndex < staticFieldCount) {
			return super._getFieldValue(fieldIndex);
		}
		// indices follow the declaration order of the instance fields
		switch (fieldIndex - staticFieldCount) {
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
			// Read by hasChanged and written by updateFrom through this index.
			case 17:
				return lastModelHash;
			case 18:
				return changeOnAccountsOrItemsListener;
			default:
				// An index past 18 after the offset names no field of this class.
				throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
		}
	}

	/**
	 * Only lastModelHash can be set by index; every other field is final and throws.
	 */
	@Override
	@GeneratedBySuperJava
	public void _setFieldValue(int fieldIndex, Object value) {
		if (fieldIndex < staticFieldCount) {
			super._setFieldValue(fieldIndex, value);
			return;
		}
		switch (fieldIndex - staticFieldCount) {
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
				// The Object is cast to Integer and unboxed, so a null value would throw
				// NullPointerException.
				lastModelHash = (Integer) value;
				return;
			case 18:
				throw new IllegalStateException("can't change final field 'changeOnAccountsOrItemsListener'");
			default:
				throw new IllegalStateException("Error in SuperJava Objectbase component. Unreachable code");
		}
	}
}
