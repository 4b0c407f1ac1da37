// Plain stand-in for the host platform: debit/credit shift configuration of an account or item.
package com.calnolio.fi_api.category.container;

import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.category.ItemRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

public final class CategoryShiftConfiguration {
    public final CategoryRef owner;
    public final ItemRef contraItem;
    public final Category.DebitCreditType debitCreditType;
    public final AccountRef targetAccountDebit;
    public final AccountRef targetAccountCredit;
    public final TransactionTypeRef debitCategoryDebitTransactionType;
    public final TransactionTypeRef debitCategoryCreditTransactionType;
    public final TransactionTypeRef creditCategoryDebitTransactionType;
    public final TransactionTypeRef creditCategoryCreditTransactionType;

    public CategoryShiftConfiguration(CategoryRef owner, Category.DebitCreditType debitCreditType, ItemRef contraItem,
                                      AccountRef targetAccountDebit, AccountRef targetAccountCredit,
                                      TransactionTypeRef debitCategoryDebitTransactionType,
                                      TransactionTypeRef debitCategoryCreditTransactionType,
                                      TransactionTypeRef creditCategoryDebitTransactionType,
                                      TransactionTypeRef creditCategoryCreditTransactionType) {
        this.owner = owner;
        this.debitCreditType = debitCreditType;
        this.contraItem = contraItem;
        this.targetAccountDebit = targetAccountDebit;
        this.targetAccountCredit = targetAccountCredit;
        this.debitCategoryDebitTransactionType = debitCategoryDebitTransactionType;
        this.debitCategoryCreditTransactionType = debitCategoryCreditTransactionType;
        this.creditCategoryDebitTransactionType = creditCategoryDebitTransactionType;
        this.creditCategoryCreditTransactionType = creditCategoryCreditTransactionType;
    }
}
