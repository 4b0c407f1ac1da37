/*
 * Runs the value queries for intercompany elimination and exposes their results as promises, in
 * either consolidation mode or report mode. queryConsolidation builds one query for the configured
 * period. In pair mode it has a pair subquery and, unless the period starts the fiscal year, a
 * second year-to-date query over the target-level difference and pair accounts; otherwise it has
 * producer and consumer subqueries. load and loadYTD group the returned values by the relation
 * from a value's own consolidation unit to its partner's unit. queryReport runs only a
 * year-to-date query and keeps a flat list of in-scope values. A SHUTDOWN failure of any query
 * resolves to an empty result, while other failures are passed on.
 */
package com.calnolio.fi_app.inex_server.v1._internal;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.query.Query;
import com.calnolio.fi_api.values.query.QueryApi;
import com.calnolio.fi_api.values.query.QueryResult;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;

import java.util.function.Function;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@EnhancedBySuperJava
public final class InexQueryResult
{
    /**
     * Keys under which subqueries are injected and later read back through subResult, so the key
     * used when building a query must match the key used when loading its result.
     */
    private static final String PAIR_SUBQUERY_KEY = "pair";
    private static final String YTD_TARGET_PAIR_SUBQUERY_KEY = "ytdTargetPairValues";
    private static final String PRODUCER_SUBQUERY_KEY = "producer";
    private static final String CONSUMER_SUBQUERY_KEY = "consumer";
    private static final String DIFFERENCES_SUBQUERY_KEY = "differences";
    /**
     * Transaction type passed to every subquery built in this class.
     */
    private static final TransactionTypeRef queryTransactionTypeRef = TransactionTypeApi.queryVZ();
    private static final String REPORT_YTD_SUBQUERY_KEY = "report_ytd";
    /**
     * Which of these promises are set depends on the mode chosen at construction, and the others
     * stay null. Pair combination sets pairValues, ytdTargetPairValues and differencesOfTarget;
     * the other combination type sets producer and consumer values; report mode sets only
     * ytdReportValues.
     */
    @Nullable private final Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> pairValuesPromise;
    @Nullable private final Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> differencesOfTargetPromise;
    @Nullable private final Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> ytdTargetPairValuesPromise;
    @Nullable private final Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> producerValuesPromise;
    @Nullable private final Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> consumerValuesPromise;
    @Nullable private final Promise<IList<ValueResponse>> ytdReportValuesPromise;

    /**
     * The resolver maps the consolidation unit refs found on value holders and in the scope's
     * partner map to units, which become the relation keys of the results. The queries are started
     * at once, and the accessors return their promises.
     */
    public static InexQueryResult queryConsolidation(InexConfig config,
                                         ConsolidationScope scope,
                                         Function<ConsolidationUnitRef,ConsolidationUnit> consolidationUnitFromReference,
                                         QueryApi queryApi)
    {
        return new InexQueryResult(config, scope, consolidationUnitFromReference, queryApi);
    }

