// Plain stand-in for the host platform: ref of a ledger (workspace).
package com.calnolio.fi_api.ledger;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class LedgerRef extends GenericIdentifiableRef {
    public LedgerRef(long oid, String code) {
        super(oid, code);
    }
}
