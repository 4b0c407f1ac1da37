// Plain stand-in for the host platform: one query row (account, unit, partner, transaction type) with its values.
package com.calnolio.fi_api.values.query;

import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.group.ConsolidationUnitRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

public final class ValueResponse {
    public final CategoryRef categoryRef;
    public final ConsolidationUnitRef financialValueHolderRef;
    public final PartnerItemRef partnerRef;
    public final TransactionTypeRef transactionTypeRef;
    public final PeriodValues values;

    public ValueResponse(CategoryRef categoryRef, ConsolidationUnitRef financialValueHolderRef, PartnerItemRef partnerRef,
                         TransactionTypeRef transactionTypeRef, PeriodValues values) {
        this.categoryRef = categoryRef;
        this.financialValueHolderRef = financialValueHolderRef;
        this.partnerRef = partnerRef;
        this.transactionTypeRef = transactionTypeRef;
        this.values = values;
    }

    @Override
    public String toString() {
        return categoryRef + " " + financialValueHolderRef + " " + partnerRef + " " + transactionTypeRef + " [" + values + "]";
    }
}
