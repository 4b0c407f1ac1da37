/*
 * Runs one value query for the configured period and scope and splits its sub-results into maps
 * keyed by consolidation unit or by unit relation. The static query method always attaches a
 * transfer-in sub-query and adds transfer-out, NCI compensation and distribution sub-queries
 * according to config flags. It then executes the query through the QueryApi and fills a fresh
 * instance from the matching sub-results. The same flags are checked on both the building and the
 * reading side. Maps for disabled features stay empty, and package-private getters hand them to
 * the report side.
 */
package com.calnolio.fi_app.investincomeelim_server.v1._internal;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.collection.set.ISet;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.values.query.Query;
import com.calnolio.fi_api.values.query.QueryApi;
import com.calnolio.fi_api.values.query.QueryResult;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeConfig;

import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class splits the result of a query, used for the income report, by it's category and value holder (consolidation | zero)
 *
 *
 */
@EnhancedBySuperJava
public final class InvestIncomeQueryResult
{
    /**
     * These names register each sub-query and later fetch its sub-result, so both sides must use
     * the same constant.
     */
    private final static String transferInKey = "transferIn";
    private final static String transferOutKey = "transferOut";
    private final static String compensationKey = "compensation";
    private final static String distributionBalanceKey = "distributionBalance";

    /**
     * Each transfer value is reported in a separate relation row
     * The key describes the relation. value is a list, since one partner could be related to multiple value holders
     */
    private IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> transferInByRelation;

    /**
     * These default to empty maps, so the getters return an empty map instead of null when the
     * flag for that sub-query is off. transferInByRelation needs no default because query always
     * assigns it.
     */
    private IMap<ConsolidationUnit, IList<ValueResponse>> transferOutByUnit    = IMap.of();
    private IMap<ConsolidationUnit, IList<ValueResponse>> compensationByUnit   = IMap.of();
    private IMap<ConsolidationUnit, IList<ValueResponse>> distributionBalanceByUnit = IMap.of();

    /**
     * Instances are only created by query, once the query result has arrived.
     */
    private InvestIncomeQueryResult() { }


    @NotNull
    public static Promise<InvestIncomeQueryResult> query(@NotNull final InvestIncomeConfig config,
                                                         @NotNull final ConsolidationScope scope,
                                                         @NotNull final Function<ConsolidationUnitRef, ConsolidationUnit> unitLookup,
                                                         @NotNull final ISet<ConsolidationUnitRef> consolidatedUnits,
                                                         @NotNull final QueryApi queryApi)
    {
        // The base query covers the config period from its first to its last month, in the scope's
        // default reporting currency, at the configured data level. The transfer-in sub-query is
        // always attached and uses the received profit-or-loss categories with the VZ transaction
        // type.
        final Query query = Query.ofReportingCurrency(MonthOfYearInterval.of(config.periodInterval()
                                                                                   .first(),
                                                                            config.periodInterval()
                                                                                   .last()),
                                                                            scope.defaultReportingCurrencyRef,
                                                      config.dataLevelRef(),
                                                      scope.ref())
                                 .injectSubQuery(Query.SubQuery.of(transferInKey,
                                                                   IList.ofAll(config.profitOrLossReceivedCategoryRefs()),
                                                                   TransactionTypeApi.queryVZ(),
                                                                   config.baseAdjustmentLevelElementProportionedRef()));

        // Transfer-out is only queried when transfer elimination is on. Compensation to NCI
        // additionally requires its optional category refs to be present.
        if(config.transferElimination())
        {

            query.injectSubQuery(Query.SubQuery.of(transferOutKey,
                                                   IList.ofAll(config.profitOrLossTransferredCategoryRefs()),
                                                   TransactionTypeApi.queryVZ(),
                                                   config.baseAdjustmentLevelElementProportionedRef()));

            if(config.profitOrLossCompensationToNCICategoryRefs()
                     .isPresent())
            {
                query.injectSubQuery(Query.SubQuery.of(compensationKey,
                                                       IList.ofAll(config.profitOrLossCompensationToNCICategoryRefs()),
                                                       TransactionTypeApi.queryVZ(),
                                                       config.baseAdjustmentLevelElementProportionedRef()));
            }
        }

        // Distribution uses its own configured transaction type instead of the VZ type shared by
        // the other three sub-queries.
        if(config.distributionElimination())
        {
            query.injectSubQuery(Query.SubQuery.of(distributionBalanceKey,
                                                   IList.ofAll(config.distributionCategoryRefs()),
                                                   config.distributionTransactionTypeRef(),
                                                   config.baseAdjustmentLevelElementProportionedRef()));
        }

        // The branches below mirror the flags used when building the query, so each subResult call
        // only names a sub-query that was actually injected.
        return queryApi.execute(query)
                       .thenAwait(queryResult -> {
                           final InvestIncomeQueryResult result = new InvestIncomeQueryResult();

                           result.transferInByRelation = buildTransferInByRelation(scope, unitLookup, queryResult);

                           if(config.transferElimination())
                           {
                               // Transfer-out, compensation and distribution are grouped per unit
                               // and restricted to consolidatedUnits. Transfer-in is grouped per
                               // relation instead.
                               result.transferOutByUnit = buildUnitResults(unitLookup, queryResult, transferOutKey, consolidatedUnits);

                               if(config.profitOrLossCompensationToNCICategoryRefs()
                                                  .isPresent())
                               {
                                   result.compensationByUnit = buildUnitResults(unitLookup, queryResult, compensationKey, consolidatedUnits);
                               }
                           }

                           if(config.distributionElimination())
                           {
                               result.distributionBalanceByUnit = buildUnitResults(unitLookup, queryResult, distributionBalanceKey, consolidatedUnits);

                           }

                           return Promise.of(result).comment(InvestIncomeQueryResult.class, "lambda$query$0", "InvestIncomeQueryResult.java", 111);
                       }).comment(InvestIncomeQueryResult.class, "query", "InvestIncomeQueryResult.java", 96);

    }


