/*
 * Eliminates intercompany profit or loss on current assets for each consolidation scope of a group
 * and posts the results as one batch. doExecute first gathers the shared inputs: the scope
 * history, three rates and a category to transaction type map. It then runs
 * processConsolidationScopeHistory once per scope. Each scope run queries values, lets one
 * ProfitLossCAHandler per unit relation write eliminations into that scope's posting, and queues
 * the posting in pendingPostings. doExecute reads that queue only after every scope promise has
 * settled, posts its contents, and appends audit trail warnings to the post messages.
 */
package com.calnolio.fi_app.profitlossca_server.v1;

import static com.calnolio.fi_app_integration.AssistantsLocale.translate_en;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.solo.IOptional;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.common.CustomFailureReason;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeHistory;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.DirectConsolidationScopeHistory;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.ledger.WorkspaceRetrievalOptions;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.Combinations;
import com.calnolio.fi_api.relation.PairCombinationInfos;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.profitlossca_server.v1._internal.ProfitLossCAHandler;
import com.calnolio.fi_app.profitlossca_server.v1._internal.ProfitLossCAQueryResult;
import com.calnolio.fi_app.profitlossca_server.v1._internal.ProfitLossCARate;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAConfig;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.assistant.ConsolidationWorker;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

/**
 * Consolidation worker actor typed by ProfitLossCAConfig. The shared inputs are passed down as
 * method arguments, and the only mutable field is the posting queue.
 */
@EnhancedBySuperJava
public final class ProfitLossCAScript extends ConsolidationWorker<ProfitLossCAConfig> implements AssistantWorkerApi {

    /**
     * Collects one already resolved promise per scope posting that is not empty after strip.
     * consumeQueryResult fills it during scope processing, and doExecute builds and awaits it
     * after all scopes are done.
     */
    private final IListBuilder<Promise<Posting>> pendingPostings = IListBuilder.of();

    /**
     * Passes the actor address and a fixed worker name to ConsolidationWorker.
     */
    public ProfitLossCAScript(@NotNull ActorAddress self) {
        super(self, "ProfitLossCAScript");
    }

    /**
     * Entry point of AssistantWorkerApi; forwards the script config and node instance ref
     * unchanged to the inherited executeAbortable.
     */
    @Override
    public AbortablePromise<AssistantExecutionResult> execute(@NotNull AssistantScriptConfig config, String nodeInstanceRef) {
        return executeAbortable(config, nodeInstanceRef);
    }

