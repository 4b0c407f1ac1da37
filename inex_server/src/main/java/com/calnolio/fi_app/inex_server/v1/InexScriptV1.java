/*
 * Computes intercompany income and expense eliminations for each consolidation scope of the
 * configured group, books them into one posting per scope and can attach reports to each posting.
 * doExecute loads the direct consolidation scope history and handles every scope concurrently. Per
 * scope, handleConsolidationScope queries values, builds combination handlers in pair or relation
 * mode, books their differences and then finalizes. Finalization pushes promises into the shared
 * reportEntries builder, which doExecute builds only after every scope promise has completed. It
 * then merges the resolved entries into one Posting-to-reports map and posts it.
 */
package com.calnolio.fi_app.inex_server.v1;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.string.Name;
import com.calnolio.base.superjava.Open;
import com.calnolio.base.time.CalendarMonth;
import com.calnolio.document.locale.UIText;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.Item;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeHistory;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.DirectConsolidationScopeHistory;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Combinations;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PairCombinationInfos;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.ReportContainer;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.inex_server.v1._internal.CombinationHandler;
import com.calnolio.fi_app.inex_server.v1._internal.InexQueryResult;
import com.calnolio.fi_app.inex_server.v1._internal.InexReportGenerator;
import com.calnolio.fi_app.inex_server.v1._internal.PairCombinationHandler;
import com.calnolio.fi_app.inex_server.v1._internal.RelationCombinationHandler;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.ConsolidationWorker;
import com.calnolio.fi_report.Report;
import com.calnolio.fi_report.ReportContainerImpl;
import com.calnolio.fi_report.Timeframe;

import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Inherits config, processLogger, fiCoActorApi and fiBasisActorApi from ConsolidationWorker;
 * config is typed as InexConfig through the generic parameter, and createConfig builds it.
 */
@Open
public class InexScriptV1 extends ConsolidationWorker<InexConfig> implements AssistantWorkerApi {
	// collects promises for report entries (Posting -> list of report containers )
	private final IListBuilder<Promise<RMap.Entry<Posting, IList<ReportContainer>>>> reportEntries = IListBuilder.of();

	/**
	 * Registers the worker under the fixed name "InexScript" with the given actor address.
	 */
	public InexScriptV1(ActorAddress actorAddress) {
		super(actorAddress, "InexScript");
	}

	/**
	 * Hands the call to the base class's abortable execution, which receives the raw config and
	 * invocation id unchanged.
	 */
	@Override
	public AbortablePromise<AssistantExecutionResult> execute(@NotNull AssistantScriptConfig config, String scriptInvocationId) {
		return executeAbortable(config, scriptInvocationId);
	}

	/**
	 * Each stage waits on the previous one: scope history, then all scopes in parallel, then all
	 * report-entry promises, then the post call, then the result.
	 */
	@Override
	protected Promise<AssistantExecutionResult> doExecute() {
		// The report entries are read only after every scope's handling promise has resolved,
		// because handling is what fills reportEntries.
		return readDirectConsolidationScopeHistory()
				.thenAwait(directConsolidationScopeHistory ->
						Promise.ofAll(directConsolidationScopeHistory.consolidationScopeHistories.values()
								.map(this::handleConsolidationScope)
								.collect(IList.collector()))
				)
				.thenAwait(voids -> Promise.ofAll(reportEntries.build()))
				.thenAwait(reportEntries -> {
					// Each scope creates its own Posting, so every scope contributes at most one
					// key here, paired with that scope's report containers.
					IMapBuilder<Posting, IList<ReportContainer>> rMapBuilder = IMapBuilder.of();

					for (RMap.Entry<Posting, IList<ReportContainer>> reportEntry : reportEntries) {
						rMapBuilder.inject(reportEntry.key(), reportEntry.value());
					}

					RMap<Posting, IList<ReportContainer>> postingsWithReports = rMapBuilder.build();
					// Posts all collected postings with their reports under the configured
					// master-capable ref; the promise's value is then wrapped as the execution
					// result with an empty second list.
					return post(postingsWithReports, config.masterCapableRef(), true);
				})
				.thenMap(postingsWithReports -> AssistantExecutionResult.of(postingsWithReports, IList.of()))
				;
	}

	/**
	 * Wraps the raw script config in the typed InexConfig that the rest of this class reads
	 * through config.
	 */
	@Override
	protected InexConfig createConfig(AssistantScriptConfig assistantScriptConfig) {
		return new InexConfig(assistantScriptConfig);
	}

