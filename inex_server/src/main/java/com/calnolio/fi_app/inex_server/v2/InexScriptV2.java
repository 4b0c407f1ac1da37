/*
 * Extends the first-version script so that pair differences are handled by
 * PairCombinationHandlerV2, which is built from the posting, the two units of the pair and the
 * inherited config. Loading still runs the parent's load operations, wrapped in a combined
 * promise, so callers get a promise that settles when the parent's loading does.
 */
package com.calnolio.fi_app.inex_server.v2;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.Promise;
import com.calnolio.actor.underthehood.ActorApiContext;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.IListBuilder;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.base.time.CalendarMonth;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.relation.Pair;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.inex_server.v1.InexScriptV1;
import com.calnolio.fi_app.inex_server.v1._internal.CombinationHandler;
import com.calnolio.fi_app.inex_server.v2._internal.PairCombinationHandlerV2;
import com.calnolio.fi_app_integration.AssistantWorkerApi;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class InexScriptV2 extends InexScriptV1 implements AssistantWorkerApi {

    /**
     * Passes the actor address straight to the parent; this class adds no state of its own.
     */
    public InexScriptV2(ActorAddress address) {
        super(address);
    }

    /**
     * Only the posting and the two units of the pair shape the handler; the fiscal year start and
     * the value arguments do not change it.
     */
    @NotNull
    @Override
    protected CombinationHandler getPairCombinationHandler(CalendarMonth startOfFiscalYear, Posting posting,
                                                           IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> differencesOfTarget,
                                                           Pair<ConsolidationUnit> pair,
                                                           RList<ValueResponse> ytdABrelations,
                                                           RList<ValueResponse> ytdBArelations) {
        return new PairCombinationHandlerV2(
                posting, pair.a, pair.b, config);
    }

    @GeneratedBySuperJava
    @Override
    protected Promise<?> loadOperations(ActorApiContext apiContext) {
        // Collects load promises typed as Void so they can be combined; the parent's promise is
        // the one entry added here, and promiseOfAll settles once every collected promise has.
        IListBuilder<Promise<Void>> promises = IListBuilder.of();
        // asVoid drops the parent's result type so the promise fits the Void builder.
        promises.inject(super.loadOperations(apiContext).asVoid());
        return promiseOfAll(promises.build());
    }
}