    /**
     * A rate that is not looked up comes back with zero decimals, so later steps always receive
     * three rate objects. The result lists the post messages first, then each present warning as a
     * TranslatableString; its second list is empty. Example: with two scopes, where one succeeds
     * and one fails with NO_AUDIT_TRAIL and message m, the warnings are [empty, m] and the result
     * is the post messages followed by m.
     */
    @Override
    protected Promise<AssistantExecutionResult> doExecute() {

        // The steps run in a fixed order. First the scope history is read, then the three rates
        // one after another, then the category to transaction type mapping, and only then are all
        // scopes processed. The intercompany rate is always requested. The reclass rate is
        // requested only when considerReclassPL is set, and the deferred tax rate only under
        // DEFERRED_TAXES. Any scope failure other than a missing audit trail fails Promise.ofAll,
        // so nothing is posted at all. Each posting is sent with an empty list as its value, and the
        // scope warnings follow the post messages in the result.
        return readDirectConsolidationScopeHistory().thenAwait(
                dcsh -> processLogger.logInfo(translate_en("Reading statistical accounts...")).thenAwait(
                        $ -> lookupStatisticalLedgerAccount(config.intercompanyPLRateAccountRef(), true).thenAwait(
                                intercompanyPLRate -> lookupStatisticalLedgerAccount(
                                        config.reclassPLRateAccountRef(), config.considerReclassPL()).thenAwait(
                                                reclassPLRate -> lookupStatisticalLedgerAccount(
                                                        config.deferredTaxRateAccountRef(),
                                                        config.deferredTaxes() == DeferredTaxes.DEFERRED_TAXES).thenAwait(
                                                                deferredTaxRate -> processLogger
                                                                        .logInfo(translate_en(
                                                                                "Reading subordinate elements of an item..."))
                                                                        .thenAwait($$ -> prepareAssetsCategoryTransactionTypeMapping()
                                                                                .thenAwait(
                                                                                        categoryTTMapping -> Promise
                                                                                                .ofAll(IList.ofAll(dcsh.consolidationScopeHistories
                                                                                                        .values()
                                                                                                        .map(csh -> processConsolidationScopeHistory(
                                                                                                                csh,
                                                                                                                categoryTTMapping,
                                                                                                                intercompanyPLRate,
                                                                                                                reclassPLRate,
                                                                                                                deferredTaxRate))
                                                                                                        .map(this::mapFailureToWarningMessage))))
                                                                                .comment(getClass(), "lambda$doExecute$3"))
                                                                        .comment(getClass(), "lambda$doExecute$4"))
                                                                .comment(getClass(), "lambda$doExecute$5"))
                                                .comment(getClass(), "lambda$doExecute$6"))
                                .comment(getClass(), "lambda$doExecute$7"))
                        .comment(getClass(), "lambda$doExecute$12")
                        .thenAwait(warnings -> Promise.ofAll(pendingPostings.build()).thenAwait(
                                postings -> post(
                                        postings.stream().map(posting -> RMap.Entry.of(posting, IList.of()))
                                                .collect(IMap.collector()),
                                        config.masterCapableRef(), true))
                                .thenMap(postResults -> IList.ofAll(postResults.followedBy(IList.ofAll(warnings)
                                        .filter(IOptional::isPresent).map(warning -> TranslatableString.of(warning.get()))
                                        .collect(IList.collector()))))
                                .comment(getClass(), "lambda$doExecute$10"))
                        .comment(getClass(), "lambda$doExecute$12")
                        .thenMap(postResults -> AssistantExecutionResult.of(postResults, IList.of())))
                .comment(getClass(), "doExecute");
    }

    /**
     * Wraps the raw assistant config in the typed ProfitLossCAConfig that this class reads through
     * config.
     */
    @Override
    protected ProfitLossCAConfig createConfig(AssistantScriptConfig cfg) {
        return new ProfitLossCAConfig(cfg);
    }

    /**
     * Queries the values of one consolidation scope, handles its eliminations
     * and queues the resulting posting.
     */
    private Promise<Void> processConsolidationScopeHistory(@NotNull ConsolidationScopeHistory csh,
            @NotNull RMap<CategoryRef, TransactionTypeRef> currentAssetsCategoryTransactionTypeMap,
            @NotNull ProfitLossCARate intercompanyPLRate,
            @NotNull ProfitLossCARate reclassPLRate,
            @NotNull ProfitLossCARate deferredTaxRate) {

        // Resolves the scope, then its default reporting currency, then its units, one after
        // another. The currency is used only for its decimalDigits, which become the rounding
        // precision handed to every handler of this scope.
        return fiCoActorApi.lookupConsolidationScope(csh.consolidationScopeRef)
                .thenAwait(cs -> fiBasisActorApi.currencyApi().lookupReportingCurrency(cs.defaultReportingCurrencyRef)
                        .thenAwait(rc -> fiCoActorApi.lookupConsolidationUnits(cs.ref()).thenAwait(consolidationUnits -> {

                            // The get method of this ref to unit map is passed to the query as the
                            // unit lookup function.
                            IMap<ConsolidationUnitRef, ConsolidationUnit> unitRefToConsolidationUnit = consolidationUnits
                                    .map(cu -> RMap.Entry.of(cu.ref(), cu)).collect(IMap.collector());

                            // Created before any elimination, so every relation handler of this
                            // scope writes into this single posting object.
                            Posting posting = createScopePosting(cs);

                            return processLogger.logInfo(translate_en("Extracting base values...")).thenAwait(
                                    () -> processLogger.logInfo(translate_en("Processing posting '%s'...", posting.name))
                                            .thenAwait(() -> ProfitLossCAQueryResult
                                                    .query(config, cs, unitRefToConsolidationUnit::get,
                                                            fiBasisActorApi.queryApi(), intercompanyPLRate,
                                                            reclassPLRate, deferredTaxRate)
                                                    .thenAwait(pr -> consumeQueryResult(pr, consolidationUnits, csh,
                                                            rc.decimalDigits(), posting,
                                                            currentAssetsCategoryTransactionTypeMap, intercompanyPLRate,
                                                            reclassPLRate, deferredTaxRate))
                                                    .comment(getClass(), "lambda$iterateThroughEachConsolidationScopeHistory$16")

                                            ).comment(getClass(), "lambda$iterateThroughEachConsolidationScopeHistory$17"))
                                    .comment(getClass(), "lambda$iterateThroughEachConsolidationScopeHistory$18");
                        }).comment(getClass(), "lambda$iterateThroughEachConsolidationScopeHistory$19"))
                        .comment(getClass(), "lambda$iterateThroughEachConsolidationScopeHistory$20"))
                .comment(getClass(), "iterateThroughEachConsolidationScopeHistory");
    }