	// Loads the direct consolidation scope history for the configured group, data level and unit filter
	private Promise<DirectConsolidationScopeHistory> readDirectConsolidationScopeHistory() {
		// Filters the group history by group, data level and the configured consolidation-unit
		// filter mode and unit refs.
		GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder groupHistoryRetrievalOptionsBuilder = new GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder();

		groupHistoryRetrievalOptionsBuilder
				.groupRef(config.groupRef())
				.dataLevelRef(config.dataLevelRef())
				.filterMode(config.consolidationUnitFilter())
				.consolidationUnitRefs(config.consolidationUnitRefs());

		// The history request starts only after the progress message has been logged, so log order
		// matches processing order.
		return processLogger.logInfo(AssistantsLocale.translate_en("Retrieving group data..."))
				.thenAwait(() -> fiCoActorApi.directConsolidationScopeHistory(groupHistoryRetrievalOptionsBuilder.build()));
	}

	/**
	 * Handle the given consolidation scope.
	 *
	 * @param consolidationScopeHistory The consolidation scope history containing all consolidation units involved in
	 *                                  the consolidation scope
	 * @return Promise indicating that the handling of the given consolidation scope is finalized (including all
	 * asynchronous tasks).
	 */
	private Promise<Void> handleConsolidationScope(ConsolidationScopeHistory consolidationScopeHistory) {
		// Resolves the scope and its units first. The report generator, queries, posting, handler
		// construction, booking and finalization then run in that order, and each step waits for
		// the one before it.
		return fiCoActorApi.lookupConsolidationScope(consolidationScopeHistory.consolidationScopeRef)
				.thenAwait(consolidationScope -> fiCoActorApi.lookupConsolidationUnits(consolidationScope.ref())
						.thenAwait(consolidationUnits -> {
							// Indexes the units by ref so value responses, which carry only a unit
							// ref, can be mapped back to ConsolidationUnit objects during handler
							// building.
							IMap<ConsolidationUnitRef, ConsolidationUnit> consolidationUnitsByRef = consolidationUnits
									.map((ConsolidationUnit consolidationUnit) -> RMap.Entry.of(consolidationUnit.ref(), consolidationUnit))
									.collect(IMap.collector());

							// reportGenerator may be null here when no report is needed for this
							// scope; only finalizeExecutionForConsolidationScope uses it and
							// checks for null.
							return prepareReportGenerator(consolidationScope)
									.thenAwait(reportGenerator -> processLogger.logInfo(AssistantsLocale.translate_en("Extracting base values..."))
											.thenAwait(() -> {
												// One query object serves every value request of
												// this scope; each accessor below returns its own
												// promise.
												InexQueryResult inexQueryResult = InexQueryResult.queryConsolidation(config, consolidationScope, consolidationUnitsByRef::get, fiBasisActorApi.queryApi());
												return initPosting(consolidationScope)
														.thenAwait(posting -> processLogger.logInfo(AssistantsLocale.translate_en("Processing eliminations..."))
																.thenAwait(() -> {
																			// Combinations are built from the scope history for
																			// the configured period interval, with moments taken
																			// at the start of each period.
																			Combinations combinations = consolidationScopeHistory.buildCombinations(consolidationUnits, config.periodInterval(), Moment.START_OF_PERIOD);
																			// Pair mode waits in turn for the YTD target values,
																			// the differences of target and the plain pair
																			// values. Relation mode needs only producer and
																			// consumer values. Both branches yield a map of
																			// handlers for bookDifferences.
																			if (config.combinationType() == CombinationType.PAIR_COMBINATION) {
																				return inexQueryResult
																						.ytdTargetPairValues()
																						.thenAwait(ytdPairValues -> inexQueryResult
																								.differencesOfTarget()
																								.thenAwait(differencesPairValues -> inexQueryResult.pairValues()
																										.thenMap(pairValues ->
																												buildPairCombinationHandlers(
																														combinations,
																														consolidationScope.startOfFiscalYear, // for transforming the base moment into a CalendarMonth
																														consolidationUnitsByRef::get,
																														posting,
																														pairValues,
																														ytdPairValues,
																														differencesPairValues
																												)
																										)
																								)
																						)
																						;
																			} else {
																				// old implementation
																				return inexQueryResult.producerValues()
																						.thenAwait(producerValues -> inexQueryResult.consumerValues()
																								.thenMap(consumerValues ->
																										buildRelationCombinationHandlers(combinations,
																												consolidationUnitsByRef::get, posting,
																												producerValues, consumerValues)
																								)
																						);
																			}
																		}
																)
																.thenAwait(this::bookDifferences)
																.thenAwait(() -> finalizeExecutionForConsolidationScope(consolidationScope, reportGenerator, posting))
														)
														;
											}));
						}));
	}


