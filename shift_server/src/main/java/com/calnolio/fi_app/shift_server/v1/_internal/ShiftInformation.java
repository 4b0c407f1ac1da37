/*
 * Describes one side of a debit/credit shift: the category whose accounts feed it, the target
 * account that receives postings, and the transaction types for its debit and credit lines.
 * shiftInformationOf builds it asynchronously from the category's shift configuration, sometimes
 * after looking up the configured contra item. setChildAccounts must then be called once before
 * totalOf, which sums the child accounts' balances for a month.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.actor.async.Failure;
import com.calnolio.actor.async.Promise;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.category.CategoryApi;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.CustomFailureReason;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_app_integration.AssistantsLocale;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
final class ShiftInformation {

	@NotNull
	private final Category category;
	@NotNull
	private final AccountRef account;
	@NotNull
	private final TransactionTypeRef creditTransactionType;
	@NotNull
	private final TransactionTypeRef debitTransactionType;
	@NotNull
	private final Category.DebitCreditType debitCreditType;
	/**
	 * Null until setChildAccounts runs, so totalOf and getChildAccounts depend on that call having
	 * happened.
	 */
	private IList<AccountShiftValues> childAccounts;

	private ShiftInformation(@NotNull Category _category, @NotNull AccountRef _account, @NotNull TransactionTypeRef _creditTransactionType, @NotNull TransactionTypeRef _debitTransactionType, @NotNull Category.DebitCreditType _debitCreditType) {
		category = _category;
		account = _account;
		creditTransactionType = _creditTransactionType;
		debitTransactionType = _debitTransactionType;
		debitCreditType = _debitCreditType;
	}

	@NotNull
	static Promise<ShiftInformation> shiftInformationOf(CategoryApi categoryApi, Category _category, Category.DebitCreditType _debitCreditType) {
		CategoryShiftConfiguration shiftContainer = _category.categoryShiftConfiguration();
		// A category without a shift configuration yields a failed promise with
		// NO_CREDIT_DEBIT_SHIFT_FOUND instead of an exception.
		if (shiftContainer == null) {
			return Promise.<ShiftInformation>failed(Failure.ofReason(CustomFailureReason.NO_CREDIT_DEBIT_SHIFT_FOUND, AssistantsLocale.translate_en("Category shift information not found!")))
					.comment(ShiftInformation.class, "of", "ShiftInformation.java", 70);
		}
		// When the requested side matches the category's own debit/credit type, the category
		// itself is used; otherwise the configuration's contra item is looked up and becomes this
		// side's category.
		return (_debitCreditType == _category.debitCreditType() ? Promise.<Category>of(_category).comment(ShiftInformation.class, "of", "ShiftInformation.java", 74) :
				categoryApi.lookupItem(shiftContainer.contraItem))
				.thenAwait(debitCreditCategory -> {
					// The side's type is the configured type when the category itself was used,
					// else the reverse; a configured CREDIT with a looked-up contra item gives
					// DEBIT.
					Category.DebitCreditType debitCreditType = debitCreditCategory == _category ? shiftContainer.debitCreditType : shiftContainer.debitCreditType == Category.DebitCreditType.CREDIT ? Category.DebitCreditType.DEBIT : Category.DebitCreditType.CREDIT;
					// Target accounts are passed in order when the category's own type equals the
					// configured type and swapped otherwise, so which target ends up in the debit
					// parameter depends on where the category sits.
					if (_category.debitCreditType() == shiftContainer.debitCreditType) {
						return createShiftInformation(shiftContainer.targetAccountDebit, shiftContainer.targetAccountCredit, shiftContainer, debitCreditCategory, debitCreditType);
					} else {
						return createShiftInformation(shiftContainer.targetAccountCredit, shiftContainer.targetAccountDebit, shiftContainer, debitCreditCategory, debitCreditType);
					}
				})
				.comment(ShiftInformation.class, "of", "ShiftInformation.java", 76);
	}

	@NotNull
	private static Promise<ShiftInformation> createShiftInformation(AccountRef targetAccountDebit, AccountRef targetAccountCredit, CategoryShiftConfiguration shiftContainer, Category debitCreditCategory, Category.DebitCreditType _debitCreditType) {
		// A DEBIT side takes the debit target and the debit-category transaction types; any other
		// side takes the credit target and the credit-category types. In each pair the first type
		// is stored as the credit type and the second as the debit type.
		if(_debitCreditType == Category.DebitCreditType.DEBIT) {
			return Promise.of(new ShiftInformation(debitCreditCategory, targetAccountDebit, shiftContainer.debitCategoryCreditTransactionType, shiftContainer.debitCategoryDebitTransactionType, _debitCreditType))
					.comment(ShiftInformation.class, "createShiftInformation", "ShiftInformation.java", 113);
		} else {
			return Promise.of(new ShiftInformation(debitCreditCategory, targetAccountCredit, shiftContainer.creditCategoryCreditTransactionType, shiftContainer.creditCategoryDebitTransactionType, _debitCreditType))
					.comment(ShiftInformation.class, "createShiftInformation", "ShiftInformation.java", 118);
		}
	}

	void setChildAccounts(@NotNull IList<AccountShiftValues> _childAccounts) {
		// The single-assignment rule is only checked when assertions are enabled; otherwise a
		// second call replaces the list.
		assert childAccounts == null : "For the shift information '" + category.name + "' the child accounts can be assigned only once!";
		childAccounts = _childAccounts;
	}

	/**
	 * Uses balanceAt of each child account, so adjustments stored for earlier months also count
	 * toward this month's total.
	 */
	long totalOf(@NotNull MonthOfYear _month) {
		long value = 0;
		for(AccountShiftValues values : childAccounts) {
			value += values.balanceAt(_month);
		}
		return value;
	}

	IList<AccountShiftValues> getChildAccounts() {
		return childAccounts;
	}

	@NotNull
	Category getCategory() {
		return category;
	}

	@NotNull
	AccountRef getAccount() {
		return account;
	}

	@NotNull
	TransactionTypeRef getCreditTransactionType() {
		return creditTransactionType;
	}

	@NotNull
	TransactionTypeRef getDebitTransactionType() {
		return debitTransactionType;
	}

	@NotNull
	Category.DebitCreditType getDebitCreditType() {
		return debitCreditType;
	}
}