    /**
     * Report mode keeps its values as an ungrouped list, so it needs no unit resolver. The config
     * must enable the report and the fiscal-year basis, as the constructor asserts.
     */
    public static InexQueryResult queryReport(InexConfig config,
                                                 ConsolidationScope scope,
                                                 QueryApi queryApi)
    {
        return new InexQueryResult(config,scope,queryApi);
    }
    private InexQueryResult(InexConfig config,
                            ConsolidationScope scope,
                            Function<ConsolidationUnitRef,ConsolidationUnit> consolidationUnitFromReference,
                            QueryApi queryApi)
    {
        // create our basic query for the given value scope
        var query = Query.ofReportingCurrency(config.periodInterval(), scope.defaultReportingCurrencyRef, config.dataLevelRef(), scope.ref());

        // Pair combination reads one set of pair accounts; every other combination type reads
        // producer and consumer accounts separately.
        if(config.combinationType() == CombinationType.PAIR_COMBINATION)
        {
            producerValuesPromise = null;
            consumerValuesPromise = null;
            // The current period is read at the base adjustment level, whereas the year-to-date
            // values below come from the target adjustment level.
            query.injectSubQuery(Query.SubQuery.of(PAIR_SUBQUERY_KEY, config.pairCategoryRefs(),queryTransactionTypeRef,config.baseAdjustmentLevelElementRef()));

            // execute the basic query
            var queryResult = queryApi.execute(query);

            // Groups the pair subquery result by unit pair once the query completes.
            pairValuesPromise = load(scope, consolidationUnitFromReference, queryResult, PAIR_SUBQUERY_KEY);

            // Difference accounts are the default difference account plus the account (component
            // a) of every deviating difference entry; duplicates are not removed.
            var differenceCategoryRefsForYtd = IListBuilder.<AccountRef>of()
                                                           .inject(config.defaultDifferenceAccountRef())
                                                           .injectAll(config.deviatingDifferences().map(e -> (AccountRef) e.value().a))
                                                           .build();

            // The fiscal year of the first period month starts in the previous year when that
            // month comes before the fiscal start month. For example, March of year Y with a July
            // fiscal start gives Y-1, and March with a January start gives Y.
            final int startOfFiscalYearInReportingYear =
                    config.periodInterval()
                          .first()
                          .calendarMonth()
                          .isBefore(scope.startOfFiscalYear) ?
                            config.periodInterval().first().year() - 1
                            :
                            config.periodInterval().first().year();

            // Builds the first month of that fiscal year from the computed year and the fiscal
            // start month number.
            var firstMonthOfFiscalYear = MonthOfYear.of(startOfFiscalYearInReportingYear, scope.startOfFiscalYear.value());

            // only query for ytd if not already in first month of fiscal year
            if(!firstMonthOfFiscalYear.equals(config.periodInterval().first()))
            {
                // Spans the fiscal year start up to the month before the period. With March as
                // first month and a July start, this is July of Y-1 through February of Y.
                var ytdPeriodInterval = MonthOfYearInterval.of(firstMonthOfFiscalYear,config.periodInterval().first().previous());

                // create our basic query for the given value scope for ytd
                var ytdQueryForTarget = Query.ofReportingCurrency(ytdPeriodInterval, scope.defaultReportingCurrencyRef, config.dataLevelRef(), scope.ref())
                                               .injectSubQuery(Query.SubQuery.of(DIFFERENCES_SUBQUERY_KEY, differenceCategoryRefsForYtd,queryTransactionTypeRef,config.targetAdjustmentLevelRef()))
                                               .injectSubQuery(Query.SubQuery.of(YTD_TARGET_PAIR_SUBQUERY_KEY, config.pairCategoryRefs(),queryTransactionTypeRef,config.targetAdjustmentLevelRef()));

                // query again, now for the ytd use case
                var ytdTargetResult = queryApi.execute(ytdQueryForTarget);

                // values on the difference accounts are left out of the YTD target pair values
                ytdTargetPairValuesPromise = loadYTD(ytdPeriodInterval.first(), scope, consolidationUnitFromReference, ytdTargetResult, YTD_TARGET_PAIR_SUBQUERY_KEY, valueResponse -> differenceCategoryRefsForYtd.contains(valueResponse.categoryRef));
                // No filter is passed, so every in-scope value on the difference accounts is kept.
                differencesOfTargetPromise = loadYTD(ytdPeriodInterval.first(), scope, consolidationUnitFromReference, ytdTargetResult, DIFFERENCES_SUBQUERY_KEY, null);
            }
            else
            {
                // When the period starts the fiscal year, no earlier months exist, so both YTD
                // results are empty maps instead of null and their accessors still succeed.
                ytdTargetPairValuesPromise = Promise.of(IMap.of()).comment(InexQueryResult.class,"<init>","InexQueryResult.java",109);
                differencesOfTargetPromise = Promise.of(IMap.of()).comment(InexQueryResult.class,"<init>","InexQueryResult.java",110);
            }
        }
        else
        {
            // Pair-only promises stay null here, so pairValues and ytdTargetPairValues throw in
            // this mode.
            ytdTargetPairValuesPromise = null;
            pairValuesPromise = null;
            differencesOfTargetPromise = null;
            // Both subqueries share one query and one execution but are loaded separately by their
            // keys.
            query.injectSubQuery(Query.SubQuery.of(PRODUCER_SUBQUERY_KEY,config.producerCategoryRefs(),queryTransactionTypeRef,config.baseAdjustmentLevelElementRef()))
                 .injectSubQuery(Query.SubQuery.of(CONSUMER_SUBQUERY_KEY,config.consumerCategoryRefs(),queryTransactionTypeRef,config.baseAdjustmentLevelElementRef()));

            var queryResult = queryApi.execute(query);

            producerValuesPromise = load(scope, consolidationUnitFromReference, queryResult, PRODUCER_SUBQUERY_KEY);
            consumerValuesPromise = load(scope, consolidationUnitFromReference, queryResult, CONSUMER_SUBQUERY_KEY);
        }

        // The report list belongs only to the report constructor.
        ytdReportValuesPromise = null;
    }
    private InexQueryResult(InexConfig config,
                            ConsolidationScope scope,
                            QueryApi queryApi)
    {
        // These checks run only with assertions enabled; otherwise any config is accepted.
        assert(config.includeYdocReport());
        assert(config.considerReportsBasedOnFiscalYear());

        // The category set depends on the combination type, as in the consolidation queries, plus
        // the difference accounts.
        var categoryRefsToUse = this.collectCategoryRefs(config);
        final int startOfFiscalYearInReportingYear =
                config.periodInterval()
                      .first()
                      .calendarMonth()
                      .isBefore(scope.startOfFiscalYear) ?
                        config.periodInterval().first().year() - 1
                        :
                        config.periodInterval().first().year();

        // Uses the same fiscal-year start rule as the consolidation constructor, so a March period
        // with a July start gives July of Y-1.
        var firstPeriodOfFiscalYear = MonthOfYear.of(startOfFiscalYearInReportingYear, scope.startOfFiscalYear.value());

        // exclude the ytd query, if we are in the first month of the fiscal year
        if(firstPeriodOfFiscalYear.isEqualTo(config.periodInterval().first()))
        {
            // At the fiscal year start there is nothing to accumulate, so no query is run and an
            // empty list is returned.
            ytdReportValuesPromise = Promise.of(IList.of()).comment(InexQueryResult.class,"<init>","InexQueryResult.java",142);
        }
        else
        {
            // The YTD interval runs from the fiscal year start to the month before the period.
            var ytdPeriodInterval = MonthOfYearInterval.of(firstPeriodOfFiscalYear, config.periodInterval().first().previous());
            var ytdQuery = Query.ofReportingCurrency(ytdPeriodInterval, scope.defaultReportingCurrencyRef, config.dataLevelRef(), scope.ref())
                                    .injectSubQuery(Query.SubQuery.of(REPORT_YTD_SUBQUERY_KEY,categoryRefsToUse, queryTransactionTypeRef,config.targetAdjustmentLevelRef()));

            // The query is executed here, and its in-scope values are filtered once it completes.
            ytdReportValuesPromise = loadReportValues(ytdPeriodInterval.first(),scope,queryApi.execute(ytdQuery));
        }

        // In report mode all consolidation promises are null, so only ytdReportValues and
        // differencesOfTarget can be called without an exception.
        pairValuesPromise = null;
        ytdTargetPairValuesPromise = null;
        differencesOfTargetPromise = null;
        producerValuesPromise = null;
        consumerValuesPromise = null;
    }

