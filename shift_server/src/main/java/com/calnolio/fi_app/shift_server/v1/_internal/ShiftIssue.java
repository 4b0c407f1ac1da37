/*
 * Pairs a primary and a secondary ShiftInformation and moves a month's balances between their
 * target accounts. shiftValues picks the leading side from the combined balance and gathers the
 * month's non-zero values per unit and partner. It writes an opposite pair of lines into the
 * posting for each value. It then records the posted amounts as adjustments in the account
 * manager, so later months' balances include them. level is only read through getLevel.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.map.WLinkedMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.values.posting.Posting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftIssue {

	@NotNull
	private final ShiftInformation primary;
	@NotNull
	private final ShiftInformation secondary;

	private final int level;

	ShiftIssue(int _level, @NotNull ShiftInformation _first, @NotNull ShiftInformation _second) {
		level = _level;
		primary = _first;
		secondary = _second;
	}

	public void shiftValues(@NotNull MonthOfYear _month, @NotNull Posting _posting, @NotNull ShiftAccountManager _accountManager) {
		ShiftInformation first;
		ShiftInformation second;
		// A zero or positive combined balance keeps primary first; a negative one swaps the two
		// sides.
		if(balanceOf(_month) >= 0) {
			first = primary;
			second = secondary;
		} else {
			first = secondary;
			second = primary;
		}

		WLinkedMap<ShiftValue.ShiftValueKey, ShiftValue> shiftValues = WLinkedMap.of();
		WList<ShiftValue> firstAdjustments = WList.of();
		WList<ShiftValue> secondAdjustments = WList.of();

		// Values come from the child accounts chosen by the leading side's debit/credit type,
		// merged across those accounts by key.
		for(AccountShiftValues values : accountsFor(first.getDebitCreditType())) {
			values.valuesAt(_month).forEach(entry -> ShiftValue.accumulate(shiftValues, entry.value()));
		}

		for(ShiftValue shiftValue : shiftValues.values()) {
			if(shiftValue.amount != 0) {
				shiftValue(_posting, first, second, firstAdjustments, secondAdjustments, shiftValue);
			}
		}

		// Each side's adjustments go to the AccountShiftValues of its own target account, which is
		// created if the manager has none yet.
		firstAdjustments.forEach(sv -> _accountManager.getOrCreateAccountValues(first.getAccount()).addAdjustment(sv));
		secondAdjustments.forEach(sv -> _accountManager.getOrCreateAccountValues(second.getAccount()).addAdjustment(sv));
	}

	public int getLevel() {
		return level;
	}

	private void shiftValue(@NotNull Posting _posting, @NotNull ShiftInformation _first, @NotNull ShiftInformation _second, @NotNull WList<ShiftValue> _firstAdjustments, @NotNull WList<ShiftValue> _secondAdjustments, @NotNull ShiftValue shiftValue) {
		// An amount of 250 gives the first side a debit line and adjustment of 250 and the second
		// a credit line and adjustment of -250. An amount of -250 gives the first side a credit
		// line of -250 and the second a debit line of 250.
		long amount = shiftValue.amount;
		postLine(shiftValue.month(), _posting, _first, shiftValue, amount > 0, amount);
		_firstAdjustments.inject(ShiftValue.of(shiftValue.unit(), shiftValue.partnerItem(), shiftValue.month(), amount));
		postLine(shiftValue.month(), _posting, _second, shiftValue, amount < 0, -amount);
		_secondAdjustments.inject(ShiftValue.of(shiftValue.unit(), shiftValue.partnerItem(), shiftValue.month(), -amount));
	}

	private void postLine(@NotNull MonthOfYear _month, @NotNull Posting _posting, @NotNull ShiftInformation _shiftInformation, @NotNull ShiftValue _value, boolean _debit, long _amount) {
		_posting
				.presentBlock("")
				.presentLine("", _shiftInformation.getAccount(), _value.unit(), _value.partnerItem(), _debit ? _shiftInformation.getDebitTransactionType() : _shiftInformation.getCreditTransactionType())
				.addValue(_month, _amount);
	}

	private long balanceOf(@NotNull MonthOfYear _month) {
		return primary.totalOf(_month) + secondary.totalOf(_month);
	}

	@NotNull
	private ObjectIterable<AccountShiftValues> accountsFor(@NotNull Category.DebitCreditType _debitCreditType) {
		return _debitCreditType == Category.DebitCreditType.DEBIT ? secondary.getChildAccounts() : primary.getChildAccounts();
	}
}