    /**
     * Runs all eliminations of the scope first and inspects the posting only after that, because
     * the handlers fill it as a side effect.
     */
    @NotNull
    private Promise<Void> consumeQueryResult(@NotNull ProfitLossCAQueryResult queryResult,
            @NotNull IList<ConsolidationUnit> allConsolidationUnits,
            @NotNull ConsolidationScopeHistory historyBucket,
            int decimalDigits,
            @NotNull Posting posting,
            RMap<CategoryRef, @NotNull TransactionTypeRef> currentAssetsCategoryTransactionTypeMap,
            @NotNull ProfitLossCARate intercompanyPLRate,
            @NotNull ProfitLossCARate reclassPLRate,
            @NotNull ProfitLossCARate deferredTaxRate) {

        return handleConsolidationScope(posting, allConsolidationUnits, historyBucket, decimalDigits,
                queryResult, currentAssetsCategoryTransactionTypeMap, intercompanyPLRate, reclassPLRate,
                deferredTaxRate).thenAwait(() -> {

                    // A scope whose relations produced nothing leaves a posting that is empty
                    // after strip and is not queued.
                    if (!posting.strip().isEmpty()) {

                        // The posting is wrapped in an already resolved promise so the queue holds
                        // only Promise<Posting> values for Promise.ofAll in doExecute.
                        return processLogger.logInfo(translate_en("Creating postings...")).thenDontWait(
                                () -> pendingPostings.inject(Promise.of(posting).comment(getClass(), "lambda$consumeQueryResult$21")))
                                .comment(getClass(), "lambda$consumeQueryResult$22");
                    } else {
                        // Nothing to post for this scope; it still counts as success, so
                        // mapFailureToWarningMessage yields an empty warning for it.
                        return okVoid();
                    }
                }).comment(getClass(), "consumeQueryResult");
    }

    /**
     * Names the posting after the assistant node and the scope. Example: node "PL elimination"
     * with scope "Group A" gives "PL elimination (Group A)". The posting uses the scope's default
     * transaction currency and the configured data level, target adjustment level and master
     * capable ref.
     */
    private Posting createScopePosting(ConsolidationScope cs) {
        String postingName = String.format("%s (%s)", config.assistantNodeName(), cs.name);
        return new Posting(postingName, null, config.dataLevelRef(), cs.ref(),
                config.targetAdjustmentLevelRef(), cs.defaultTransactionCurrencyRef, config.masterCapableRef(), true);
    }