    /**
     * Throws IllegalStateException when the instance comes from queryConsolidation.
     */
    @NotNull public Promise<IList<ValueResponse>> ytdReportValues()
    {
        if(ytdReportValuesPromise == null)
        {
            throw new IllegalStateException();
        }

        return ytdReportValuesPromise;
    }
    /**
     * Available only from queryConsolidation with pair combination.
     */
    @NotNull public Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> pairValues()
    {
        if(pairValuesPromise == null)
        {
            throw new IllegalStateException();
        }

        return pairValuesPromise;
    }
    /**
     * Resolves to an empty map when the period starts the fiscal year, and throws outside pair
     * combination.
     */
    @NotNull public Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> ytdTargetPairValues()
    {
        if(ytdTargetPairValuesPromise == null)
        {
            throw new IllegalStateException();
        }

        return ytdTargetPairValuesPromise;
    }
    @NotNull public Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> differencesOfTarget()
    {
        if(differencesOfTargetPromise == null)
        {
            // Falls back to an empty map instead of throwing, so callers can ask for target
            // differences in any mode.
            return Promise.of(IMap.of()).comment(InexQueryResult.class,"differencesOfTarget","InexQueryResult.java",192);
        }

        return differencesOfTargetPromise;
    }

    /**
     * Available only from queryConsolidation with a non-pair combination type.
     */
    @NotNull public Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> producerValues()
    {
        if(producerValuesPromise == null)
        {
            throw new IllegalStateException();
        }

        return producerValuesPromise;
    }

