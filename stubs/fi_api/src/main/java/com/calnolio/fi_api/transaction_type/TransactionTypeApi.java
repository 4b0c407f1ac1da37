// Plain stand-in for the host platform: transaction type service.
package com.calnolio.fi_api.transaction_type;

import com.calnolio.actor.async.Promise;

public interface TransactionTypeApi {
    /** Query pseudo type: the balance over all transaction types. */
    static TransactionTypeRef querySaldo() {
        return TransactionTypeRef.SALDO;
    }

    /** Query pseudo type: transaction figures, one row per actual transaction type. */
    static TransactionTypeRef queryVZ() {
        return TransactionTypeRef.VZ;
    }

    static TransactionTypeRef transactionTypeDefault() {
        return TransactionTypeRef.DEFAULT;
    }

    Promise<TransactionType> lookupTransactionType(TransactionTypeRef transactionType);
}