	/**
	 * Initializes the report generator needed for the report generation. If report generation is disabled or
	 * the consolidation scope is not selected for reporting, null will be returned instead.
	 * @param consolidationScope the consolidation scope to initialize this generator for
	 * @return initialized report generator
	 */
	private Promise<InexReportGenerator> prepareReportGenerator(ConsolidationScope consolidationScope) {
		// Returning a null generator, not a failed promise, lets handling continue normally;
		// finalization then skips report building.
		if (!config.includeYdocReport() || !config.reportConsolidationScope().contains(consolidationScope.ref())) {
			// report generation is not required
			return Promise.of(null);
		}

		var gen = new InexReportGenerator();

		{
			// The difference accounts are the default difference account plus the account of each
			// deviating-difference entry, whose value's a field is cast to AccountRef.
			var setBuilder = WList.of(config.defaultDifferenceAccountRef());
			config.deviatingDifferences().forEach(e -> setBuilder.inject((AccountRef) e.value().a));
			gen.differenceAccounts(setBuilder)
			   .groupRef(config.groupRef())
			   .fiBasisActorApi(fiBasisActorApi)
			   .fiCoActorApi(fiCoActorApi)
			   .combinationType(config.combinationType())
			   .consolidationUnitFilter(config.consolidationUnitFilter())
			   .consolidationUnitRefsForFiltering(config.consolidationUnitRefs());
		}

		// The scope is set after the shared settings and before the overview, which uses the
		// scope's ref.
		gen.consolidationScope(consolidationScope);

		//Create an overview only
		{
			// Every generator receives this overview definition for the scope, data level,
			// adjustment levels and period interval, whatever the combination type.
			gen.setOverview(
					   consolidationScope.ref(),
					   config.dataLevelRef(),
					   config.baseAdjustmentLevelElementRef(),
					   config.targetAdjustmentLevelRef(),
					   config.periodInterval(),
					   "The following table shows all eliminations of intercompany income and expense performed " +
							   "in the above period."
			   );

			// Seller and buyer account lists are needed only in intercompany-relationship mode.
			// Producer categories feed the seller list and consumer categories feed the buyer
			// list.
			if (config.combinationType() == CombinationType.INTERCOMPANY_RELATIONSHIP) {
				var sellerSetBuilder = WList.<AccountRef>of();
				var buyerSetBuilder = WList.<AccountRef>of();

				var builder = IListBuilder.<Promise<Void>>of();
				builder.inject(okVoid()); // to prevent an empty list
				for (CategoryRef ref : config.producerCategoryRefs()) {
					if (ref instanceof AccountRef aRef) {
						sellerSetBuilder.inject(aRef);
					}
					else {
						// Non-account category refs are expanded asynchronously into the same
						// list; the list is complete only once all these promises resolve.
						builder.inject(addAllChildAccounts(sellerSetBuilder, ref));
					}
				}
				for (CategoryRef ref : config.consumerCategoryRefs()) {
					if (ref instanceof AccountRef aRef) {
						buyerSetBuilder.inject(aRef);
					}
					else {
						builder.inject(addAllChildAccounts(buyerSetBuilder, ref));
					}
				}
				// The generator is handed out only after every expansion has finished, so the
				// seller and buyer lists it receives are complete.
				return Promise.ofAll(builder.build()).asVoid().thenAwait(() -> {
					gen.sellerAccounts(sellerSetBuilder)
					   .buyerAccounts(buyerSetBuilder);
					return Promise.of(gen);
				});
			}
		}

		// Other combination types return the generator at once, without seller or buyer accounts.
		return Promise.of(gen);
	}

