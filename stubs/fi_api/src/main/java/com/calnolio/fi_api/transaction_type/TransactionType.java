// Plain stand-in for the host platform: master data of a transaction type.
package com.calnolio.fi_api.transaction_type;

public final class TransactionType {
    private final TransactionTypeCategoryRef transactionTypeCategoryRef;

    public TransactionType(TransactionTypeCategoryRef transactionTypeCategoryRef) {
        this.transactionTypeCategoryRef = transactionTypeCategoryRef;
    }

    public TransactionTypeCategoryRef getTransactionTypeCategoryRef() {
        return transactionTypeCategoryRef;
    }
}
