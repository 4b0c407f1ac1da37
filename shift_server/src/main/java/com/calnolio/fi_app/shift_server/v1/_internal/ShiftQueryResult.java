/*
 * Runs one value query for a consolidation scope and wraps its result. The query uses the scope's
 * default reporting currency over the configured period and data level. Its one sub-query, under
 * the base-saldo key, asks for saldo values of every account registered in the account manager at
 * the configured base adjustment level element. The wrapper keeps only that sub-result's value
 * responses.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.transaction_type.TransactionTypeApi;
import com.calnolio.fi_api.values.query.Query;
import com.calnolio.fi_api.values.query.QueryApi;
import com.calnolio.fi_api.values.query.QueryResult;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftConfig;

import org.jetbrains.annotations.Nullable;

@EnhancedBySuperJava
public final class ShiftQueryResult {

    private static final String BASE_SALDO_KEY = "baseSaldo";

    /**
     * May be null, as annotated, so callers must check it before iterating.
     */
    @Nullable
    private final IList<ValueResponse> baseSaldoValueResponses;

    private ShiftQueryResult(QueryResult result) {
        this.baseSaldoValueResponses = result.subResult(BASE_SALDO_KEY).valueResponses;
    }

    @Nullable
    public IList<ValueResponse> getConsolidationScopeBaseAdjustmentLevelElementSaldo() {
        return baseSaldoValueResponses;
    }

    public static Promise<ShiftQueryResult> query(ShiftConfig config, ConsolidationScope scope, QueryApi queryApi, ShiftAccountManager _accountManager) {
        Query query = Query.ofReportingCurrency(config.periodInterval(), scope.defaultReportingCurrencyRef, config.dataLevelRef(), (AccountingUnitRef) scope.ref())
                .injectSubQuery(
                        Query.SubQuery.of(BASE_SALDO_KEY, IList.ofAll(_accountManager.accountRefs()), TransactionTypeApi.querySaldo(), config.baseAdjustmentLevelElement())
                );

        // The wrapper is built only once the query succeeds; a failed query leaves the promise
        // failed.
        return queryApi.execute(query).thenMap(ShiftQueryResult::new);
    }
}
