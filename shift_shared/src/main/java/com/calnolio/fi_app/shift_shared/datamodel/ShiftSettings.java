package com.calnolio.fi_app.shift_shared.datamodel;

import com.calnolio.base.superjava.EnhancedBySuperJava;

/**
 * This enum specifies the named app settings used for this app.
 */
@EnhancedBySuperJava
public enum ShiftSettings {

	/**
	 * Setting used to decide whether item level shift has to be performed.
	 */
	SHIFT_AT_ITEM_LEVEL("shift.shiftAtItemLevel"),

	/**
	 * Setting used to decide whether account level shift has to be performed.
	 */
	SHIFT_AT_ACCOUNT_LEVEL("shift.shiftAtAccountLevel"),

	/**
	 * Saves the adjustment level for consolidation postings to be used for
	 * postings created by the shift function.
	 */
	SHIFT_TARGET("shift.target"),
	
	/**
	 * Saves the reference on the adjustment level group with adjustment levels
	 * for consolidation postings.
	 * 
	 * <p>This adjustment level group has to comprise all adjustment levels that
	 * are required for data imports, proportioning, and consolidation postings.
	 * The target adjustment level has to be included in this adjustment level
	 * group as well.
	 */
	SHIFT_BASE("shift.baseLayer"),

	/**
	 * Saves the filter mode to be used for the filter selection by the
	 * consolidation scope.
	 */
	SHIFT_FILTER_CONSOLIDATION_SCOPE("shift.filterConsolidationScope"),
	
	/**
	 * Saves all references to consolidation scopes in a multi-variable setting
	 */
	SHIFT_CONSOLIDATION_SCOPES("filterConsolidationScopeList");

	/**
	 * The actual name of this setting
	 */
	public final String fieldName;

	/**
	 * Creates a new Setting with the given key.
	 * 
	 * @param fieldName
	 *            name of this setting
	 */
	private ShiftSettings(String fieldName) {
		// The key is stored exactly as given, with no prefix added, so each constant carries its
		// full setting key. For example, SHIFT_TARGET reads "shift.target", while
		// SHIFT_CONSOLIDATION_SCOPES reads "filterConsolidationScopeList" without the "shift."
		// part.
		this.fieldName = fieldName;
	}

}
