// Plain stand-in for the host platform: the consolidation data services (scopes, units, histories).
package com.calnolio.fi_api;

import com.calnolio.actor.ActorAddress;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScope;
import com.calnolio.fi_api.group.ConsolidationScopeRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.group.DirectConsolidationScopeHistory;
import com.calnolio.fi_api.group.GroupHistory;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;

public interface FiCoActorApi {
    ActorAddress ADDRESS = ActorAddress.of("FiCoActorApi");

    /** Services answering from FiDataStore.current(), whatever the address. */
    static FiCoActorApi of(ActorAddress address) {
        return new StoreApi();
    }

    Promise<ConsolidationScope> lookupConsolidationScope(ConsolidationScopeRef scope);

    Promise<IList<ConsolidationUnit>> lookupConsolidationUnits(ConsolidationScopeRef scope);

    Promise<ConsolidationUnit> lookupConsolidationUnit(ConsolidationUnitRef unit);

    /** The group's scopes with the histories of their (filtered) units; scopes left without units are omitted. */
    Promise<DirectConsolidationScopeHistory> directConsolidationScopeHistory(GroupHistoryRetrievalOptions options);

    /** As directConsolidationScopeHistory, plus the shareholding histories of the scopes' dimensions. */
    Promise<GroupHistory> groupHistory(GroupHistoryRetrievalOptions options);

    /** The group's scopes after the filter mode is applied. */
    Promise<IListSet<ConsolidationScope>> consolidationScopeListSet(ConsolidationScopeRetrievalOptions options);

    /** The group as root with its scopes below. */
    Promise<RTree<NamedRef>> consolidationScopeTree(NamedRef groupNamedRef);
}
