/*
 * Eliminates income from investments for every consolidation scope of a group and posts the
 * results. doExecute reads the group history, then for each scope looks up the scope and its
 * units, queries base values, builds an accounting state for each unit and month, and turns each
 * shareholder and held-unit pair into a combination handler that yields an elimination relation.
 * Each scope then adds a promise of its posting and optional report containers to the shared
 * pendingPostings builder. doExecute reads that builder only after the promise over all scopes has
 * completed, and hands everything to one post call. Scopes run concurrently; the steps inside one
 * scope run in promise order.
 */
package com.calnolio.fi_app.investincomeelim_server.v1;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.collection.solo.ROptional;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.string.Name;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.accountinginfo.AccountingInfo;
import com.calnolio.fi_api.accountinginfo.AccountingInfoPair;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.group.ConsolidationDimensionElementHistory;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.group.ConsolidationDimensionHistory;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeHistory;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitHistory;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.GroupHistory;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.quota.DirectQuotaInfo;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.ReportContainer;
import com.calnolio.fi_app.investincomeelim_server.v1._internal.InvestIncomeCombinationHandler;
import com.calnolio.fi_app.investincomeelim_server.v1._internal.InvestIncomeQueryResult;
import com.calnolio.fi_app.investincomeelim_server.v1._internal.InvestIncomeReportGenerator;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeConfig;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_integration.AssistantsLocale;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.ConsolidationWorker;
import com.calnolio.fi_report.Report;
import com.calnolio.fi_report.ReportContainerImpl;

import java.math.BigDecimal;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Assistant worker typed on InvestIncomeConfig; the config field it reads throughout is the object
 * built by createConfig, and pendingPostings carries results from the per-scope chains to the
 * final post.
 */