    /**
     * Goes through each relation and handles eliminations, so it creates
     * handlers if it's needed and then orders the elimination.
     */
    private Promise<Void> handleConsolidationScope(
            @NotNull Posting posting,
            IList<ConsolidationUnit> allConsolidationUnits,
            @NotNull ConsolidationScopeHistory historyBucket,
            int decimalDigits,
            @NotNull ProfitLossCAQueryResult queryResult,
            RMap<CategoryRef, TransactionTypeRef> currentAssetsCategoryTransactionTypeMap,
            @NotNull ProfitLossCARate intercompanyPLRate,
            @NotNull ProfitLossCARate reclassPLRate,
            @NotNull ProfitLossCARate deferredTaxRate) {

        // Relations and their period infos are derived from all units of the scope over the
        // configured period interval, evaluated at the start of each period.
        Combinations combinations = historyBucket.buildCombinations(allConsolidationUnits, config.periodInterval(),
                Moment.START_OF_PERIOD);
        // Holds the handlers local to this scope call, keyed by relation. Handlers are therefore
        // never shared between scopes or between relations.
        WMap<Relation<ConsolidationUnit>, ProfitLossCAHandler> eliminationHandlers = WMap.of();

        // A handler is built only when eliminateRelation calls the supplier, which happens only
        // for relations with issue values. It receives the unit history of relation.from, the
        // scope posting, the config and the currency decimal digits.
        return processLogger.logInfo(translate_en("Processing eliminations...")).thenDontWait(() -> combinations.forEachRelation(
                (relation,
                        combInfos) -> eliminateRelation(
                                relation,
                                combInfos,
                                () -> eliminationHandlers.presentReturningValue(relation, () -> new ProfitLossCAHandler(
                                        historyBucket.consolidationUnitHistories.get(relation.from.ref()),
                                        posting, relation, config, decimalDigits)),
                                currentAssetsCategoryTransactionTypeMap,
                                queryResult.getCurrentAssetValues(relation), intercompanyPLRate,
                                reclassPLRate, deferredTaxRate)))
                .comment(getClass(), "handleConsolidationScope");
    }

    /**
     * Handles one relation. It builds the issue values of the relation's current assets and, when
     * any exist, passes them to the relation's handler together with the matching rates and each
     * rate account's decimal digits.
     */
    private void eliminateRelation(
            @NotNull Relation<ConsolidationUnit> relation,
            @NotNull PairCombinationInfos combInfos,
            @NotNull Supplier<ProfitLossCAHandler> handlerFactory,
            @NotNull RMap<CategoryRef, TransactionTypeRef> currentAssetsCategoryTransactionTypeMap,
            @NotNull ObjectIterable<ValueResponse> currentAssetsValues,
            @NotNull ProfitLossCARate intercompanyPLRate,
            @NotNull ProfitLossCARate reclassPLRate,
            @NotNull ProfitLossCARate deferredTaxRate) {
        WMap<PostingLine.Key, PeriodValues> currentAssetsIssueValue = buildIssueValueMap(currentAssetsValues,
                combInfos);
        // An empty map means no period had a value, so no handler is created for this relation.
        if (!currentAssetsIssueValue.isEmpty()) {
            // The intercompany rate is looked up for the reversed relation. The reclass rate is
            // taken for the relation or its unit, and the deferred tax rate for the from unit
            // alone.
            handlerFactory.get().eliminateIntercompanyProfitOrLoss(currentAssetsIssueValue, combInfos,
                    currentAssetsCategoryTransactionTypeMap,
                    intercompanyPLRate.getRateForRelation(relation.reverse()),
                    reclassPLRate.getRateForRelationOrConsolidationUnit(relation),
                    deferredTaxRate.getRateForConsolidationUnit(relation.from),
                    intercompanyPLRate.getAccountDecimalDigits(),
                    reclassPLRate.getAccountDecimalDigits(),
                    deferredTaxRate.getAccountDecimalDigits());
        }
    }

