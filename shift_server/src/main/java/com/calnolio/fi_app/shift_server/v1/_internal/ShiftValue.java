/*
 * Holds an amount tied to a unit, partner item and month, with those three forming the key of
 * every shift-value map. The amount is mutable, so accumulate can add into the value already
 * stored under a key instead of storing a second one. withMonth copies a value under another
 * month, which lets values from different months merge.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.base.collection.map.WLinkedMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.partner.PartnerItemRef;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftValue {

	/**
	 * Keys are equal when month, partner item and unit all match, and hashCode mixes the same
	 * three fields, so equal keys land in the same map entry.
	 */
	@EnhancedBySuperJava
	static final class ShiftValueKey {

		@NotNull private final AccountingUnitRef unit;
		@NotNull private final PartnerItemRef partnerItem;
		@NotNull private final MonthOfYear month;

		ShiftValueKey(@NotNull AccountingUnitRef _unit, @NotNull PartnerItemRef _partnerItem, @NotNull MonthOfYear _month) {
			unit = _unit;
			partnerItem = _partnerItem;
			month = _month;
		}

		@Override
		public boolean equals(Object _o) {
			if(this == _o) return true;
			if(_o == null || getClass() != _o.getClass()) return false;

			ShiftValueKey that = (ShiftValueKey) _o;

			if(!month.equals(that.month)) return false;
			if(!partnerItem.equals(that.partnerItem)) return false;
			return unit.equals(that.unit);
		}

		@Override
		public int hashCode() {
			int result = month.hashCode();
			result = 31 * result + partnerItem.hashCode();
			result = 31 * result + unit.hashCode();
			return result;
		}
	}

	@NotNull
	private final ShiftValueKey key;
	long amount;

	private ShiftValue(@NotNull AccountingUnitRef _unit, @NotNull PartnerItemRef _partnerItem, @NotNull MonthOfYear _month, long _amount) {
		amount = _amount;
		key = new ShiftValueKey(_unit, _partnerItem, _month);
	}

	@NotNull
	public static ShiftValue of(@NotNull AccountingUnitRef _unit, @NotNull PartnerItemRef _partnerItem, @NotNull MonthOfYear _month, long _amount) {
		return new ShiftValue(_unit, _partnerItem, _month, _amount);
	}

	@NotNull
	ShiftValue withMonth(@NotNull MonthOfYear _month) {
		return of(key.unit, key.partnerItem, _month, amount);
	}

	@NotNull
	AccountingUnitRef unit() {
		return key.unit;
	}

	@NotNull
	PartnerItemRef partnerItem() {
		return key.partnerItem;
	}

	@NotNull
	MonthOfYear month() {
		return key.month;
	}

	/**
	 * Accumulating 40 and then -15 under one key leaves a single stored value of 25. The first
	 * value passed in becomes the stored object and is later changed in place.
	 */
	static void accumulate(@NotNull WLinkedMap<ShiftValueKey, ShiftValue> _values, @NotNull ShiftValue _shiftValue) {
		if(_values.containsKey(_shiftValue.key)) {
			_values.get(_shiftValue.key).amount += _shiftValue.amount;
		} else {
			_values.inject(_shiftValue.key, _shiftValue);
		}
	}
}