	@NotNull
	private Promise<Void> addAllChildAccounts(WList<AccountRef> targetAccounts, CategoryRef ref) {
		// Only ItemRef entries are expanded. Any other non-account ref adds nothing and resolves
		// immediately. The expansion recurses through nested item categories and adds every
		// AccountRef it finds to targetAccounts.
		if (ref instanceof ItemRef itemRef) {
			return fiBasisActorApi.categoryApi().lookupItem(itemRef).thenAwait((Item item) -> {
				var builder = IListBuilder.<Promise<Void>>of();
				builder.inject(okVoid());// to prevent an empty list
				for (CategoryRef categoryRef : item.categories()) {
					if (categoryRef instanceof AccountRef aRef) {
						targetAccounts.inject(aRef);
					}
					else {
						 builder.inject(addAllChildAccounts(targetAccounts, categoryRef));
					}
				}
				// Completes only when all nested expansions under this item have completed.
				return Promise.ofAll(builder.build()).asVoid();
			});
		}
		return okVoid();
	}

	/**
	 * Books the remaining differences of all given handlers for the configured period interval.
	 *
	 * @param combinationHandlers   the handlers that provide access to the postings and the values needed to calculate
	 *                                   the differences
	 */
	@NotNull
	private Promise<Void> bookDifferences(RMap<?, CombinationHandler> combinationHandlers) {
		// Books synchronously for every handler; the returned promise is already resolved and only
		// keeps the promise chain going.
		for (CombinationHandler combinationHandler : combinationHandlers.values()) {
			combinationHandler.bookDifference(config.periodInterval());
		}
		return okVoid();
	}

	/**
	 * Initializes the {@link Posting} to be filled during execution
	 *
	 * @param consolidationScope the consolidation scope to initialize this posting for
	 * @return the posting initialized with the given consolidation scope values
	 */
	private Promise<Posting> initPosting(ConsolidationScope consolidationScope) {
		// The name joins the assistant node name and the scope name with a space; for example,
		// node "Inex" and scope "Group A" give "Inex Group A".
		String postingName = String.format("%s %s", config.assistantNodeName(), consolidationScope.name);
		// The posting starts empty; the combination handlers fill it later through addValue and
		// bookDifference.
		var posting = new Posting(postingName,
		                          null,
		                          config.dataLevelRef(),
		                          consolidationScope.ref(),
		                          config.targetAdjustmentLevelRef(),
		                          consolidationScope.defaultTransactionCurrencyRef,
		                          config.masterCapableRef(),
		                          false);
		// create an empty posting
		return processLogger.logInfo(AssistantsLocale.translate_en("Processing posting '%s'...", postingName))
				.thenAwait(() -> Promise.of(posting).comment("Create an empty posting"));
	}

	/**
	 * Finalize the execution for the given consolidation scope. The posting will be registered for saving in case it
	 * contains any values. All needed reports will be generated for the given consolidation scope. If the posting does
	 * not contain any postings and no reports have to be generated this method will do nothing.
	 *
	 * @param consolidationScope the current consolidation scope to finalize
	 * @param reportGenerator    the report generator used for generating the report for the current consolidation scope
	 * @param posting            the created posting
	 */
	@NotNull
	private Promise<Void> finalizeExecutionForConsolidationScope(ConsolidationScope consolidationScope, InexReportGenerator reportGenerator, Posting posting) {
		// A posting with no values after stripping is not registered for saving in this branch.
		if (!posting.strip().isEmpty()) {
			// The registration runs as a callback after the log message. With a generator, the
			// entry carries the posting's reports; otherwise it carries an empty report list so
			// the posting is still posted.
			return processLogger.logInfo(AssistantsLocale.translate_en("Creating postings...")).thenDontWait(() -> {
				if (reportGenerator != null) {
					reportGenerator.posting(posting);
					reportEntries.inject(addReportsForPosting(consolidationScope, reportGenerator, posting));
				} else {
					var emptyReportEntry = RMap.Entry.of(posting, IList.<ReportContainer>of());
					reportEntries.inject(Promise.of(emptyReportEntry));
				}
			});
		} else {
			// An empty posting can still get a YTD report, but only when a generator exists,
			// fiscal-year reports are configured and the YTD query returns values. The entry then
			// pairs the empty posting with that one report.
			if (reportGenerator != null && config.considerReportsBasedOnFiscalYear()) {
				return InexQueryResult.queryReport(config, consolidationScope, fiBasisActorApi.queryApi()).ytdReportValues().thenDontWait(reportValues -> {
					if (!reportValues.isEmpty()) {
						reportGenerator.ytdReportValueResponses(reportValues);
						var report = reportGenerator.buildReport(Timeframe.YTD)
						                            .thenMap(it -> createReportContainer(consolidationScope, it, "YTD"))
						                            .thenMap(reportContainer -> RMap.Entry.of(posting, IList.of(reportContainer)));
						reportEntries.inject(report);
					}
				});
			}
			// With no generator or no fiscal-year reporting, an empty posting contributes no entry
			// at all.
			return okVoid();
		}
	}

