/*
 * Holds the shift amounts of one account in two maps keyed by unit, partner item and month. Base
 * values count only in their own month. Adjustments count in their own month and in every later
 * month. Callers fill both maps, then read a month's total or a month-dated value map.
 */
package com.calnolio.fi_app.shift_server.v1._internal;

import com.calnolio.base.collection.map.WLinkedMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
final class AccountShiftValues {

	private final WLinkedMap<ShiftValue.ShiftValueKey, ShiftValue> baseValues = WLinkedMap.of();
	private final WLinkedMap<ShiftValue.ShiftValueKey, ShiftValue> adjustments = WLinkedMap.of();

	/**
	 * Adds base values dated exactly to the month and adjustments dated on or before it; a base
	 * value of 100 in March plus an adjustment of -30 in January gives 70 for March.
	 */
	long balanceAt(@NotNull MonthOfYear _month) {
		long accumulator = 0;

		for(ShiftValue shiftValue : baseValues.values()) {
			if(shiftValue.month().equals(_month)) {
				accumulator += shiftValue.amount;
			}
		}

		for(ShiftValue shiftValue : adjustments.values()) {
			if(!shiftValue.month().isAfter(_month)) {
				accumulator += shiftValue.amount;
			}
		}

		return accumulator;
	}

	// base values of the month plus all adjustments up to it, dated to the month
	@NotNull
	WLinkedMap<ShiftValue.ShiftValueKey, ShiftValue> valuesAt(@NotNull MonthOfYear _month) {
		WLinkedMap<ShiftValue.ShiftValueKey, ShiftValue> values = WLinkedMap.of();

		for(ShiftValue shiftValue : baseValues.values()) {
			if(shiftValue.month().equals(_month)) {
				ShiftValue.accumulate(values, shiftValue.withMonth(_month));
			}
		}

		for(ShiftValue shiftValue : adjustments.values()) {
			if(!shiftValue.month().isAfter(_month)) {
				// Re-dating earlier adjustments to the month gives them the same key as that
				// month's base values, so accumulate merges them into one entry per unit and
				// partner.
				ShiftValue.accumulate(values, shiftValue.withMonth(_month));
			}
		}

		return values;
	}

	void addAdjustment(@NotNull ShiftValue _shiftValue) {
		ShiftValue.accumulate(adjustments, _shiftValue);
	}

	void addBaseValue(@NotNull ShiftValue _shiftValue) {
		ShiftValue.accumulate(baseValues, _shiftValue);
	}

	void clear() {
		baseValues.clear();
		adjustments.clear();
	}
}
