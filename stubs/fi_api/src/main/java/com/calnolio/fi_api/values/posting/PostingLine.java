// Plain stand-in for the host platform: a posting line (issue, account, unit, partner, type) with monthly amounts.
package com.calnolio.fi_api.values.posting;

import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

import java.util.Objects;

public final class PostingLine {
    public final Key key;
    private final PeriodValues values = new PeriodValues();

    PostingLine(Key key) {
        this.key = key;
    }

    public PostingLine addValue(MonthOfYear month, long value) {
        values.add(month, value);
        return this;
    }

    /** The amounts per month; positive is debit. */
    public PeriodValues values() {
        return values;
    }

    @Override
    public String toString() {
        return key + " | " + values;
    }

    public static final class Key {
        public final String issue;
        public final CategoryRef categoryRef;
        public final AccountingUnitRef accountingUnitRef;
        public final PartnerItemRef partnerItemRef;
        public final TransactionTypeRef transactionTypeRef;
        public final String text;

        public Key(String issue, CategoryRef categoryRef, AccountingUnitRef accountingUnitRef,
                   PartnerItemRef partnerItemRef, TransactionTypeRef transactionTypeRef, String text) {
            this.issue = issue;
            this.categoryRef = categoryRef;
            this.accountingUnitRef = accountingUnitRef;
            this.partnerItemRef = partnerItemRef;
            this.transactionTypeRef = transactionTypeRef;
            this.text = text;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Key)) {
                return false;
            }
            Key key = (Key) other;
            return Objects.equals(issue, key.issue) && Objects.equals(categoryRef, key.categoryRef)
                    && Objects.equals(accountingUnitRef, key.accountingUnitRef)
                    && Objects.equals(partnerItemRef, key.partnerItemRef)
                    && Objects.equals(transactionTypeRef, key.transactionTypeRef) && Objects.equals(text, key.text);
        }

        @Override
        public int hashCode() {
            return Objects.hash(issue, categoryRef, accountingUnitRef, partnerItemRef, transactionTypeRef, text);
        }

        /** For example "Differences | DIFF | A | pB | Td". */
        @Override
        public String toString() {
            return (issue.isEmpty() ? "\"\"" : issue) + " | " + categoryRef + " | " + accountingUnitRef + " | "
                    + partnerItemRef + " | " + transactionTypeRef;
        }
    }
}
