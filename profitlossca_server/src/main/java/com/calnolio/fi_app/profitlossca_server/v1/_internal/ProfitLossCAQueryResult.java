/*
 * Loads the values the elimination needs and groups them by consolidation relation. query builds
 * one value query split by account over the configured interval widened by one earlier month, with
 * a sub-query for the current-asset categories. In statistical-ledger mode it adds rate
 * sub-queries and fills the three ProfitLossCARate holders before the result promise completes. A
 * response's reporting unit becomes the from-unit, and the first consolidation unit mapped to its
 * partner becomes the to-unit. getCurrentAssetValues then serves the grouped current-asset
 * responses per relation.
 */
package com.calnolio.fi_app.profitlossca_server.v1._internal;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.map.WMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.partner.PartnerApi;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.values.query.CategorySplitup;
import com.calnolio.fi_api.values.query.PartnerSplitup;
import com.calnolio.fi_api.values.query.Query;
import com.calnolio.fi_api.values.query.QueryApi;
import com.calnolio.fi_api.values.query.QueryBuilder;
import com.calnolio.fi_api.values.query.QueryResult;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAConfig;

import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ProfitLossCAQueryResult {

  /**
   * Sub-query names tag each request and are the keys under which the results are read back. A
   * sub-result that is absent yields an empty map.
   */
  private static final String CURRENT_ASSETS_SUBQUERY = "currentAssets";

  private static final String INTERCOMPANY_PL_RATE_SUBQUERY = "intercompanyPLRate";

  private static final String DEFERRED_TAX_RATE_SUBQUERY = "deferredTaxRate";

  private static final String RECLASS_PL_RATE_SUBQUERY = "reclassPLRate";

  /**
   * Built once in query and only read afterwards.
   */
  @NotNull
  private final IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> currentAssetValuesByRelation;

  private ProfitLossCAQueryResult(@NotNull final IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> currentAssetValuesByRelation) {
    this.currentAssetValuesByRelation = currentAssetValuesByRelation;
  }


  /**
   * Outside statistical-ledger mode only the current-asset sub-query runs, and the rate holders
   * are not touched. In statistical-ledger mode, requireNonNull throws NullPointerException for
   * any rate account that the enabled options need but that is not configured.
   */
  public static Promise<ProfitLossCAQueryResult> query(
      final ProfitLossCAConfig config,
      final ConsolidationScope consolidationScope,
      final Function<ConsolidationUnitRef, ConsolidationUnit> resolveConsolidationUnit,
      final QueryApi queryApi,
      ProfitLossCARate intercompanyPLRates,
      ProfitLossCARate reclassPLRates,
      ProfitLossCARate deferredTaxRates) {

    // Starts one period before the configured interval
    MonthOfYearInterval periods = MonthOfYearInterval
        .of(config.periodInterval().first().previous(), config.periodInterval().last());
    QueryBuilder queryBuilder = new QueryBuilder().setPeriodInterval(periods)
        .setReportingCurrencyRef(consolidationScope.defaultReportingCurrencyRef)
        .setDataLevelRef(config.dataLevelRef())
        .setFinancialValueHolder(consolidationScope.ref())
        .setCategorySplitup(CategorySplitup.SplitUpByAccount);
    Query query = queryBuilder.build();
    // Requests values through TransactionTypeApi.querySaldo() for every category key of the
    // configured current-asset map.
    query.injectSubQuery(Query.SubQuery.of(
        ProfitLossCAQueryResult.CURRENT_ASSETS_SUBQUERY,
        IList.ofAll(config.currentAssetsCategoryTransactionTypeRefs().keys()),
        TransactionTypeApi.querySaldo(),
        config.baseAdjustmentLevelElementRef()));


    if (config.parameterOrigin() == ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER) {

      query.injectSubQuery(Query.SubQuery.of(
          ProfitLossCAQueryResult.INTERCOMPANY_PL_RATE_SUBQUERY,
          IList.of(Objects.requireNonNull(config.intercompanyPLRateAccountRef())),
          TransactionTypeApi.querySaldo(),
          config.baseAdjustmentLevelElementRef()));
      if (config.considerReclassPL()) {
        query.injectSubQuery(Query.SubQuery.of(
            ProfitLossCAQueryResult.RECLASS_PL_RATE_SUBQUERY,
            IList.of(Objects.requireNonNull(config.reclassPLRateAccountRef())),
            TransactionTypeApi.querySaldo(),
            config.baseAdjustmentLevelElementRef()));
      }

      if (config.deferredTaxes() == DeferredTaxes.DEFERRED_TAXES) {
        // Deferred-tax rates are read without a partner split and for the default partner only,
        // which is the form collectUnitValues filters for.
        QueryBuilder deferredTaxQueryBuilder = queryBuilder
          .setPartnerSplitup(PartnerSplitup.NONE)
          .setPartnerRef(PartnerApi.partnerItemDefaultRef());
        Query deferredTaxQuery = deferredTaxQueryBuilder.build();
        deferredTaxQuery.injectSubQuery(Query.SubQuery.of(
          ProfitLossCAQueryResult.DEFERRED_TAX_RATE_SUBQUERY,
          IList.of(Objects.requireNonNull(config.deferredTaxRateAccountRef())),
          TransactionTypeApi.querySaldo(),
          config.baseAdjustmentLevelElementRef()));
        // The deferred-tax query starts only after the main query completes. All rate holders are
        // filled before the result is created, so a caller awaiting the promise sees them filled.
        return queryApi.execute(query).thenAwait(queryResult ->
                queryApi.execute(deferredTaxQuery).thenAwait(deferredTaxQueryResult -> {
                  intercompanyPLRates.addRelationRates(collectRelationValues(
                    consolidationScope, resolveConsolidationUnit, queryResult,
                    ProfitLossCAQueryResult.INTERCOMPANY_PL_RATE_SUBQUERY));
                  // Deferred-tax rates are stored per consolidation unit only, taken from the
                  // separate query's result.
                  deferredTaxRates.addConsolidationUnitRates(collectUnitValues(
                    resolveConsolidationUnit, deferredTaxQueryResult,
                    ProfitLossCAQueryResult.DEFERRED_TAX_RATE_SUBQUERY));
                  if (config.considerReclassPL()){
                    // Reclass rates are stored twice from the same sub-result: per relation for
                    // responses whose partner maps to a unit, and per unit for responses booked on
                    // the default partner.
                    reclassPLRates.addRelationRates(collectRelationValues(
                      consolidationScope, resolveConsolidationUnit, queryResult,
                      ProfitLossCAQueryResult.RECLASS_PL_RATE_SUBQUERY));
                    reclassPLRates.addConsolidationUnitRates(collectUnitValues(
                      resolveConsolidationUnit, queryResult,
                      ProfitLossCAQueryResult.RECLASS_PL_RATE_SUBQUERY));
                  }
                return Promise
                  .of(new ProfitLossCAQueryResult(
                    ProfitLossCAQueryResult.collectRelationValues(
                        consolidationScope,
                        resolveConsolidationUnit,
                        queryResult,
                        ProfitLossCAQueryResult.CURRENT_ASSETS_SUBQUERY)));
      }));
      } else {
        return queryApi.execute(query).thenAwait(queryResult -> {
          intercompanyPLRates.addRelationRates(
            collectRelationValues(
              consolidationScope,
              resolveConsolidationUnit,
              queryResult,
              ProfitLossCAQueryResult.INTERCOMPANY_PL_RATE_SUBQUERY));
          if (config.considerReclassPL()){
            reclassPLRates.addRelationRates(collectRelationValues(
              consolidationScope, resolveConsolidationUnit, queryResult,
              ProfitLossCAQueryResult.RECLASS_PL_RATE_SUBQUERY));
            reclassPLRates.addConsolidationUnitRates(collectUnitValues(
              resolveConsolidationUnit, queryResult,
              ProfitLossCAQueryResult.RECLASS_PL_RATE_SUBQUERY));
          }
          return Promise.of(new ProfitLossCAQueryResult(
            collectRelationValues(
              consolidationScope,
              resolveConsolidationUnit,
              queryResult,
              ProfitLossCAQueryResult.CURRENT_ASSETS_SUBQUERY)));
        });
      }

    }

    // Manual configuration needs only the current-asset balances, so the result is mapped directly
    // without awaiting further queries.
    return queryApi.execute(query).thenMap(queryResult -> new ProfitLossCAQueryResult(
      collectRelationValues(
        consolidationScope,
        resolveConsolidationUnit,
        queryResult,
        ProfitLossCAQueryResult.CURRENT_ASSETS_SUBQUERY)));
  }

  /**
   * Returns an empty list for a relation that has no current-asset responses.
   */
  @NotNull
  public RList<ValueResponse> getCurrentAssetValues(Relation<ConsolidationUnit> relation) {
    return this.currentAssetValuesByRelation.getOrDefault(relation, IList.of());
  }

  /**
   * Drops any response whose partner maps to no consolidation unit or to an empty list. When
   * several units share the partner, only the first is used. Example: a response held by unit A
   * whose partner maps to [B, C] is filed under the relation A to B.
   */
  @NotNull
  private static IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> collectRelationValues(
      @NotNull final ConsolidationScope consolidationScope,
      @NotNull final Function<ConsolidationUnitRef, ConsolidationUnit> resolveConsolidationUnit,
      @NotNull final QueryResult queryResult,
      @NotNull final String subQueryName) {
    WMap<Relation<ConsolidationUnit>, IListBuilder<ValueResponse>> relationValueMap = WMap.of();
    if (queryResult.containsSubResult(subQueryName)) {
      for (ValueResponse valueResponse : queryResult.subResult(subQueryName).valueResponses) {
        // The holder must be a ConsolidationUnitRef and the partner a PartnerItemRef, or the casts
        // throw ClassCastException.
        ConsolidationUnit fromUnit =
            resolveConsolidationUnit.apply((ConsolidationUnitRef) valueResponse.financialValueHolderRef);
        IList<ConsolidationUnitRef> partnerConsolidationUnitRefs =
            consolidationScope.partnerToConsolidationUnitRefs.getOrNull((PartnerItemRef) valueResponse.partnerRef);
        if (partnerConsolidationUnitRefs == null || partnerConsolidationUnitRefs.isEmpty()) {
          continue;
        }
        ConsolidationUnit toUnit = resolveConsolidationUnit.apply(partnerConsolidationUnitRefs.first());
        Relation<ConsolidationUnit> relation = Relation.of(fromUnit, toUnit);
        relationValueMap.presentReturningValue(relation, IListBuilder::of)
            .inject(valueResponse);
      }
    }
    return relationValueMap.mapToMapEntry(RMap.Entry::key, entry -> entry.value().build())
        .collect(IMap.collector());
  }

  /**
   * Keeps only the responses booked on the default partner and groups them by reporting unit. This
   * separates a unit's own rate from partner-specific rates.
   */
  @NotNull
  private static IMap<ConsolidationUnit, IList<ValueResponse>> collectUnitValues(
    @NotNull final Function<ConsolidationUnitRef, ConsolidationUnit> resolveConsolidationUnit,
    @NotNull final QueryResult queryResult,
    @NotNull final String subQueryName) {
    WMap<ConsolidationUnit, IListBuilder<ValueResponse>> unitValueMap = WMap.of();
    if (queryResult.containsSubResult(subQueryName)) {
      PartnerItemRef defaultPartnerRef = PartnerApi.partnerItemDefaultRef();
      for (ValueResponse valueResponse : queryResult.subResult(subQueryName).valueResponses) {
        if (valueResponse.partnerRef.equals(defaultPartnerRef)){
          ConsolidationUnit fromUnit =
            resolveConsolidationUnit.apply((ConsolidationUnitRef) valueResponse.financialValueHolderRef);
          unitValueMap.presentReturningValue(fromUnit, IListBuilder::of).inject(valueResponse);
        }
      }
    }
    return unitValueMap.mapToMapEntry(RMap.Entry::key, entry -> entry.value().build())
      .collect(IMap.collector());
  }
}