@EnhancedBySuperJava
public final class InvestIncomeScript
    extends ConsolidationWorker<InvestIncomeConfig>
    implements AssistantWorkerApi
{
  /**
   * Passed to the base constructor as this worker's script name.
   */
  private static final String SCRIPT_NAME = "InvestIncomeScript";

  /**
   * Receives one promise for each scope whose posting is not empty after stripping; each promise
   * resolves to that posting paired with its report containers, or with an empty list when no
   * report is built. Filled in finalizeExecutionForConsolidationScope and built once in doExecute.
   */
  private final IListBuilder<Promise<RMap.Entry<Posting, IList<ReportContainer>>>> pendingPostings =
      IListBuilder.of();

  public InvestIncomeScript(@NotNull ActorAddress actorAddress) {
    super(actorAddress, SCRIPT_NAME);
  }

  public AbortablePromise<AssistantExecutionResult> execute(
      @NotNull AssistantScriptConfig assistantScriptConfig, String nodeInstanceRef) {
    // Hands the script config and node reference to the inherited abortable execution.
    return executeAbortable(assistantScriptConfig, nodeInstanceRef);
  }

  protected Promise<AssistantExecutionResult> doExecute() {
    // The order matters: the group history must exist before scopes can be walked, and
    // pendingPostings is only built after the promise over all scopes has completed.
    return readGroupHistory()
        .thenAwait(this::iterateThroughEachConsolidationScopeHistory)
        .comment(InvestIncomeScript.class, "doExecute", "InvestIncomeScript.java", 117)
        .thenAwait(v ->
            Promise.ofAll(pendingPostings.build())
                .thenAwait(
                    entries -> {
                      // translated nested typed tuple into map
                      IMapBuilder<Posting, IList<ReportContainer>> builder = IMapBuilder.of();

                      // Each resolved entry becomes one map entry keyed by its posting;
                      // createPosting makes a new Posting for every scope, so every scope
                      // contributes its own key.
                      for (RMap.Entry<Posting, IList<ReportContainer>> entry : entries) {
                        builder.inject(entry.key(), entry.value());
                      }
                      // posts all collected postings
                      return post(builder.build(), config.masterCapableRef(), true);
                    })
                .comment(InvestIncomeScript.class, "lambda$doExecute$2", "InvestIncomeScript.java", 119)
                .thenMap(postResult -> AssistantExecutionResult.of(postResult, IList.of()))
        )
        .comment(InvestIncomeScript.class, "doExecute", "InvestIncomeScript.java", 118);
  }

  /**
   * Builds the typed configuration from the raw assistant script config; every later config.* call
   * reads this object.
   */
  @Override
  protected InvestIncomeConfig createConfig(AssistantScriptConfig assistantScriptConfig) {
    return new InvestIncomeConfig(assistantScriptConfig);
  }

  /**
   * Asks for the history of the configured group on the configured data level, limited by the unit
   * filter mode and unit refs from the config.
   */
  private Promise<GroupHistory> readGroupHistory() {
    final GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder optionsBuilder =
            new GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder();

    optionsBuilder.groupRef(config.groupRef())
            .dataLevelRef(config.dataLevelRef())
            .filterMode(config.consolidationUnitsFilterMode())
            .consolidationUnitRefs(config.consolidationUnitsRefs());

    // The log message is written first, and the history request is sent only after it completes.
    return processLogger.logInfo(AssistantsLocale.translate_en("Retrieving group data..."))
        .thenAwait(() -> fiCoActorApi.groupHistory(optionsBuilder.build()))
        .comment(InvestIncomeScript.class, "readGroupHistory", "InvestIncomeScript.java", 144);
  }

  /**
   * Starts one independent promise chain per consolidation scope in the group history and
   * completes when all of them have; a failing chain fails the combined promise.
   */
  @NotNull
  private Promise<Void> iterateThroughEachConsolidationScopeHistory(GroupHistory groupHistory) {
    final IListBuilder<Promise<Void>> listBuilder = IListBuilder.of();

    // iterate through each consolidation scope
    for (ConsolidationScopeRef scopeRef : groupHistory.consolidationScopeHistories.keys()) {
      // Read outside the lambdas so each chain uses the history of its own scope.
      final ConsolidationScopeHistory consolScopeHistory =
          groupHistory.consolidationScopeHistories.get(scopeRef);

      // Chain per scope: look up the scope, then its units, then query base values, run the
      // eliminations and finalize. The log calls between steps only order the messages before the
      // work.
      Promise<Void> promise =
          fiCoActorApi
              .lookupConsolidationScope(scopeRef)
              .thenAwait(consolidationScope -> fiCoActorApi
                  .lookupConsolidationUnits(consolidationScope.ref())
                  .thenAwait(consolidationUnits -> {
            // Indexes the looked-up units by ref; later steps resolve refs from the history
            // through this map.
            final IMap<ConsolidationUnitRef, ConsolidationUnit> consUnitsMap =
                consolidationUnits.map(consolUnit -> RMap.Entry.of(consolUnit.ref(), consolUnit)).collect(
                    IMap.collector());
            // Only units that appear in this scope's history are queried, not every unit the
            // lookup returned.
            final ISet<ConsolidationUnitRef> consolUnitRefs = consolScopeHistory.consolidationUnitHistories.keys()
                .collect(ISet.collector());

            // create new posting for current consolidation scope
            final Posting currentPosting = createPosting(consolidationScope);

            return processLogger.logInfo(AssistantsLocale.translate_en("Extracting base values..."))
                .thenAwait(() -> InvestIncomeQueryResult.query(
                    config,
                    consolidationScope,
                    consUnitsMap::get,
                    consolUnitRefs,
                    fiBasisActorApi.queryApi())
                .thenAwait(queryResult ->
                    processLogger.logInfo(AssistantsLocale.translate_en("Processing posting '%s'...", currentPosting.name))
                        .thenAwait(() ->
                            processLogger.logInfo(AssistantsLocale.translate_en("Processing eliminations..."))
                                .thenAwait(v -> handleConsolidationScope(
                                    groupHistory, consolidationScope, consUnitsMap, currentPosting, queryResult)
                                    .thenAwait(strippedPosting -> finalizeExecutionForConsolidationScope(consolidationScope, currentPosting, strippedPosting))
                                    .comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$7", "InvestIncomeScript.java", 175))
                                .comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$8", "InvestIncomeScript.java", 170)
                        ).comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$9", "InvestIncomeScript.java", 169)
                ).comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$10", "InvestIncomeScript.java", 168)
                ).comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$11", "InvestIncomeScript.java", 167);
        }).comment(InvestIncomeScript.class, "lambda$iterateThroughEachConsolidationScopeHistory$12", "InvestIncomeScript.java", 161))
              .comment(InvestIncomeScript.class, "iterateThroughEachConsolidationScopeHistory", "InvestIncomeScript.java", 160);

      // The promise is only collected here; it is already running, so scopes are not processed one
      // after another.
      listBuilder.inject(promise);
    }

    return Promise.ofAll(listBuilder.build())
        .asVoid();
  }

  /**
   * Builds the empty posting that the handlers of one scope fill; for example node name "Elim" and
   * scope name "Actual" give the posting name "Elim (Actual)".
   */
  @NotNull
  private Posting createPosting(ConsolidationScope consolidationScope) {
    final String postingName =
        String.format("%s (%s)", config.assistantNodeName(), consolidationScope.name);
    // Uses the scope's default transaction currency and the configured data level, target
    // adjustment level and master-capable ref.
    return new Posting(
        postingName,
            null,
        config.dataLevelRef(),
        consolidationScope.ref(),
        config.targetAdjustmentLevelRef(),
        consolidationScope.defaultTransactionCurrencyRef,
        config.masterCapableRef(),
        false);
  }

  /**
   * Runs the eliminations of one scope synchronously and wraps the relation map in an
   * already-completed promise so it fits the chain in iterateThroughEachConsolidationScopeHistory.
   */
  private Promise<RMap<String, Relation<ConsolidationUnit>>> handleConsolidationScope(
      @NotNull GroupHistory groupHistory,
      @NotNull ConsolidationScope consolidationScope,
      @NotNull IMap<ConsolidationUnitRef, ConsolidationUnit> consUnitsMap,
      @NotNull Posting posting,
      @NotNull InvestIncomeQueryResult queryResult) {

    // Built once per scope and shared by all handlers, so each unit and month is resolved only
    // once.
    final RMap<AccountingTechniqueKey, PeriodAccountingState> accountingState =
        buildAccountingTechniqueMap(groupHistory, consolidationScope, config.periodInterval());

    final IMapBuilder<String, Relation<ConsolidationUnit>> consolidationRelationsMapBuilder =
        IMapBuilder.of();

    // create and consolidate for account pairs
    for (final InvestIncomeCombinationHandler combinationHandler :
        createCombinationHandlers(
            groupHistory, consolidationScope, consUnitsMap, posting, accountingState)) {

      // combine income from investments of current combinationHandler and add the
      // relation to the
      // consolidationRelationsMap
      final RMap.Entry<String, Relation<ConsolidationUnit>> relation =
          combinationHandler.eliminateIncomeFromInvestments(
              queryResult,
              config,
              posting);

      // Each handler returns one key and relation; the keys come from the handler, not from this
      // method.
      consolidationRelationsMapBuilder.inject(relation.key(), relation.value());
    }

    return Promise.of(consolidationRelationsMapBuilder.build())
        .comment(InvestIncomeScript.class, "handleConsolidationScope", "InvestIncomeScript.java", 226);
  }

  /**
   * Collects the handlers of every unit in the scope's history, skipping the scope's default unit.
   */
  private WList<InvestIncomeCombinationHandler> createCombinationHandlers(
      @NotNull GroupHistory groupHistory,
      @NotNull ConsolidationScope consolidationScope,
      @NotNull IMap<ConsolidationUnitRef, ConsolidationUnit> consUnitsMap,
      @NotNull Posting posting,
      @NotNull RMap<AccountingTechniqueKey, PeriodAccountingState> accountingState) {

    final WList<InvestIncomeCombinationHandler> resultingHandlers = WList.of();

    // build consolidation unit history map from group history
    final IMap<ConsolidationUnitRef, ConsolidationUnitHistory> consUnitHistories =
        groupHistory
            .consolidationScopeHistories
            .get(consolidationScope.ref())
            .consolidationUnitHistories;

    // all consolidation unit refs from scope.
    final ISet<ConsolidationUnitRef> consolUnitRefs =
        consUnitHistories.keys().collect(ISet.collector());

    // Units are looked up through consUnitsMap, so each ref in the history is expected to have a
    // looked-up unit.
    for (final ConsolidationUnitRef consolidationUnitRef : consolUnitRefs) {
      {
        final ConsolidationUnit consolidationUnit = consUnitsMap.get(consolidationUnitRef);
        try {
          // ignore scope default unit
          if (consolidationScope.defaultConsolidationUnitRef.equals(consolidationUnit.ref())) {
            // The default unit of a scope gets no handlers of its own; it can still be named as a
            // shareholder by other units.
            continue;
          }

          final IList<InvestIncomeCombinationHandler> handlers =
              createHandlersForUnit(
                  groupHistory,
                  consolidationScope,
                  consUnitsMap,
                  posting,
                  accountingState,
                  consolidationUnit);
          resultingHandlers.injectAll(handlers);
        }
        catch (final IllegalStateException ex) {
          // unchecked returns its argument, so this rethrows the same exception unchanged.
          throw unchecked(ex);
        }
      }
    }
    return resultingHandlers;
  }

  /**
   * For one held unit, walks every month of the interval and builds one handler per shareholder
   * unit that holds a non-zero quota in it. Months without quota info or without full or
   * proportional consolidation add nothing.
   */
  private IList<InvestIncomeCombinationHandler> createHandlersForUnit(
      @NotNull GroupHistory groupHistory,
      @NotNull ConsolidationScope consolidationScope,
      @NotNull IMap<ConsolidationUnitRef, ConsolidationUnit> consUnitsMap,
      @NotNull Posting posting,
      @NotNull RMap<AccountingTechniqueKey, PeriodAccountingState> accountingState,
      @NotNull ConsolidationUnit consolidationUnit) {

    // Keyed by the shareholder and held-unit pair, so a shareholder that holds quotas in several
    // months gets one handler with one proportion for each of those months.
    final WMap<Pair<ConsolidationUnitRef>, InvestIncomeCombinationHandler>
        handlersByShareholderAndUnit = WMap.of();

    // Summed quota of all listed shareholders for each month, handed to every handler at the end.
    final WMap<MonthOfYear, BigDecimal> groupQuotaInPeriodMap = WMap.of();

    // Accounting method of the held unit, recorded only in months that have quota info and full or
    // proportional consolidation.
    final WMap<MonthOfYear, AccountingMethod> groupAccountingTechniqueInPeriodMap = WMap.of();

    // for all periods...
    for (final MonthOfYear period : config.periodInterval()) {
      // read current accounting info from Map.
      final PeriodAccountingState periodAccountingState =
          accountingState.get(
              new AccountingTechniqueKey(consolidationUnit.ref(), period));


      // get accounting method to know if full or proportional
      final AccountingMethod accountingMethod =
          periodAccountingState.accountingInfo.accountingMethod;

      // the period shift map of the current consolidation unit
      final RMap<MonthOfYear, MonthOfYear> periodShiftMap =
              buildPeriodShiftMap(consolidationUnit, accountingState);

      // if isPresent and is full or proportional consolidation
      try {
        // Both conditions must hold; in other months no handler receives a proportion and neither
        // group map gets an entry.
        if (periodAccountingState.quotaInfo.isPresent()
            && accountingMethod.isFullOrProportional()) {

          // Receives all quota holders of the current consolidation unit and
          // the quota datas of the period at a specific moment (start of period or end of period)
          final DirectQuotaInfo directQuotaInfo = periodAccountingState.quotaInfo.get();

          // add accounting method for group
          groupAccountingTechniqueInPeriodMap.inject(period, accountingMethod);

          // build the shareholderUnitMap
          // Maps the shareholders of the direct quota info to their consolidation units.
          final IMap<ConsolidationDimensionElementRef, ConsolidationUnitRef> shareholderUnitMap =
              buildShareholderUnitMap(groupHistory, consolidationScope.ref(), directQuotaInfo);

          // An empty map means no shareholder in this scope holds a non-zero quota, so the month
          // is skipped entirely.
          if (!shareholderUnitMap.isEmpty()) {
            // Adds the direct quota of each shareholder to the map.
            // The key specifies the corresponding period.
            // The value is the sum of the shareholders' direct quota.
            final BigDecimal groupQuota =
                shareholderUnitMap
                    .keys()
                    .map(
                        consolidationDimensionElementRef ->
                            BigDecimal.valueOf(
                                directQuotaInfo.directQuotaOfShareholder(
                                    consolidationDimensionElementRef)))
                    .reduce(BigDecimal::add);

            // The sum includes every entry of the map, even when the held unit appears as its own
            // shareholder, which the handler loop below skips; for example shareholders with
            // quotas 60 and 30 store 90 for the month.
            groupQuotaInPeriodMap.inject(period, groupQuota);

            // the shareholder unit holding the largest direct quota
            final ConsolidationUnitRef dominantUnitRef =
                findDominantUnit(consolidationUnit, directQuotaInfo, shareholderUnitMap);

            // try to create the consolidation data.
            for (final RMap.Entry<ConsolidationDimensionElementRef, ConsolidationUnitRef>
                shareholderEntry : shareholderUnitMap) {
              // A unit listed as its own shareholder gets no handler.
              if (consolidationUnit.ref().equals(shareholderEntry.value())) {
                continue;
              }

              // Pair order is shareholder first, held unit second.
              final Pair<ConsolidationUnitRef>
                  shareholderAndHeldUnit =
                      Pair.of(shareholderEntry.value(), consolidationUnit.ref());

              // get existing parent child consolidation handle map that has
              // it, otherwise the default
              final InvestIncomeCombinationHandler investIncomeCombinationHandler =
                  handlersByShareholderAndUnit.getOrDefault(
                      shareholderAndHeldUnit,
                      new InvestIncomeCombinationHandler(
                          posting,
                          config,
                          consUnitsMap.get(shareholderEntry.value()),
                          consolidationUnit,
                          periodShiftMap));

              // Collects the consolidation data for the period in the InvestIncomeCombinationHandler.
              final BigDecimal quotaPercentage =
                  BigDecimal.valueOf(
                      directQuotaInfo.directQuotaOfShareholder(
                          shareholderEntry.key()));

              // Every handler of the month gets the same dominant unit, found once above.
              investIncomeCombinationHandler.addProportion(period, quotaPercentage, dominantUnitRef);

              // getOrDefault does not store the new handler, so it is added here only on first
              // use; later months reuse the stored instance and add to it.
              if (!handlersByShareholderAndUnit.containsKey(
                  shareholderAndHeldUnit)) {
                handlersByShareholderAndUnit.inject(
                    shareholderAndHeldUnit, investIncomeCombinationHandler);
              }
            }
          }
        }
      }
      catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }
    }

    // adds the group information to each instance of the InvestIncomeCombinationHandler
    handlersByShareholderAndUnit
        .values()
        .forEach(investIncomeCombinationHandler -> investIncomeCombinationHandler
            .addGroupInformation(IMap.ofAll(groupAccountingTechniqueInPeriodMap),
                             IMap.ofAll(groupQuotaInPeriodMap)));

    // Handlers are returned only after the group information above has been added to each of them.
    return IList.ofAll(handlersByShareholderAndUnit.values());
  }

  /** Returns the shareholder unit with the largest direct quota, ignoring the unit itself. */
  @NotNull
  private ConsolidationUnitRef findDominantUnit(
      @NotNull ConsolidationUnit current,
      DirectQuotaInfo directQuotaInfo,
      IMap<ConsolidationDimensionElementRef, ConsolidationUnitRef> shareholderUnitMap) {
    // Holds the best entry seen so far; it stays empty until the first entry that is not the unit
    // itself.
    final WOptional<RMap.Entry<ConsolidationDimensionElementRef, ConsolidationUnitRef>>
        dominantConsolUnitEntryOptional = WOptional.of();

    for (final RMap.Entry<ConsolidationDimensionElementRef, ConsolidationUnitRef> shareholderEntry :
        shareholderUnitMap) {
      try {
        if (current.ref()
            .equals(shareholderEntry.value())) {
          // Self-holding is skipped, so the result is always another unit.
          continue;
        }

        try {
          // is empty we initialize with the first one
          if (dominantConsolUnitEntryOptional.isNull()) {
            // The first eligible entry is taken without a comparison.
            dominantConsolUnitEntryOptional.set(shareholderEntry);
            continue;
          }

          // Strict comparison: when quotas tie, the entry met first in the map's order is kept.
          // For example quotas 40, 40 and 20 keep the first 40.
          if (directQuotaInfo.directQuotaOfShareholder(
              dominantConsolUnitEntryOptional.get().key()) < directQuotaInfo
              .directQuotaOfShareholder(shareholderEntry.key())) {
            dominantConsolUnitEntryOptional.set(shareholderEntry);
          }

        }
        catch (final IllegalStateException ex) {
          throw unchecked(ex);
        }
      }
      catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }
    }
    // Returns the unit ref, not the shareholder's dimension element.
    return dominantConsolUnitEntryOptional.get().value();
  }

  /**
   * @param consolidationScope consolidation scope
   * @param posting the posting of the consolidation scope
   * @param consolidationRelationsMap relations created by the eliminations
   */
  @NotNull
  private Promise<Void> finalizeExecutionForConsolidationScope(
      ConsolidationScope consolidationScope,
      Posting posting,
      RMap<String, Relation<ConsolidationUnit>> consolidationRelationsMap) {
    // nothing to do if the stripped posting is empty
    for (;;) {
      try {
        // strip's result is only checked for emptiness; the stripped value is not kept. When it is
        // non-empty the loop breaks and the report and posting work below runs.
        if (!posting.strip().isEmpty()) break;
      } catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }
      // Empty posting: the scope adds nothing to pendingPostings and so is not posted.
      return okVoid();
    }

    // creates the investment report generator.
    return prepareReportGenerator(consolidationScope)
        .thenAwait(
            generator ->
                processLogger.logInfo(AssistantsLocale.translate_en("Creating postings..."))
                    .thenDontWait(() -> {
            try {
              // A null generator means prepareReportGenerator decided no report is wanted for this
              // scope.
              if (generator != null) {
                generator.posting(posting);

                // The stored promise resolves once the reports are built; doExecute waits for it
                // before posting.
                pendingPostings.inject(
                    addReportsForPosting(
                        consolidationScope, generator, posting, consolidationRelationsMap));
                return;
              }
            }
            catch (final IllegalStateException ex) {
              throw unchecked(ex);
            }

            // Without a generator the posting is still collected, paired with an already-completed
            // empty report list.
            pendingPostings.inject(
                Promise.of(RMap.Entry.of(posting, IList.of()))
                    .comment(InvestIncomeScript.class, "lambda$finalizeExecutionForConsolidationScope$15", "InvestIncomeScript.java", 331));
          }).comment(InvestIncomeScript.class, "lambda$finalizeExecutionForConsolidationScope$16", "InvestIncomeScript.java", 325))
        .comment(InvestIncomeScript.class, "finalizeExecutionForConsolidationScope", "InvestIncomeScript.java", 323);
  }

  /** Creation of the investment report generator. */
  private Promise<InvestIncomeReportGenerator> prepareReportGenerator(
      ConsolidationScope consolidationScope) {
    // Resolves to a configured report generator only when reports are enabled and this scope is
    // among the report scopes; otherwise resolves to null, which the caller checks.
    try {
      if (config.includeYdocReport()
          && (config.reportConsolidationScope().contains(consolidationScope.ref()))) {

        final InvestIncomeReportGenerator generator = new InvestIncomeReportGenerator();

        // Difference accounts are the default account plus the account from every deviating
        // difference entry, so the list is never empty.
        final WList<AccountRef> differenceAccounts =
                WList.of(config.defaultDifferenceAccountRef());

        config
            .deviatingDifferences()
            .forEach(entry -> differenceAccounts.inject((AccountRef) entry.value().a));

        // configures the generator
        generator.differenceAccounts(differenceAccounts)
            .groupRef(config.groupRef())
            .fiBasisActorApi(fiBasisActorApi)
            .fiCoActorApi(fiCoActorApi)
            .combinationType(CombinationType.INTERCOMPANY_RELATIONSHIP)
            .consolidationUnitFilter(config.consolidationUnitsFilterMode())
            .consolidationUnitRefsForFiltering(config.consolidationUnitsRefs())
            .consolidationScope(consolidationScope)
            .setOverview(consolidationScope.ref(),
                config.dataLevelRef(),
                config.baseAdjustmentLevelElementProportionedRef(),
                config.targetAdjustmentLevelRef(),
                config.periodInterval(),
                "The following table shows all eliminations of income from investments in the " +
                    "above period.");

        // Both lists are filled asynchronously by the category lookups below and handed to the
        // generator only after all lookups have completed.
        final WList<AccountRef> investmentAccountRefs = WList.of();
        final WList<AccountRef> shareholderAccountRefs  = WList.of();

        final IListBuilder<Promise<Void>> listBuilder = IListBuilder.of();
        // The completed seed keeps the list non-empty even when no category lookup is needed.
        listBuilder.inject(okVoid());

        // add all investment profit/loss account refs to a respective list
        listBuilder.injectAll(addAccountsFromCategories(shareholderAccountRefs, config.profitOrLossReceivedCategoryRefs()));
        // With transfer elimination on, transferred profit or loss categories go to the investment
        // side, while NCI compensation categories and the NCI target account go to the shareholder
        // side.
        if (config.transferElimination()) {
          listBuilder.injectAll(addAccountsFromCategories(investmentAccountRefs, config.profitOrLossTransferredCategoryRefs()));
          if (config.profitOrLossCompensationToNCICategoryRefs().isPresent()) {
            listBuilder.injectAll(addAccountsFromCategories(shareholderAccountRefs, config.profitOrLossCompensationToNCICategoryRefs()));
            config.profitOrLossNCITargetAccountRef().getAsOptional().ifPresent(shareholderAccountRefs::inject);
          }
        }

        // With distribution elimination on, distribution categories and the distribution NCI
        // target account go to the investment side.
        if (config.distributionElimination()) {
          listBuilder.injectAll(addAccountsFromCategories(investmentAccountRefs, config.distributionCategoryRefs()));
          config.distributionNCITargetAccountRef().getAsOptional().ifPresent(investmentAccountRefs::inject);
        }

        return Promise.ofAll(listBuilder.build())
            .asVoid()
            .thenAwait(() -> {
              // Set here, inside the continuation, so that every child-account lookup has already
              // added its accounts.
              generator
                  .investmentAccounts(investmentAccountRefs)
                  .shareholderAccounts(shareholderAccountRefs);
              return Promise.of(generator)
                  .comment(InvestIncomeScript.class, "lambda$prepareReportGenerator$20", "InvestIncomeScript.java", 380);
            }).comment(InvestIncomeScript.class, "prepareReportGenerator", "InvestIncomeScript.java", 377);
      }
    }
    catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }
    // Reached when reports are off or the scope is not listed.
    return Promise.of(null)
        .comment(InvestIncomeScript.class, "prepareReportGenerator", "InvestIncomeScript.java", 383);
  }

  /**
   * Direct account refs are added at once; every other category is expanded through
   * addAllChildAccounts, and the returned promises tell the caller when those additions are done.
   */
  @NotNull
  private IList<Promise<Void>> addAccountsFromCategories(
      WList<AccountRef> accountRefs, IList<CategoryRef> categories) {
    final IListBuilder<Promise<Void>> listBuilder = IListBuilder.of();

    for (final CategoryRef categoryRef : categories) {
      try {
        // An AccountRef is a leaf and needs no lookup.
        if (categoryRef instanceof AccountRef) {
          accountRefs.inject((AccountRef)categoryRef);
          continue;
        }
      } catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }

      listBuilder.inject(addAllChildAccounts(accountRefs, categoryRef));
    }

    return listBuilder.build();
  }

  /**
   * Pairs the posting with its report containers; with reports based on the financial statement
   * switched off it pairs it with an empty list and builds nothing.
   */
  private Promise<RMap.Entry<Posting, IList<ReportContainer>>> addReportsForPosting(
      ConsolidationScope consolidationScope,
      InvestIncomeReportGenerator generator,
      Posting posting,
      RMap<String, Relation<ConsolidationUnit>> consolidationRelationsMap) {

    final IListBuilder<Promise<ReportContainer>> listBuilder = IListBuilder.of();

    try {
      if (config.considerReportsBasedOnFinancialStatement()) {
        // The report is built from this scope's elimination relations and wrapped in a named
        // container.
        listBuilder.inject(
            generator
                .buildReportOfInvestIncome(consolidationRelationsMap)
                .thenMap(report -> createReportContainer(consolidationScope, report)));
      }
    }
    catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }

    try {
      // Empty only when the setting above is off, so no report log line is written in that case.
      if (listBuilder.isEmpty()) {
        return Promise.of(RMap.Entry.of(posting, IList.of()))
            .comment(InvestIncomeScript.class, "addReportsForPosting", "InvestIncomeScript.java", 411);
      }
    } catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }

    // The log message comes first; then all report promises are awaited and their containers are
    // copied into an IList.
    return processLogger.logInfo(AssistantsLocale.translate_en("Creating reports..."))
        .thenAwait(
            () ->
                Promise.ofAll(listBuilder.build()))
        .comment(InvestIncomeScript.class, "addReportsForPosting", "InvestIncomeScript.java", 415)
        .thenMap(
            reportContainers -> {
              return RMap.Entry.of(
                  posting,
                  IList.ofAll(JdkCollectionBridge.asYdkObjectIterable(reportContainers)));
            });
  }

  /**
   * Names the container from the translated report title, the node name and the scope name; for
   * example node "Elim" and scope "Actual" give "Report ('Consolidated financial statements') for
   * 'Elim' for 'Actual'" in English.
   */
  @NotNull
  private ReportContainer createReportContainer(ConsolidationScope consolidationScope, Report report) {
    final Name reportName =
        Name.of(
            AssistantsLocale.translate_en(
                "Report ('%1$s') for '%2$s' for '%3$s'",
                IList.of(
                    AssistantsLocale.translate_en("Consolidated financial statements"),
                    config.assistantNodeName(),
                    consolidationScope.name)));

    // Create a new instance of the report container implementation.
    return new ReportContainerImpl(report, reportName);
  }

  /**
   * Depth-first expansion: an item is looked up and its account children are added, while
   * non-account children recurse. Any category ref that is neither an account nor an item adds
   * nothing and completes at once.
   */
  @NotNull
  private Promise<Void> addAllChildAccounts(WList<AccountRef> accountRefs, CategoryRef categoryRef) {
    try {
      if (categoryRef instanceof ItemRef) {
        return fiBasisActorApi
            .categoryApi()
            .lookupItem((ItemRef) categoryRef)
            .thenAwait(
                item -> {
                  final IListBuilder<Promise<Void>> listBuilder = IListBuilder.of();
                  // Keeps ofAll from getting an empty list when the item has only account children
                  // or no children.
                  listBuilder.inject(okVoid());

                  for (final CategoryRef childCategory :
                      item.categories()) {
                    try {
                      if (childCategory instanceof AccountRef) {
                        accountRefs.inject((AccountRef) childCategory);
                        continue;
                      }
                    } catch (final IllegalStateException ex) {
                      throw unchecked(ex);
                    }

                    listBuilder.inject(addAllChildAccounts(accountRefs, childCategory));
                  }
                  // Completes only when the whole subtree below this item has been expanded.
                  return Promise.ofAll(listBuilder.build()).asVoid();
                }).comment(InvestIncomeScript.class, "addAllChildAccounts", "InvestIncomeScript.java", 429);
      }
    } catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }
    return okVoid();
  }

  /**
   * Builds the accounting state of each consolidation unit of the scope for each period of the
   * interval.
   *
   * @return A map where the key is {@link AccountingTechniqueKey} of a consolidation unit and a
   *     period. The value is the {@link PeriodAccountingState} of pairOptional, accountingInfo,
   *     quotaInfo and moment.
   */
  private RMap<AccountingTechniqueKey, PeriodAccountingState> buildAccountingTechniqueMap(
      @NotNull GroupHistory groupHistory,
      @NotNull ConsolidationScope consolidationScope,
      MonthOfYearInterval monthOfYearInterval) {

    final WMap<AccountingTechniqueKey, PeriodAccountingState> accountingTechniqueMap = WMap.of();

    final IMap<ConsolidationUnitRef, ConsolidationUnitHistory> consolidationUnitHistories =
        groupHistory
            .consolidationScopeHistories
            .get(consolidationScope.ref())
            .consolidationUnitHistories;

    // The scope's dimension history supplies each unit's quota data through its dimension element.
    final ConsolidationDimensionHistory dimensionHistory =
        groupHistory.consolidationDimensionHistories.get(consolidationScope.consolidationDimensionRef);

    // iterate over consolidation units
    for (final ConsolidationUnitRef currentConsolidationUnitRef :
        consolidationUnitHistories.keys()) {

      // get diemsionHistory for current unit
      final Optional<ConsolidationDimensionElementHistory> dimElemHistoryOptional =
          dimensionHistory.consolidationDimensionElementHistories.getAsOptional(
              groupHistory.getDimensionElementRef(currentConsolidationUnitRef));

      // for each period
      for (final MonthOfYear period : monthOfYearInterval) {
        final Moment rawMoment =
            resolveMoment(
                period,
                monthOfYearInterval,
                currentConsolidationUnitRef,
                consolidationUnitHistories.get(currentConsolidationUnitRef),
                accountingTechniqueMap);


        // At end of period the quota is read from the previous month; for example a March entry
        // resolved to END_OF_PERIOD asks for February's quota at END_OF_PERIOD.
        final MonthOfYear periodForDirectQuotaInfo;

        try {
          periodForDirectQuotaInfo =
              rawMoment == Moment.END_OF_PERIOD ? period.previous() : period;
        }
        catch (final IllegalStateException ex) {
          throw unchecked(ex);
        }

        final Optional<DirectQuotaInfo> quotaInfo =
            dimElemHistoryOptional.map(
                consolidationDimensionElementHistory ->
                    consolidationDimensionElementHistory.directQuotaInfo(
                        periodForDirectQuotaInfo, rawMoment));

        // The state stores the accounting info and pair of the month itself, even when the quota
        // comes from the previous month.
        final PeriodAccountingState state =
            new PeriodAccountingState(
                period,
                consolidationUnitHistories.get(currentConsolidationUnitRef),
                WOptional.of(quotaInfo.orElse(null)),
                rawMoment);

        // A new key per entry; lookups work because the key compares by unit ref and month.
        final AccountingTechniqueKey key =
                new AccountingTechniqueKey(currentConsolidationUnitRef, period);

        accountingTechniqueMap.inject(key,state);
      }
    }
    return accountingTechniqueMap;
  }

  /**
   * @param period current period
   * @param monthOfYearInterval period interval.
   * @param currentConsolidationUnitRef current consolidation unit reference
   * @param consolidationUnitHistory history of the current consolidation unit
   * @param accountingTechniqueMap the accounting technique map built so far
   * @return the resolved moment
   */
  private Moment resolveMoment(
      MonthOfYear period,
      MonthOfYearInterval monthOfYearInterval,
      ConsolidationUnitRef currentConsolidationUnitRef,
      ConsolidationUnitHistory consolidationUnitHistory,
      WMap<AccountingTechniqueKey, PeriodAccountingState> accountingTechniqueMap) {

    // A non-null pair means the accounting technique changes in this month, and its moment wins.
    final AccountingInfoPair accountingInfoPair = consolidationUnitHistory.accountingInfoPair(period);

    try {
      if (accountingInfoPair != null) {
        return accountingInfoPair.moment;
      }
    }
    catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }

    try {
      // Only the first month has no earlier entry in the map to inherit from, so it is resolved
      // from the history instead.
      if (monthOfYearInterval.first().equals(period) || monthOfYearInterval.first().isAfter(period)) {
        final MonthOfYear previousPeriod = period.previous();

        // accounting info for previous month
        final AccountingInfo accountingInfo =
            consolidationUnitHistory.accountingInfo(previousPeriod, Moment.END_OF_PERIOD);

        try {
          // If the unit was already accounted for at the end of the previous month, the moment of
          // the last change before it is reused.
          if (!accountingInfo.equals(AccountingInfo.NONE)
              && accountingInfo.accountingMethod != AccountingMethod.NONE) {
            return findMomentOfPriorPair(
                consolidationUnitHistory, previousPeriod, currentConsolidationUnitRef);
          }
        } catch (final IllegalStateException ex) {
          throw unchecked(ex);
        }

        // A unit not accounted for before the interval starts at the start of the period.
        return Moment.START_OF_PERIOD;
      }
    }
    catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }

    // Relies on buildAccountingTechniqueMap having stored the previous month's entry for this
    // unit, which its month-ordered loop ensures for every month after the first.
    return accountingTechniqueMap.get(
        new AccountingTechniqueKey(currentConsolidationUnitRef, period.minus(1))).moment;
  }

  /**
   * Finds the moment of a possible prior AccountingInfoPair.
   *
   * @return The moment of a possible prior AccountingInfoPair.
   */
  private Moment findMomentOfPriorPair(
      ConsolidationUnitHistory consolidationUnitHistory,
      MonthOfYear inequalityMonth,
      ConsolidationUnitRef currentConsolidationUnitRef) {
    // Searches for the last known accounting technique for the previous period.
    MonthOfYear lastKnownPeriod = inequalityMonth;

    // Steps back one month at a time until the history has a pair; the loop has no bound of its
    // own.
    while (consolidationUnitHistory.accountingInfoPair(lastKnownPeriod) == null) {
      lastKnownPeriod = lastKnownPeriod.previous();
    }
    final AccountingInfoPair pair = consolidationUnitHistory.accountingInfoPair(lastKnownPeriod);

    try {
      if (pair == null) {
        throw new IllegalStateException(
            "snh: AccountingInfoPair is null for consolidation unit "
                + " [OID="
                + currentConsolidationUnitRef.oid
                + "] in period "
                + lastKnownPeriod
                + "!");
      }
    } catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }

    // The moment of the latest change at or before the given month.
    return pair.moment;
  }

  /**
   * Creates a Map, if necessary, that maps a shifted period to a non-shifted period.
   *
   * @param current current {@link ConsolidationUnit} for this map.
   * @param accountingTechniqueMap the accounting technique map.
   * @return A map with a specific period as a key and the corresponding shifted period as a value.
   */
  @NotNull
  private RMap<MonthOfYear, MonthOfYear> buildPeriodShiftMap(
          ConsolidationUnit current,
          RMap<AccountingTechniqueKey, PeriodAccountingState> accountingTechniqueMap) {

    final WMap<MonthOfYear, MonthOfYear> periodShift = WMap.of();

    try {
      if (config.periodShift() == PeriodShift.NO_SHIFT) {
        // With no shift configured the map stays empty.
        return periodShift;
      }
    }
    catch (final IllegalStateException ex) {
      throw unchecked(ex);
    }
    // Null means no entry into full or proportional consolidation was seen up to the exit month.
    MonthOfYear defaultUpMonth = null;
    MonthOfYear defaultDownMonth = config.periodInterval().last();

    // defaultDownMonth becomes the first month that leaves full or proportional consolidation,
    // defaulting to the last month of the interval. defaultUpMonth is the last entry into such
    // consolidation up to and including that month, or null if there is none. The break ignores
    // all later transitions.
    for (MonthOfYear month: config.periodInterval()) {
      // Every month of the interval has an entry, because buildAccountingTechniqueMap covers all
      // units of the scope for the whole interval.
      final PeriodAccountingState periodAccountingState = accountingTechniqueMap.get(new AccountingTechniqueKey(current.ref(), month));


      if (periodAccountingState.pairOptional.isPresent()) {
        if (periodAccountingState.pairOptional.get().isTransitionToFullOrProportionalConsolidation()) {
          // A later entry before the exit month overwrites an earlier one.
          defaultUpMonth = month;
        }

        if (periodAccountingState.pairOptional.get().isTransitionFromFullOrProportional()) {
          defaultDownMonth = month;
          break;
        }
      }
    }

    // The map is filled only after both months have been found.
    for (final MonthOfYear period : config.periodInterval()) {
      try {
        // month where everything is moved to end
        if (!period.equals(defaultUpMonth)
                || !period.equals(defaultDownMonth)) {
          // Every period maps to defaultDownMonth unless it equals both defaultUpMonth and
          // defaultDownMonth. For example, Jan to Dec with an exit in Sep and no entry maps all
          // twelve months to Sep. With entry and exit both in Sep, Sep itself gets no entry.
          periodShift.inject(period, defaultDownMonth);
        }
      }
      catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }
    }
    return periodShift;
  }

  /**
   * Creates a map containing the associated pairs.
   *
   * <p>The Shareholder consolidation unit and the associated direct quota information.
   *
   * @return An {@link IMap}<ConsolidationDimensionElementRef,ConsolidationUnitRef> . The key
   *     specifies the corresponding shareholding.
   */
  private IMap<ConsolidationDimensionElementRef, ConsolidationUnitRef> buildShareholderUnitMap(
      GroupHistory groupHistory, ConsolidationScopeRef consolidationScopeRef, DirectQuotaInfo directQuotaInfo) {
    final IMapBuilder<ConsolidationDimensionElementRef, ConsolidationUnitRef>
        shareholderUnitMapBuilder = IMapBuilder.of();

    // Receives all shareholders dimension reference of the current consolidation unit.
    final IList<ConsolidationDimensionElementRef> shareholders =
        directQuotaInfo.shareholders();

    // Order follows directQuotaInfo.shareholders(), which fixes the order findDominantUnit uses to
    // break ties.
    for (final ConsolidationDimensionElementRef dimensionElementRef : shareholders) {

      // Receives the consolidation unit reference
      // return the related consolidation unit for a given shareholding.
      final ConsolidationUnitRef consolidationUnitRef =
          groupHistory.getConsolidationUnitRef(
              consolidationScopeRef, dimensionElementRef);
      try {
        try {
          // A shareholder without a unit in this scope, or with a quota of exactly zero, is left
          // out, so it gets no handler and adds nothing to the group quota.
          if (consolidationUnitRef != null
              && directQuotaInfo.directQuotaOfShareholder(dimensionElementRef)
                  != 0.0) {

            shareholderUnitMapBuilder.inject(
                dimensionElementRef,
                consolidationUnitRef);
          }
        }
        catch (final IllegalStateException ex) {
          throw unchecked(ex);
        }
      }
      catch (final IllegalStateException ex) {
        throw unchecked(ex);
      }
    }

    return shareholderUnitMapBuilder.build();
  }

  /**
   * Returns its argument unchanged; every throw unchecked(ex) in the class rethrows the original
   * exception.
   */
  private static IllegalStateException unchecked(IllegalStateException ex) {
    return ex;
  }

  /**
   * Accounting state of a consolidation unit in one period.
   *
   * @param pairOptional - Accounting info pair of the period, if any.
   * @param accountingInfo - Accounting info at the start of the period.
   * @param quotaInfo - Direct quota information of the consolidation unit.
   * @param moment - Point in time within a period.
   */
  @EnhancedBySuperJava
  private static final class PeriodAccountingState {

    /**
     * Holds the month's accounting info pair when the history has one; an empty value means the
     * technique does not change in this month.
     */
    @NotNull private final ROptional<AccountingInfoPair> pairOptional;

    /**
     * Taken at the start of the month; createHandlersForUnit reads its accounting method.
     */
    @NotNull private final AccountingInfo accountingInfo;

    /**
     * Empty when the unit's dimension element has no history; such months produce no handlers.
     */
    @NotNull private final ROptional<DirectQuotaInfo> quotaInfo;

    /**
     * Moment resolved by resolveMoment; the next month without its own pair inherits it.
     */
    @NotNull private final Moment moment;

    private PeriodAccountingState(
        @NotNull MonthOfYear period,
        @NotNull ConsolidationUnitHistory consolidationUnitHistory,
        @NotNull ROptional<DirectQuotaInfo> quotaInfo,
        @NotNull Moment moment) {
      this.moment = moment;

      accountingInfo =
          consolidationUnitHistory.accountingInfo(period, Moment.START_OF_PERIOD);

      // accountingInfoPair can return null, which becomes an empty optional here.
      pairOptional =
              WOptional.of(consolidationUnitHistory.accountingInfoPair(period));

      this.quotaInfo = quotaInfo;
    }
  }

  /**
   * Key object which identifies a consolidation unit in a period.
   */
  @EnhancedBySuperJava
  public static final class AccountingTechniqueKey {

    /**
     * Together with period this identifies one map entry; equals and hashCode both use these two
     * fields.
     */
    private final ConsolidationUnitRef consolidationUnitRef;
    private final MonthOfYear period;

    @Override
    public boolean equals(Object
            o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      AccountingTechniqueKey that = (AccountingTechniqueKey) o;
      // Value equality, so a key built again from the same unit and month finds the stored entry.
      return Objects.equals(consolidationUnitRef, that.consolidationUnitRef)
          && Objects.equals(period, that.period);
    }

    private AccountingTechniqueKey(ConsolidationUnitRef consolidationUnitRef, MonthOfYear period) {
      this.consolidationUnitRef = consolidationUnitRef;
      this.period = period;
    }

    @Override
    public int hashCode() {
      // Consistent with equals, as the hash maps keyed by this type require.
      return Objects.hash(consolidationUnitRef, period);
    }

    @Override
    public String toString() {
      return "AccountingTechniqueKey{"
              + "consolidationUnit=" + consolidationUnitRef
              + ", period=" + period
              + '}';
    }
  }
}
