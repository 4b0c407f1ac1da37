/*
 * Keeps one AccountShiftValues per account, created when first requested, and feeds them base
 * values from query responses. A response only reaches accounts already registered here, so
 * getOrCreateAccountValues must run before injectBaseValue for the values to land. clearValues
 * empties every account's values but keeps the accounts registered.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.map.WLinkedMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app_integration.ScriptConfig;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftAccountManager {

	final WLinkedMap<AccountRef, AccountShiftValues> accountValues = WLinkedMap.of();

	@NotNull
	AccountShiftValues getOrCreateAccountValues(@NotNull AccountRef _accountRef) {
		return accountValues.presentReturningValue(_accountRef, AccountShiftValues::new);
	}

	@NotNull
	IList<AccountRef> accountRefs() {
		return accountValues.keys().collect(IList.collector());
	}

	public void clearValues() {
		accountValues.values().forEach(AccountShiftValues::clear);
	}

	public void injectBaseValue(@NotNull ValueResponse _valueResponse, @NotNull ScriptConfig _scriptConfig) {
		AccountRef accountRef = (AccountRef) _valueResponse.categoryRef;
		if(accountValues.containsKey(accountRef)) {
			// Each month of the configured period turns the response's end balance for that month
			// into one base value under the response's unit and partner item; the casts require
			// the response to carry those ref types.
			for(MonthOfYear month : _scriptConfig.periodInterval()) {
				ShiftValue value = ShiftValue.of((AccountingUnitRef) _valueResponse.financialValueHolderRef, (PartnerItemRef) _valueResponse.partnerRef, month, _valueResponse.values.endBalance(month));
				accountValues.get(accountRef).addBaseValue(value);
			}
		}
	}
}