    /**
     * Set together with producerValues, so both are present or both throw.
     */
    @NotNull public Promise<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>> consumerValues()
    {
        if(consumerValuesPromise == null)
        {
            throw new IllegalStateException();
        }

        return consumerValuesPromise;
    }

    private IList<CategoryRef> collectCategoryRefs(InexConfig config)
    {
        // Starts with the difference accounts so that already-booked differences are part of the
        // report values; the deviating entries are cast to CategoryRef.
        var categoryRefsToInclude = IListBuilder.<CategoryRef>of()
                                                .inject(config.defaultDifferenceAccountRef())
                                                .injectAll(config.deviatingDifferences().map(e -> (CategoryRef) e.value().a));

        // Pair mode adds the pair categories, and every other type adds the consumer and producer
        // categories.
        if(config.combinationType() == CombinationType.PAIR_COMBINATION)
        {
            categoryRefsToInclude.injectAll(config.pairCategoryRefs());
        }
        else
        {
            categoryRefsToInclude.injectAll(config.consumerCategoryRefs());
            categoryRefsToInclude.injectAll(config.producerCategoryRefs());
        }
        return categoryRefsToInclude.build();
    }

    private Promise<IList<ValueResponse>> loadReportValues(MonthOfYear firstMonthOfReportYear,
                                                           ConsolidationScope scope,
                                                           Promise<QueryResult> reportQueryResult)
    {
        // Waits for the YTD report query and reduces its responses to those whose partner maps to
        // a consolidation unit of the scope.
        return reportQueryResult.thenAwait(queryResult ->
                {
                    var accountValues = queryResult.<ValueResponse>subResult(REPORT_YTD_SUBQUERY_KEY).valueResponses;
                    var valueResponsesForScope = IListBuilder.<ValueResponse>of();

                    for(var valueResponse : accountValues)
                    {
                        // When the fiscal year starts at the first queried month, the balance
                        // before that month is set to zero on each response so that accumulation
                        // begins at the fiscal year start. This step runs before the scope filter
                        // below, so dropped responses are changed too.
                        if(firstMonthOfReportYear.calendarMonth().isEqualTo(scope.startOfFiscalYear))
                        {
                            valueResponse.values.setStartBalance(firstMonthOfReportYear.previous(),0L);
                        }
                        // Values without a partner item, such as those with another kind of
                        // partner ref, cannot be assigned to a unit and are dropped.
                        if(!(valueResponse.partnerRef instanceof PartnerItemRef))
                        {
                            continue;
                        }
                        // Partners that have no entry in the scope's partner-to-unit map are
                        // outside this consolidation and are skipped.
                        if(!scope.partnerToConsolidationUnitRefs.containsKey((PartnerItemRef) valueResponse.partnerRef))
                        {
                            continue;
                        }

                        valueResponsesForScope.inject(valueResponse);
                    }
                    // The resulting list keeps the order of the query responses.
                    return Promise.of(valueResponsesForScope.build()).comment(InexQueryResult.class,"lambda$loadReportValues$3","InexQueryResult.java",245);
                }).comment(InexQueryResult.class,"loadReportValues","InexQueryResult.java",233)
                  .catchThenAwait(failure ->
                    {
                        // allow shutdown failure to return empty result
                        if (failure.reason() == Failure.BasicReason.SHUTDOWN)
                        {
                            // A shutdown turns into an empty list, so callers finish with no
                            // values instead of a failure.
                            return Promise.of(IList.<ValueResponse>of()).comment(InexQueryResult.class,"lambda$loadReportValues$4","InexQueryResult.java",248);
                        }
                        return Promise.<IList<ValueResponse>>failed(failure).comment(InexQueryResult.class,"lambda$loadReportValues$4","InexQueryResult.java",251);
                    }).comment(InexQueryResult.class,"loadReportValues","InexQueryResult.java",246);
    }

