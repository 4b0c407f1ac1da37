// Plain stand-in for the host platform: ref of a transaction type category.
package com.calnolio.fi_api.transaction_type;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class TransactionTypeCategoryRef extends GenericIdentifiableRef {
    public TransactionTypeCategoryRef(long oid, String code) {
        super(oid, code);
    }
}