    /**
     * build the issue value map per posting line key
     *
     * @param currentAssetsValues
     *            the responses from the api
     */
    private WMap<PostingLine.Key, PeriodValues> buildIssueValueMap(@NotNull ObjectIterable<ValueResponse> currentAssetsValues, @NotNull PairCombinationInfos combInfos) {
        // Builds one entry per posting line key, which is made of category, accounting unit and
        // partner, with the default transaction type and the name "issue".
        WMap<PostingLine.Key, PeriodValues> currentAssetsIssueValue = WMap.of();
        for (ValueResponse value : currentAssetsValues) {
            PostingLine.Key postingLineKey = new PostingLine.Key(
                    "issue",
                    value.categoryRef,
                    (AccountingUnitRef) (Object) value.financialValueHolderRef,
                    (PartnerItemRef) value.partnerRef,
                    TransactionTypeApi.transactionTypeDefault(), null);
            // A second response with the same key adds its values into the PeriodValues already
            // stored under that key.
            PeriodValues issueValue =  currentAssetsIssueValue.getOrDefault(postingLineKey, new PeriodValues());
            boolean first = true;
            for (PairCombinationInfos.PeriodInfo periodInfo : combInfos) {
                MonthOfYear period = periodInfo.period;
                // The first period info of combInfos takes the end balance, and every later one
                // takes only that period's value. Example: for Jan, Feb and Mar, Jan carries the
                // closing balance of Jan, while Feb and Mar add their own movements.
                if (first) {
                    issueValue.add(period, value.values.endBalance(period));
                    first = false;
                } else {
                    issueValue.add(period, value.values.value(period));
                }
            }
            // Keys whose values are all absent are not stored, which keeps the map empty for
            // relations with nothing to eliminate.
            if (issueValue.hasAnyValue()) {
                currentAssetsIssueValue.present(postingLineKey, () -> issueValue);
            }
        }
        return currentAssetsIssueValue;
    }

    /**
     * @return a map of category - transactiontype pairs.
     */
    private Promise<WMap<CategoryRef, TransactionTypeRef>> prepareAssetsCategoryTransactionTypeMapping() {

        WMap<CategoryRef, TransactionTypeRef> result = WMap.of();
        // One pending account lookup per item key; the other keys are applied only after all
        // lookups complete.
        IListBuilder<Promise<Void>> pendings = IListBuilder.of();

        WMap<CategoryRef, TransactionTypeRef> categoryBasedCurrentAssetsCategoryTransactionTypeMap = WMap.of();
        for (RMap.Entry<CategoryRef, TransactionTypeRef> ttMapping : config.currentAssetsCategoryTransactionTypeRefs()) {
            if (ttMapping.key() instanceof ItemRef) {
                result.inject(ttMapping.key(), ttMapping.value());
                // The item's accounts are added when its lookup resolves, so the contents of
                // result are complete only after Promise.ofAll.
                pendings.inject(getAccounts(ttMapping.key())
                        .thenDontWait(accounts -> accounts.forEach(accountRef -> result.inject(accountRef, ttMapping.value())))
                        .comment(getClass(), "prepareAssetsCategoryTransactionTypeMapping"));
            } else {
                categoryBasedCurrentAssetsCategoryTransactionTypeMap.inject(ttMapping.key(), ttMapping.value());
            }
        }
        // Any failed item lookup, such as an unexpected main ledger count, fails the whole mapping
        // and with it doExecute.
        return Promise.ofAll(pendings.build()).thenAwait($ -> {
            categoryBasedCurrentAssetsCategoryTransactionTypeMap.forEach(e -> result.force(e.key(), e.value()));
            return Promise.of(result).comment(getClass(), "lambda$prepareAssetsCategoryTransactionTypeMapping$30");
        }).comment(getClass(), "prepareAssetsCategoryTransactionTypeMapping");
    }

    /**
     * Turns a category into the accounts it covers. An AccountRef stands for itself without any
     * lookup; any other ref is expanded through the account tree of the main ledger.
     */
    private Promise<RList<AccountRef>> getAccounts(@NotNull CategoryRef ref) {
        if (ref instanceof AccountRef) {
            return Promise.of(WList.of((AccountRef) ref)).comment(getClass(), "getAccounts");
        }

        return fiBasisActorApi.ledgerApi()
                .workspaceList(WorkspaceRetrievalOptions.of().includeMainLedgers().build())
                .thenAwait(list -> {
                    // The tree is read from exactly one main ledger. With zero or several main
                    // ledgers the bug is logged and the promise fails with that error.
                    if (list.size() != 1) {
                        Throwable error = logBug(new AssertionError(
                                "Intended to work with one main ledger, but there are more now! " + list.size()
                                        + "!= 1"));
                        return Promise.failed(Failure.error(error)).comment(getClass(), "lambda$getAccounts$31");
                    }

                    return fiBasisActorApi.categoryApi().accountTree(list.first());
                }).comment(getClass(), "getAccounts").thenMap(accountTree -> {
                    // Keeps only the descendants of the ref's node whose payload ref is an
                    // AccountRef, so intermediate categories do not appear in the result.
                    return accountTree
                            .node(NamedRef.of(ref))
                            .descendants()
                            .map(category -> category.payload().getRef())
                            .filter(subCategory -> subCategory instanceof AccountRef)
                            .map(AccountRef.class::cast)
                            .collect(IList.collector());
                });
    }