    /**
     * Groups one subquery's responses by unit pair. The key relates the unit holding the value to
     * the unit of its partner, using only the first unit mapped for that partner. Values whose
     * partner has no mapped units are dropped.
     */
    private Promise<IMap<Relation<ConsolidationUnit>, IList<ValueResponse>>> load(ConsolidationScope scope,
                                                                                  Function<ConsolidationUnitRef,ConsolidationUnit> consolidationUnitFromReference,
                                                                                  Promise<QueryResult> queryResult,
                                                                                  String resultKey)
    {
        // The casts expect each value holder to be a ConsolidationUnitRef and each partner to be a
        // PartnerItemRef.
        return queryResult.thenAwait(result ->
        {
            var pairValues = result.<ValueResponse>subResult(resultKey).valueResponses;
            var valuesForScope = WMap.<Relation<ConsolidationUnit>,IListBuilder<ValueResponse>>of();

            for(var pairValue : pairValues)
            {
                // get the consolidation unit for the fi value holder reference
                var currentConsolidationUnit = consolidationUnitFromReference.apply((ConsolidationUnitRef) pairValue.financialValueHolderRef);
                // now get the consolidation partner of the current value
                var partnerRefs = scope.partnerToConsolidationUnitRefs.getOrNull((PartnerItemRef) pairValue.partnerRef);
                // if not available => we will sort out this value since it is not part of our consolidation scope
                if(partnerRefs != null && !partnerRefs.isEmpty())
                {
                    // lookup the consolidation unit of the partner
                    var partnerConsolidationUnit = consolidationUnitFromReference.apply(partnerRefs.first());
                    // get our value set for consolidation unit pair
                    var valueSetBuilder = valuesForScope.presentReturningValue(Relation.of(currentConsolidationUnit, partnerConsolidationUnit), IListBuilder::of);

                    // presentReturningValue creates the builder on first sight of a pair, so
                    // values of the same pair accumulate in response order.
                    valueSetBuilder.inject(pairValue);
                }
            }

            // Freezes each pair's builder into a list and collects an immutable map. If no values
            // are in scope, the map is empty.
            return Promise.of(valuesForScope.mapToMapEntry(RMap.Entry::key, entry -> entry.value().build()).collect(IMap.collector())).comment(InexQueryResult.class, "lambda$load$6", "InexQueryResult.java", 281);
        }).comment(InexQueryResult.class, "load", "InexQueryResult.java", 269).catchThenAwait(this::catchShutdownFailureOrForward).comment(InexQueryResult.class, "load", "InexQueryResult.java", 282);
    }

