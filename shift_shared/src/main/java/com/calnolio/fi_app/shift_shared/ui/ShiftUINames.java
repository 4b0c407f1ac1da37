package com.calnolio.fi_app.shift_shared.ui;

import static com.calnolio.document.locale.UIText.Language.EN;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.document.locale.UIText;

/**
 * Constants for UI elements
 * 
 */
@EnhancedBySuperJava
public final class ShiftUINames {
	/**
	 * Only holds constants, so the private constructor keeps the class from being instantiated.
	 */
	private ShiftUINames() {
	}

	// Names
	
	/** name of the shift assistant */
	@UIText(EN)
	public static final String ASSISTANT_NAME = "Debit/credit shifts in consolidation areas";
	
	/** name of the configuration area for shift assistant */
	@UIText(EN)
	public static final String DEBIT_CREDIT_SHIFT_CONFIGURATION_AREA = "Perform debit/credit shifts";

	/**
	 * name of the base adjustment level group setting
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_BASE = "Basis";
	
	/**
	 * name for the adjustment levels
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVELS = "Adjustment levels";
	
	/**
	 * Name for setting the base adjustment level group which is used for data 
	 * imports, proportioning, and consolidation postings.
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_GROUP_FOR_CONSOLIDATION = "Adjustment level group with adjustment levels for consolidation postings";
	
	/**
	 * Name for setting the target of the category shift.
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_FOR_CONSOLIDATION = "Adjustment level for consolidation postings";
	
	/**
	 * Name for setting the target of the category shift.
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_TARGET = "Target";
	
	/** name of the consolidation scope parameter */
	@UIText(EN)
	public static final String CONSOLIDATION_AREA = "Consolidation area";
	
	/** name of the filter parameter */
	@UIText(EN)
	public static final String FILTER = "Consolidation area filter";

	/**
	 * name of the consolidation unit
	 */
	@UIText(EN)
	public static final String CONSOLIDATION_UNIT = "Consolidation unit";
	
	/**
	 * name given to enable account level shift
	 */
	@UIText(EN)
	public static final String CONSIDER_ACCOUNT_LEVEL_SHIFT = "At account level";
	
	/**
	 * name given to enable item level shift
	 */
	@UIText(EN)
	public static final String CONSIDER_ITEM_LEVEL_SHIFT = "At item level";

	// Descriptions
	
	/**
	 * label for base adjustment level group
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_BASE_LABEL = "Basis:";
	
	/**
	 * label for target adjustmentlevel
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_TARGET_LABEL = "Target:";

	/** text section for extraction information */
	@UIText(EN)
	public static final String INFO_ALL = "The debit/credit shifts are performed for all consolidation areas within the group.";

	/**
	 * Info text for choosing, from the table, only the consolidation areas the shifts run for.
	 * Unlike INFO_ALL, it asks the user to make a selection.
	 */
	@UIText(EN)
	public static final String INFO_INDIVIDUAL = "Choose from the table the consolidation areas for which the debit/credit shifts are to be performed.";

	/**
	 * Info text for the opposite choice: the areas picked in the table are the ones left out of
	 * the shifts.
	 */
	@UIText(EN)
	public static final String INFO_EXCLUDE = "Choose from the table the consolidation areas for which the debit/credit shifts are not to be performed.";
	
	
	// Error Messages
	
	/** error message text section on no check box being activated */
	@UIText(EN)
	public static final String ERROR_NO_ELEMENT_TYPE_CHOSEN = "In the area '%s', at least one check box must be activated!";
	
	/** error message text section on missing selection */
	@UIText(EN)
	public static final String ERROR_MISSING_ONE_SELECTION_IN_AREA = "In the area '%1$s', no element of type '%2$s' has been chosen for '%3$s'!";
	
	/** failure message on missing shift information */
	@UIText(EN)
	public static final String PROMISE_FAILURE_SHIFT_INFORMATION_NOT_FOUND = "Category shift information not found!";
	
	/** error message text section on target not included in the basis */
	@UIText(EN)
	public static final String ERROR_TARGET_NOT_INCLUDED = "In the area '%1$s', the element '%2$s' chosen as the target is not included in the basis!";
	
	/** error message text section on filter table only containing empty values */
	@UIText(EN)
	public static final String ERROR_FILTER_TABLE_EMPTY = "In the area '%1$s', in the table, no element of type '%2$s' has been chosen!";
	
	/** error message text section on invalid app configuration of the base adjustment level group */
	@UIText(EN)
	public static final String ERROR_INVALID_CONFIG_ADJUSTMENT_LEVEL_GROUP = "The app configuration has become invalid because the data model has been changed. In the '%1$s' area, please choose a new valid element of type '%2$s' as base adjustment level group!";
	
	/** error message text section on invalid base adjustment level group */
	@UIText(EN)
	public static final String ERROR_INVALID_ADJUSTMENT_LEVEL_GROUP = "In the '%1$s' area, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!";
	
	// Logger messages
	
	/** logger message */
	@UIText(EN)
	public static final String LOGGER_EXTRACTING_SHIFT_CONFIGURATION = "Extracting shift configurations...";
		
	/** logger message */
	@UIText(EN)
	public static final String LOGGER_RETRIEVING_CONSOLIDATION_SCOPES = "Retrieving consolidation areas...";
	
	/**
	 * Logger message without placeholders, so it is used as is.
	 */
	@UIText(EN)
	public static final String LOGGER_EXTRACTING_BASE_VALUES = "Extracting base values...";
	
	/**
	 * Holds exactly one %s placeholder, so formatting it needs one argument for the posting being
	 * processed. Extra arguments are ignored, and a missing one fails when formatted.
	 */
	@UIText(EN)
	public static final String LOGGER_PROCESSING_POSTING = "Processing posting '%s'...";
	
	/** logger message */
	@UIText(EN)
	public static final String LOGGER_CREATING_POSTINGS = "Creating postings...";
	
	//MESSAGE STRIPS
	
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_BASE_MESSAGE_STRIP = "Choose the adjustment level group including all adjustment levels for data imports, proportioning, and consolidation postings. Please ensure that the target adjustment level is included in this adjustment level group.";
	
	/**
	 * Message strip for the target choice. The base strip asks that the target be included in the
	 * base group, which is the same rule that ERROR_TARGET_NOT_INCLUDED reports.
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_TARGET_MESSAGE_STRIP = "Choose an adjustment level for consolidation postings to be used for the postings.";
}