    /**
     * The history query is limited to the configured group and data level, and to the configured
     * units under the configured filter mode.
     */
    private Promise<DirectConsolidationScopeHistory> readDirectConsolidationScopeHistory() {

        GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder builder = new GroupHistoryRetrievalOptions.GroupHistoryRetrievalOptionsBuilder();
        builder.groupRef(config.groupRef())
                .dataLevelRef(config.dataLevelRef())
                .filterMode(config.filterConsolidationUnits())
                .consolidationUnitRefs(config.consolidationUnitRefs());

        // The options are built only after the log message has been written, just before the
        // history is requested.
        return processLogger.logInfo(translate_en("Retrieving group data..."))
                .thenAwait(() -> fiCoActorApi.directConsolidationScopeHistory(builder.build()))
                .comment(getClass(), "readDirectConsolidationScopeHistory");
    }

    /**
     * In case
     * {@link ProfitLossCAConfig#parameterOrigin()} is
     * {@link ParameterOrigin#RETRIEVE_FROM_STATISTICAL_LEDGER} and the
     * input to consider is true, then it looks up the account and creates the
     * rate with the account's decimals. Otherwise the rate is created with
     * zero decimals.
     *
     * @param ref
     *            the id of the account to load
     * @param considerConfigOption
     *            whether the account is to be looked up at all
     */
    private Promise<ProfitLossCARate> lookupStatisticalLedgerAccount(AccountRef ref, boolean considerConfigOption) {
        // A null ref also yields a zero decimal rate. The intercompany lookup passes true, so for
        // it only the ref and the parameter origin decide.
        if (ref != null && config.parameterOrigin() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER
                && considerConfigOption) {
            // Only the account's decimals are read here; the rate object is created from them.
            return fiBasisActorApi.categoryApi().lookupAccount(ref).thenAwait(
                    account -> Promise.of(ProfitLossCARate.of(account.getProperties().getDecimals())).comment(
                            getClass(), "lambda$lookupStatisticalLedgerAccount$36"))
                    .comment(getClass(), "lookupStatisticalLedgerAccount");
        } else {
            return Promise.of(ProfitLossCARate.of(0)).comment(getClass(), "lookupStatisticalLedgerAccount");
        }
    }

    /**
     * A missing audit trail is not really an error per se, it's just an
     * information and is turned into a warning message. Success gives an
     * empty message, every other failure is passed on.
     */
    private Promise<IOptional<String>> mapFailureToWarningMessage(Promise<Void> value) {
        // Used once per scope promise in doExecute, so the warning list has one entry per scope,
        // in scope order.
        return value.thenAwait(() -> Promise.of(IOptional.of((String) null)).comment(getClass(), "lambda$mapFailureToWarningMessage$37")).comment(getClass(), "mapFailureToWarningMessage")
                .catchThenAwait(failure -> {
                    // Only the exact NO_AUDIT_TRAIL reason is downgraded, and its failure message
                    // becomes the warning text. Any other failure stays a failure.
                    if (failure.reason() == CustomFailureReason.NO_AUDIT_TRAIL) {
                        return Promise.of(IOptional.of(failure.message())).comment(getClass(), "lambda$mapFailureToWarningMessage$38");
                    } else {
                        return Promise.failed(failure).comment(getClass(), "lambda$mapFailureToWarningMessage$38");
                    }
                }).comment(getClass(), "mapFailureToWarningMessage");
    }
}