	/**
	 * Creates the needed reports for the given consolidation scope.
	 *
	 * @param consolidationScope the consolidation scope to create the reports for
	 * @param reportGenerator    the report generator
	 * @param posting            the posting
	 * @return the posting together with all reports needed for the given consolidation scope
	 */
	private Promise<RMap.Entry<Posting, IList<ReportContainer>>> addReportsForPosting(ConsolidationScope consolidationScope,
	                                                                                  InexReportGenerator reportGenerator,
	                                                                                  Posting posting) {

		// Collects one promise per configured report type, at most two.
		var reportContainers = IListBuilder.<Promise<ReportContainer>>of();

		// Starts as an already resolved promise so the consolidation report can always chain on
		// it, whether or not a YTD report is built.
		Promise<ReportContainer> lastReport = Promise.of(null);

		//add YTD report if configured
		if (config.considerReportsBasedOnFiscalYear()) {
			// Sets the generator's YTD value responses before building, since the YTD build reads
			// them from the same generator.
			Promise<ReportContainer> ytdReportPromise =
					InexQueryResult.queryReport(config, consolidationScope, fiBasisActorApi.queryApi()).ytdReportValues()
					               .thenAwait(ytdReportValues -> {
						               reportGenerator.ytdReportValueResponses(ytdReportValues);
						               return reportGenerator.buildReport(Timeframe.YTD);
					               })
					               .thenMap(it -> createReportContainer(consolidationScope, it, "YTD"));
			reportContainers.inject(ytdReportPromise);
			lastReport = ytdReportPromise;
		}
		//add consolidation report if configured
		if (config.considerReportsBasedOnFinancialStatement()) {
			// Chaining on lastReport makes the consolidation build start only after any YTD build
			// on the shared generator has finished.
			Promise<ReportContainer> consolidationReport = lastReport
					.thenAwait(() -> reportGenerator.buildReport(Timeframe.CONSOLIDATION))
					.thenMap(it -> createReportContainer(consolidationScope, it, AssistantsLocale.translate_en("Consolidated financial statements")));

			reportContainers.inject(consolidationReport);
		}
		// Neither report type is configured, so the posting is returned at once with no reports
		// and no log message.
		if (reportContainers.isEmpty()) {
			return Promise.of(RMap.Entry.of(posting, IList.<ReportContainer>of()));
		}

		return processLogger.logInfo(AssistantsLocale.translate_en("Creating reports..."))
				.thenAwait(() -> Promise.ofAll(reportContainers.build()))
				.thenMap(reports -> RMap.Entry.of(posting, IList.ofAll(JdkCollectionBridge.asYdkObjectIterable(reports))));
	}

	@NotNull
	private ReportContainer createReportContainer(ConsolidationScope consolidationScope, Report report, @UIText(UIText.Language.EN) String titleSuffix) {
		// The title fills three placeholders in order: report kind suffix, assistant node name and
		// scope name.
		@UIText(UIText.Language.EN) var title = AssistantsLocale.translate_en("Report ('%1$s') for '%2$s' for '%3$s'", IList.of(titleSuffix, config.assistantNodeName(), consolidationScope.name));
		return new ReportContainerImpl(report, Name.of(title));
	}

	/**
	 * @return a map of all produced {@link CombinationHandler} objects
	 * for every directed relation containing all valid relations
	 */
	@NotNull
	private RMap<?, CombinationHandler> buildRelationCombinationHandlers(Combinations combinations,
	                                                                     Function<ConsolidationUnitRef, ConsolidationUnit> getUnit, Posting posting,
	                                                                     IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> producerData,
	                                                                     IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> consumerData
	) {
		// One handler per directed relation. Its values are the producer values of that relation
		// plus the consumer values of the reverse relation; for example, for A→B it uses producer
		// data of A→B and consumer data of B→A.
		var combinationHandlers = WMap.<Relation<ConsolidationUnit>, CombinationHandler>of();

		combinations.forEachRelation((relation, infos) -> {
			var builder = IListBuilder.<ValueResponse>of();
			builder.injectAll(producerData.getOrDefault(relation, IList.of()));
			builder.injectAll(consumerData.getOrDefault(relation.reverse(), IList.of()));
			IList<ValueResponse> values = builder.build();
			// The handler is created inside the supplier, and addValuesToHandler calls the
			// supplier only for non-zero amounts. A relation whose values are all zero therefore
			// never gets a handler.
			addValuesToHandler(infos, () -> combinationHandlers.presentReturningValue(relation, () -> new RelationCombinationHandler(posting, relation, config)), getUnit, values);
		});

		return combinationHandlers;
	}

