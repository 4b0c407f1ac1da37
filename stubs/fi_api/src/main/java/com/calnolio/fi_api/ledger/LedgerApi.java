// Plain stand-in for the host platform: ledger (workspace) service.
package com.calnolio.fi_api.ledger;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;

public interface LedgerApi {
    Promise<IList<LedgerRef>> workspaceList(WorkspaceRetrievalOptions options);
}