    /**
     * Shared failure handler for both grouping loaders: a SHUTDOWN failure yields an empty map,
     * and any other failure is passed on unchanged.
     */
    private @NotNull Promise<IMap<Relation<ConsolidationUnit>, IList<ValueResponse>>> catchShutdownFailureOrForward(Failure failure)
    {
        // allow shutdown failure to return empty result
        if (failure.reason() == Failure.BasicReason.SHUTDOWN)
        {
            return Promise.of(IMap.of()).comment(InexQueryResult.class,"catchShutdownFailureOrForward","InexQueryResult.java",288);
        }

        return Promise.<IMap<Relation<ConsolidationUnit>,IList<ValueResponse>>>failed(failure).comment(InexQueryResult.class,"catchShutdownFailureOrForward","InexQueryResult.java",291);
    }

    /**
     * Works like load, but first skips values the predicate accepts, despite the parameter name.
     * It also zeroes the start balance when the YTD range starts at the fiscal year start.
     */
    private Promise<IMap<Relation<ConsolidationUnit>, IList<ValueResponse>>> loadYTD(MonthOfYear firstPeriodOfYear,
                                                                                     ConsolidationScope scope,
                                                                                     Function<ConsolidationUnitRef,ConsolidationUnit> consolidationUnitFromReference,
                                                                                     Promise<QueryResult> ytdQueryResult,
                                                                                     String ytdResultKey,
                                                                                     @Nullable Predicate<ValueResponse> filterForIncludingValue)
    {
        // The ytdTargetPairValues and differencesOfTarget loads both read the same executed query
        // result, using different keys.
        return ytdQueryResult.thenAwait(result ->
        {
            var ytdPairValues = result.<ValueResponse>subResult(ytdResultKey).valueResponses;
            var ytdValuesByUnit = WMap.<Relation<ConsolidationUnit>, IListBuilder<ValueResponse>>of();

            for(var ytdPairValue : ytdPairValues)
            {
                // values matching the filter are skipped
                if(filterForIncludingValue != null && filterForIncludingValue.test(ytdPairValue))
                {
                    continue;
                }

                // get the consolidation unit for the fi value holder reference
                var currentConsolidationUnit = consolidationUnitFromReference.apply((ConsolidationUnitRef) ytdPairValue.financialValueHolderRef);
                // now get the consolidation partner of the current value
                var currentPartnerRefs = scope.partnerToConsolidationUnitRefs.getOrNull((PartnerItemRef) ytdPairValue.partnerRef);
                // if not available => we will sort out this value since it is not part of our consolidation scope
                if(currentPartnerRefs == null || currentPartnerRefs.isEmpty())
                {
                     continue;
                }
                // lookup the consolidation unit of the partner
                var partnerConsolidationUnit = consolidationUnitFromReference.apply(currentPartnerRefs.first());

                // The zeroing happens only after the scope check, so values that are skipped are
                // not modified.
                if(firstPeriodOfYear.calendarMonth().isEqualTo(scope.startOfFiscalYear))
                {
                    // we only adjust the value if the first month shown is the first month of the fiscal year
                    ytdPairValue.values.setStartBalance(firstPeriodOfYear.previous(), 0);
                }

                // get our value set for consolidation unit pair
                var ytdValuesBuilder = ytdValuesByUnit.presentReturningValue(Relation.of(currentConsolidationUnit, partnerConsolidationUnit), IListBuilder::of);

                // Each value is added under its unit pair after any start balance adjustment, so
                // the grouped lists carry the adjusted values.
                ytdValuesBuilder.inject(ytdPairValue);
            }

            // Builds the immutable map of unit pair to YTD values in the same way as load.
            return Promise.of(ytdValuesByUnit.mapToMapEntry(RMap.Entry::key, entry -> entry.value().build()).collect(IMap.collector())).comment(InexQueryResult.class, "lambda$loadYTD$8", "InexQueryResult.java", 330);
        }).comment(InexQueryResult.class, "loadYTD", "InexQueryResult.java", 313).catchThenAwait(this::catchShutdownFailureOrForward).comment(InexQueryResult.class, "loadYTD", "InexQueryResult.java", 331);
    }
}