	@NotNull
	private RMap<?, CombinationHandler> buildPairCombinationHandlers(Combinations combinations,
	                                                                 CalendarMonth startOfFiscalYear,
	                                                                 Function<ConsolidationUnitRef, ConsolidationUnit> getUnit,
	                                                                 Posting posting,
	                                                                 IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> pairValues,
	                                                                 IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> ytdPairValues,
	                                                                 IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> differencesOfTarget
	) {
		// One handler per unordered pair, keyed by the pair; the AB and BA directions share it.
		var combinationHandlers = WMap.<Pair<ConsolidationUnit>, CombinationHandler>of();

		combinations.forEachPair((pair, infos) -> {
			// Plain values feed addValue; the YTD lists go only into the handler's constructor.
			RList<ValueResponse> valuesABrelations = pairValues.getOrDefault(pair.toAB(), IList.of());
			RList<ValueResponse> ytdABrelations = ytdPairValues.getOrDefault(pair.toAB(), IList.of());
			RList<ValueResponse> valuesBArelations = pairValues.getOrDefault(pair.toBA(), IList.of());
			RList<ValueResponse> ytdBArelations = ytdPairValues.getOrDefault(pair.toBA(), IList.of());

			// Only create a handler if there are values for at least one direction of the pair
			if (valuesABrelations.size() == 0 && valuesBArelations.size() == 0) {
				return;
			}

			// AB values come before BA values. This order is also used for the YTD lists passed to
			// the handler.
			RList<ValueResponse> values = valuesABrelations.followedBy(valuesBArelations);
			// Created lazily as in relation mode. A pair with values that are all zero in every
			// period still gets no handler, even though it passed the emptiness check above.
			addValuesToHandler(infos, () -> combinationHandlers.presentReturningValue(pair, () ->
							getPairCombinationHandler(startOfFiscalYear, posting, differencesOfTarget, pair, ytdABrelations, ytdBArelations)),
					getUnit,
					values
			);
		});

		return combinationHandlers;
	}

	/**
	 * Protected so a subclass can supply a different handler for a pair; the caller creates it at
	 * most once per pair.
	 */
	@NotNull
	protected CombinationHandler getPairCombinationHandler(CalendarMonth startOfFiscalYear, Posting posting, IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> differencesOfTarget, Pair<ConsolidationUnit> pair,
	                                                       RList<ValueResponse> ytdABrelations, RList<ValueResponse> ytdBArelations) {
		// The YTD target pair values of both directions are passed as one list, AB first, then BA.
		return new PairCombinationHandler(posting, startOfFiscalYear, pair.a, pair.b, config, ytdABrelations.followedBy(ytdBArelations), differencesOfTarget);
	}

	/**
	 * Crosses every value with every period of the combination infos, adding one entry per
	 * non-zero amount. The supplier is called only for such entries, so no values means no
	 * handler.
	 */
	private void addValuesToHandler(PairCombinationInfos infos,
	                                Supplier<CombinationHandler> combinationHandler, Function<ConsolidationUnitRef, ConsolidationUnit> getUnit,
	                                ObjectIterable<ValueResponse> values
	) {
		for (ValueResponse value : values) {
			for (PairCombinationInfos.PeriodInfo periodInfo : infos) {
				// The amount is the value's entry for this period, as a long.
				long amount = value.values.value(periodInfo.period);
				if (amount == 0) {
					continue; // add only non-zero values
				}
				// The unit is resolved from the value's holder ref through the scope's unit map
				// built in handleConsolidationScope.
				var unit = getUnit.apply(value.financialValueHolderRef);
				// this shift assures that a "FY 1/2017" value will match the 1/2017 dateValue->value mapping in the pair mode, as
				// the 1/2017 time period is targeted by both
				var actualMonth = periodInfo.shiftPeriod(config.periodShift());
				// The amount is negated so the booking offsets the source value; for example, 500
				// is added as -500. The result goes to the shifted month with the period's
				// combination info.
				combinationHandler.get().addValue(value.categoryRef, unit, value.partnerRef, value.transactionTypeRef,
				                                  actualMonth, -amount, periodInfo.info);
			}
		}

	}
}
