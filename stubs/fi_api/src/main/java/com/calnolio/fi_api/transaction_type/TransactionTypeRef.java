// Plain stand-in for the host platform: ref of a transaction type.
package com.calnolio.fi_api.transaction_type;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class TransactionTypeRef extends GenericIdentifiableRef {
    static final TransactionTypeRef DEFAULT = new TransactionTypeRef(-2, "default");
    static final TransactionTypeRef SALDO = new TransactionTypeRef(-3, "(balance)");
    static final TransactionTypeRef VZ = new TransactionTypeRef(-4, "(per transaction type)");

    public TransactionTypeRef(long oid, String code) {
        super(oid, code);
    }
}