    @NotNull
    IMap<ConsolidationUnit, IList<ValueResponse>> getTransferOutByUnit()
    {
        return transferOutByUnit;
    }


    @NotNull
    IMap<ConsolidationUnit, IList<ValueResponse>> getCompensationByUnit()
    {
        return compensationByUnit;
    }

    @NotNull
    IMap<ConsolidationUnit, IList<ValueResponse>> getDistributionBalanceByUnit()
    {
        return distributionBalanceByUnit;
    }


    /**
     * Not null once query has completed, because query always assigns this field.
     */
    @NotNull
    IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> getTransferInByRelation()
    {
        return transferInByRelation;
    }


    /**
     * Groups transfer-in responses by the relation from the value holder to the unit mapped from
     * the response's partner. A response is dropped when its partner has no entry in the scope's
     * partner map or maps to an empty list. When a partner maps to several units, only the first
     * is used. For example, value holder A whose partner maps to [B, C] is keyed as A to B. Unlike
     * the per-unit grouping, responses without transaction figures are kept here.
     */
    @NotNull
    private static IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> buildTransferInByRelation(
                                                                                                     @NotNull ConsolidationScope scope,
                                                                                                     @NotNull final Function<ConsolidationUnitRef, ConsolidationUnit> unitLookup,
                                                                                                     @NotNull QueryResult queryResult)
    {
        final WMap<Relation<ConsolidationUnit>, IListBuilder<ValueResponse>> transferInByRelationBuilder = WMap.of();

        for(final ValueResponse response : queryResult.subResult(transferInKey).valueResponses)
        {
            final ConsolidationUnit valueHolder = unitLookup.apply(response.financialValueHolderRef);
            final @Nullable IList<ConsolidationUnitRef> partners = scope.partnerToConsolidationUnitRefs.getOrNull(response.partnerRef);

            if(partners != null)//if the partner is not used for consolidation, the value is not relevant
            {
                if(!partners.isEmpty())
                {
                    // Fetches or creates, via IListBuilder::of, the builder for this relation and
                    // appends the response to it.
                    transferInByRelationBuilder.presentReturningValue(Relation.of(valueHolder, unitLookup.apply(partners.first())),
                                                                      IListBuilder::of)
                                               .inject(response);
                }

            }
        }

        // Builds each accumulated list and collects the entries into the IMap that the getter
        // returns.
        return transferInByRelationBuilder.mapToMapEntry(RMap.Entry::key,
                                                         entry -> entry.value()
                                                                       .build())
                                          .collect(IMap.collector());
    }

    /**
     * Groups one sub-result's responses by the unit holding the value. Responses without
     * transaction figures, and responses whose value holder is not in allUnits, are dropped first.
     * For example, responses for U1, U1 and U2, with U2 outside allUnits, give a single entry U1
     * holding two responses.
     */
    @NotNull
    private static IMap<ConsolidationUnit, IList<ValueResponse>> buildUnitResults(
                                                                                  @NotNull final Function<ConsolidationUnitRef, ConsolidationUnit> unitLookup,
                                                                                  @NotNull final QueryResult queryResult,
                                                                                  @NotNull final String subQueryName,
                                                                                  @NotNull final ISet<ConsolidationUnitRef> allUnits)
    {

        final WMap<ConsolidationUnit, IListBuilder<ValueResponse>> transferResultBuilder = WMap.of();

        for(final ValueResponse response : queryResult.subResult(subQueryName)
                                                      .valueResponses
                                                      .filter(response -> response.values.hasTransactionFigures()))//filter zero value responses
        {
            if(allUnits.contains(response.financialValueHolderRef))
            {
                // The membership check uses the ref, and only refs that pass are resolved to units
                // through unitLookup.
                transferResultBuilder.presentReturningValue(unitLookup.apply(response.financialValueHolderRef),
                                                            IListBuilder::of)
                                     .inject(response);
            }

        }

        return transferResultBuilder.mapToMapEntry(RMap.Entry::key,
                                                   entry -> entry.value()
                                                                 .build())
                                    .collect(IMap.collector());
    }

}
