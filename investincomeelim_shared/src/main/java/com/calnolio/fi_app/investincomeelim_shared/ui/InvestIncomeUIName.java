package com.calnolio.fi_app.investincomeelim_shared.ui;

import static com.calnolio.document.locale.UIText.Language.EN;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.document.locale.UIText;

/**
 * This class contains the {@link String} constants used in UI elements of the
 * solution. Displayed texts are annotated with the {@link UIText} annotation
 * at field level, using the default Locale (English).
 */
@EnhancedBySuperJava
public final class InvestIncomeUIName {

	// name for the whole assistant
	@UIText(EN)
	public static final String ASSISTANT_NAME = "Elimination of income from investments";

	@UIText(EN)
	public static final String GENERAL = "General";

	/**
	 * Displayed as "Basis" and paired with TARGET_ADJUSTMENT_LEVEL below.
	 */
	@UIText(EN)
	public static final String BASE_ADJUSTMENT_LEVEL_PROPORTIONED = "Basis";

	@UIText(EN)
	public static final String TARGET_ADJUSTMENT_LEVEL = "Target";

	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_FOR_CONSOLIDATION = "Adjustment level for consolidation postings";

	/**
	 * The text describes a group without the adjustment levels for consolidation postings, the
	 * kind chosen through ADJUSTMENT_LEVEL_FOR_CONSOLIDATION above.
	 */
	@UIText(EN)
	public static final String ADJUSTMENT_LEVEL_GROUP = "Adjustment level group without adjustment levels for consolidation postings";

	@UIText(EN)
	public static final String CONSOLIDATION_UNIT = "Consolidation unit";

	@UIText(EN)
	public static final String CONSOLIDATION_AREA = "Consolidation area";

	/**
	 * Introduces the three filter options All, Individual and Exclude, each described by the label
	 * and text pair that follows.
	 */
	@UIText(EN)
	public static final String INFO_INTRODUCTION = "This filter allows to select or deselect investments for elimination.";

	@UIText(EN)
	public static final String INFO_ALL_LABEL = "All:";

	@UIText(EN)
	public static final String INFO_ALL = "All investments within the group are included in the elimination.";

	@UIText(EN)
	public static final String INFO_INDIVIDUAL_LABEL = "Individual:";

	@UIText(EN)
	public static final String INFO_INDIVIDUAL = "Choose from the table the consolidation areas and/or individual investments that are to be included in the elimination.";

	@UIText(EN)
	public static final String INFO_EXCLUDE_LABEL = "Exclude:";

	@UIText(EN)
	public static final String INFO_EXCLUDE = "Choose from the table the consolidation areas and/or individual investments that are to be excluded from the elimination.";

	/**
	 * The note restricts the Exclude option above: its text states that investors cannot be
	 * excluded from the elimination.
	 */
	@UIText(EN)
	public static final String INFO_NOTE = "Investors cannot be excluded from elimination.";

	@UIText(EN)
	public static final String ELIMINATION = "Elimination";

	@UIText(EN)
	public static final String INCOME_FROM_INVESTMENTS_AREA = "Income from investments";

	@UIText(EN)
	public static final String INFO_INCOME_FROM_INVESTMENT_LABEL = "Income from investments:";

	@UIText(EN)
	public static final String INFO_INCOME_FROM_INVESTMENT = "Choose the investors' accounts and/or items for eliminating income from distributions or profit/loss transfers received.";

	@UIText(EN)
	public static final String ELIMINATION_FUNCTIONS_AREA = "Elimination functions";

	@UIText(EN)
	public static final String PERFORM_ELIMINATION_OF_PL_TRANSFERS = "Profit or loss transfers";

	/**
	 * Info labels repeat the option name with a trailing colon, here
	 * PERFORM_ELIMINATION_OF_PL_TRANSFERS followed by ":".
	 */
	@UIText(EN)
	public static final String INFO_PERFORM_ELIMINATION_OF_PL_TRANSFERS_LABEL = "Profit or loss transfers:";

	@UIText(EN)
	public static final String INFO_PERFORM_ELIMINATION_OF_PL_TRANSFERS = "Choose this option to eliminate profit or loss transfers between investment and investor in the same period.";

	@UIText(EN)
	public static final String PERFORM_ELIMINATION_OF_DISTRIBUTION = "Distributions from retained earnings";

	@UIText(EN)
	public static final String INFO_PERFORM_ELIMINATION_OF_DISTRIBUTION_LABEL = "Distributions from retained earnings:";

	@UIText(EN)
	public static final String INFO_PERFORM_ELIMINATION_OF_DISTRIBUTION = "Choose this option to eliminate distributions from retained earnings in income and equity.";

	@UIText(EN)
	public static final String DIFFERENCES = "Differences";

	@UIText(EN)
	public static final String INFO_DIFFERENCES_LABEL = "Default values:";

	@UIText(EN)
	public static final String INFO_DIFFERENCES = "Choose the default account and transaction type for posting elimination differences.";

	@UIText(EN)
	public static final String INFO_DEVIATING_DIFFERENCES_LABEL = "Deviating values:";

	/**
	 * The fallback to "default values" refers to the wording of INFO_DIFFERENCES_LABEL and
	 * DEFAULT_VALUES; renaming those leaves this text pointing at a name that no longer appears.
	 */
	@UIText(EN)
	public static final String INFO_DEVIATING_DIFFERENCES = "Optionally, you can choose an investor and then one of its investments and define a deviating difference account and transaction type to be used for this investment relationship. For all other investment relationships that are not configured in this table, the defined default values will be used. Elimination differences are recognized on the investor.";

	@UIText(EN)
	public static final String DEFAULT_VALUES = "Default values";

	/**
	 * Label form with a colon; DIFFERENCES_ACCOUNT below is the same word without it.
	 */
	@UIText(EN)
	public static final String DIFFERENCES_ACCOUNT_LABEL = "Account:";

	@UIText(EN)
	public static final String DIFFERENCES_ACCOUNT = "Account";

	/**
	 * Same text as DISTRIBUTION_TRANSACTION_TYPE_LABEL, but a separate constant.
	 */
	@UIText(EN)
	public static final String TRANSACTION_TYPE_LABEL = "Transaction type:";

	@UIText(EN)
	public static final String DEVIATING_VALUES = "Deviating values";

	@UIText(EN)
	public static final String MISSING_COMPANY_NAME = "Unknown company";

	/**
	 * Tab and area share the text "Profit or loss transfers", so an error text given both reads
	 * "On the 'Profit or loss transfers' tab, in the 'Profit or loss transfers' area".
	 */
	@UIText(EN)
	public static final String PROFIT_OR_LOSS_TRANSFERS_TAB = "Profit or loss transfers";

	@UIText(EN)
	public static final String PROFIT_OR_LOSS_TRANSFER_AREA = "Profit or loss transfers";

	@UIText(EN)
	public static final String PROFIT_OR_LOSS_TRANSFER_INFO_LABEL = "Profit or loss transfers:";

	@UIText(EN)
	public static final String PROFIT_OR_LOSS_TRANSFER_INFO = "Choose the investment's profit or loss transfer accounts and/or items.";

	/**
	 * "(optional)" is part of the text itself, so it also appears wherever this area name is
	 * inserted into a validation message.
	 */
	@UIText(EN)
	public static final String COMPENSATION_TO_NCI_AREA = "Compensation to non-controlling interests (optional)";

	@UIText(EN)
	public static final String COMPENSATION_TO_NCI_INFO_LABEL = "Compensation to non-controlling interests (optional):";

	@UIText(EN)
	public static final String COMPENSATION_TO_NCI_INFO = "Compensation payments recognized on chosen accounts and/or items will be reclassified to profit or loss attributable to non-controlling interests in the statement of profit or loss.";

	@UIText(EN)
	public static final String PROFIT_OR_LOSS_NCI_LABEL = "Profit or loss attributable to non-controlling interests:";

	@UIText(EN)
	public static final String PROFIT_OR_LOSS_NCI = "Profit or loss attributable to non-controlling interests";

	/**
	 * The tab name is shorter than DISTRIBUTIONS_AREA, and the error texts take tab name and area
	 * name as separate arguments, e.g. "On the 'Distributions' tab, in the 'Distributions from
	 * retained earnings' area".
	 */
	@UIText(EN)
	public static final String DISTRIBUTIONS_TAB = "Distributions";

	@UIText(EN)
	public static final String DISTRIBUTIONS_AREA = "Distributions from retained earnings";

	@UIText(EN)
	public static final String DISTRIBUTIONS_INFO_LABEL = "Distributions:";

	/**
	 * The second sentence limits the elimination to distributions posted on the chosen transaction
	 * type; it belongs with DISTRIBUTION_TRANSACTION_TYPE_LABEL below.
	 */
	@UIText(EN)
	public static final String DISTRIBUTIONS_INFO = "Choose the investment's accounts and/or items in equity and the transaction type on which distributions are posted. Only distributions posted on this transaction type will be eliminated.";

	@UIText(EN)
	public static final String DISTRIBUTION_CATEGORIES_LABEL = "Accounts and/or items:";

	@UIText(EN)
	public static final String DISTRIBUTION_TRANSACTION_TYPE_LABEL = "Transaction type:";

	@UIText(EN)
	public static final String DISTRIBUTION_TRANSACTION_TYPE = "Transaction type";

	@UIText(EN)
	public static final String NCI_AREA = "Non-controlling interests (optional)";

	@UIText(EN)
	public static final String NCI_INFO_LABEL = "Non-controlling interests (optional):";

	@UIText(EN)
	public static final String NCI_INFO = "Optionally, choose the account for adjusting the non-controlling interests in equity if you would like to consider non-controlling interests in the elimination.";

	@UIText(EN)
	public static final String NCI_MASTER_DATA_INFO_LABEL = "Adjust non-controlling interests based on master data:";

	@UIText(EN)
	public static final String NCI_MASTER_DATA_INFO = "The ownership interests defined in the app for master data administration will be used to calculate the adjustment of non-controlling interests.";

	/**
	 * The label is NCI_INDIVIDUAL_CONFIGURATION with a trailing colon; the two are independent
	 * strings, so an edit has to be made in both.
	 */
	@UIText(EN)
	public static final String NCI_INDIVIDUAL_CONFIGURATION_INFO_LABEL = "Adjust non-controlling interests based on individual configuration:";

	/**
	 * Investments not configured in the table fall back to the master data ownership interests,
	 * the rule NCI_MASTER_DATA_INFO states for all investments, so both texts have to be reworded
	 * together.
	 */
	@UIText(EN)
	public static final String NCI_INDIVIDUAL_CONFIGURATION_INFO = "For the adjustment of non-controlling interests, an individually configured percentage value or an absolute amount will be used. Use the table below to specify the share of distribution that will be attributed to non-controlling interests per investment. For all other investments that are not configured in this table, the ownership interests defined in the app for master data administration will be used.";

	@UIText(EN)
	public static final String NCI_ACCOUNT = "Account";

	@UIText(EN)
	public static final String NCI_ACCOUNT_LABEL = "Account:";

	/**
	 * Ends with a colon like the label constants although its name has no _LABEL suffix.
	 */
	@UIText(EN)
	public static final String NCI_METHOD = "Adjust non-controlling interests based on:";

	@UIText(EN)
	public static final String NCI_INDIVIDUAL_CONFIGURATION = "Adjust non-controlling interests based on individual configuration";

	@UIText(EN)
	public static final String INVESTMENT = "Investment";

	@UIText(EN)
	public static final String INVESTOR = "Investor";

	/**
	 * PERCENTAGE and AMOUNT are the two alternative columns of the individual configuration; the
	 * texts of TOOLTIP_AMBIGUOUS_VALUE_OF_TWO_COLUMNS, ERROR_TABLE_MISSING_VALUES_5 and
	 * ERROR_TABLE_AMBIGUOUS_VALUES_5 ask for exactly one value per row.
	 */
	@UIText(EN)
	public static final String PERCENTAGE = "Percentage";

	@UIText(EN)
	public static final String AMOUNT = "Amount";

	@UIText(EN)
	public static final String CONSOLIDATION_DIMENSION_ELEMENT = "Consolidation dimension element";

	@UIText(EN)
	public static final String EMPTY_LIST_BUTTON = "Add entry";

	@UIText(EN)
	public static final String SETTINGS = "Settings";

	@UIText(EN)
	public static final String REPORTS = "Reports";

	@UIText(EN)
	public static final String CONSOLIDATION_AREAS_INCLUDED = "Consolidation areas included";

	@UIText(EN)
	public static final String REPORT_PERIOD = "Reporting period";

	// a name for each report
	@UIText(EN)
	public static final String CONSOLIDATED_FINANCIAL_STATEMENTS = "Consolidated financial statements";

	// a message to be shown on the button for report generation
	@UIText(EN)
	public static final String CREATE_REPORT = "Create report";

	// a general prompt message for list boxes
	@UIText(EN)
	public static final String PROMPT_PLEASE_CHOOSE = "Please choose";

	// a detailed prompt message describing a concrete kind of element to
	// be chosen
	@UIText(EN)
	public static final String PROMPT_CHOOSE_ELEMENT = "Please choose an element of type '%s'!";

	// a tool tip message for details on tables with two columns
	// representing alternative values
	@UIText(EN)
	public static final String TOOLTIP_AMBIGUOUS_VALUE_OF_TWO_COLUMNS = "Only one column per row can contain a value! Please fill either the column '%1$s' or the column '%2$s'!";

	// a common name for an element of type account
	@UIText(EN)
	public static final String ACCOUNT = "Account";

	// a common name for an element of type item
	@UIText(EN)
	public static final String ITEM = "Item";

	// a common name for an element of type transaction type
	@UIText(EN)
	public static final String TRANSACTION_TYPE = "Transaction type";

	// a common name for an element of type transaction type category
	@UIText(EN)
	public static final String TRANSACTION_TYPE_CATEGORY = "Transaction type category";

	// Validation messages
	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name.
	 */
	@UIText(EN)
	public static final String ERROR_CHECKBOXES_NOT_ACTIVE_2 = "On the '%1$s' tab, in the area '%2$s', at least one check box must be activated!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the element name, the third %s is replaced by the element type name.
	 */
	@UIText(EN)
	public static final String ERROR_INVALID_ELEMENT_3 = "On the '%1$s' tab, the element '%2$s' has become invalid. Please choose a new valid element of type '%3$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the element type name, the third %s is replaced by the element QID.
	 */
	@UIText(EN)
	public static final String ERROR_INVALID_ELEMENT_DATA_MODEL_CHANGED_3 = "The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please choose a new valid element of type '%2$s' for '%3$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the first element type name, the third %s is replaced by the second
	 * element type name.
	 */
	@UIText(EN)
	public static final String ERROR_MISSING_ELEMENT_FOR_FILTER_3 = "On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the element type name, the third %s is replaced by the element QID.
	 */
	@UIText(EN)
	public static final String ERROR_MISSING_ELEMENT_OF_TYPE_3 = "On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'. Please choose an element of type '%2$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the element QID.
	 */
	@UIText(EN)
	public static final String ERROR_MISSING_ELEMENT_OF_TYPE_IN_AREA_4 = "On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'. Please choose an element of type '%3$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the element QID, the fifth %s is replaced by the
	 * second element QID.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_MISSING_ELEMENT_FOR_RELATIONSHIP_6 = "On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the investment relationship '%4$s' <-> '%5$s'. Please choose an element of type '%3$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the row index number, the
	 * fourth %s is replaced by the element type name, the fifth %s is replaced
	 * by the element QID.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_MISSING_ELEMENT_IN_ROW_5 = "On the '%1$s' tab, in the '%2$s' area, for the investment relationship in row '%3$s' no element of type '%4$s' has been chosen for '%5$s'. Please choose an element of type '%4$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the row index number.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_DUPLICATE_ELEMENTS_IN_ROW_4 = "On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the investment relationship in row '%4$s'! Please choose different elements!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_DUPLICATE_RELATIONSHIPS_2 = "On the '%1$s' tab, in the '%2$s' area, duplicate investment relationships exist. Please choose different elements or delete duplicates!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element QID, the fourth %s
	 * is replaced by the element type name, the fifth %s is replaced by the
	 * period type name.
	 */
	@UIText(EN)
	public static final String ERROR_WRONG_ELEMENT_OF_TYPE_5 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element QID.
	 */
	@UIText(EN)
	public static final String ERROR_WRONG_TRANSACTION_TYPE_3 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for '%3$s'. Please choose an element of the same transaction type category as the account chosen in this area!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the second element type name, the fifth %s is
	 * replaced by the period type name.
	 */
	@UIText(EN)
	public static final String ERROR_LIST_WRONG_CATEGORY_PERIOD_TYPE_5 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the second element type name, the fifth %s is
	 * replaced by the type name of the category of an element.
	 */
	@UIText(EN)
	public static final String ERROR_LIST_MULTIPLE_TRANSACTION_TYPE_CATEGORIES_5 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the list. Please choose only elements of type '%3$s' or '%4$s' from the same '%5$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the element type name, the
	 * fourth %s is replaced by the second element type name.
	 */
	@UIText(EN)
	public static final String ERROR_LIST_EMPTY_OF_TWO_TYPES_4 = "On the '%1$s' tab, in the '%2$s' area, the list is empty. Please choose at least one element of type '%3$s' or '%4$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the table name, the fourth %s
	 * is replaced by the element type name.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_EMPTY_4 = "On the '%1$s' tab, in the '%2$s' area, the table '%3$s' is empty. Please choose at least one element of type '%4$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the table name, the fourth %s
	 * is replaced by the first column name, the fifth %s is replaced by the
	 * second column name.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_MISSING_VALUES_5 = "On the '%1$s' tab, in the '%2$s' area, the values in table '%3$s' are missing. Please fill in either '%4$s' or '%5$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the area name, the third %s is replaced by the table name, the fourth %s
	 * is replaced by the first column name, the fifth %s is replaced by the
	 * second column name.
	 */
	@UIText(EN)
	public static final String ERROR_TABLE_AMBIGUOUS_VALUES_5 = "On the '%1$s' tab, in the '%2$s' area, there are ambiguous values in table '%3$s'. Please fill in each row either '%4$s' or '%5$s'!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the element type name.
	 */
	@UIText(EN)
	public static final String ERROR_REPORT_TABLE_MISSING_ONE_ELEMENT_2 = "On the '%1$s' tab, at least one element of type '%2$s' must be chosen for generating the report!";

	/*
	 * The first %s is replaced by the tab name, the second %s is replaced by
	 * the tab name, the third %s is replaced by the excluded but chosen
	 * consolidation areas.
	 */
	@UIText(EN)
	public static final String ERROR_REPORT_TABLE_NOT_PERMITTED_ELEMENT_3 = "On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'";

	// Logger messages
	@UIText(EN)
	public static final String LOGGER_RETRIEVING_GROUP_DATA = "Retrieving group data...";

	/**
	 * Unlike LOGGER_PROCESSING_POSTING, these logger messages contain no format specifier and take
	 * no argument; a literal percent sign added here would have to be written as %% if the text is
	 * passed through String.format.
	 */
	@UIText(EN)
	public static final String LOGGER_EXTRACTING_BASE_VALUES = "Extracting base values...";

	// The %s is replaced by the name of the posting.
	@UIText(EN)
	public static final String LOGGER_PROCESSING_POSTING = "Processing posting '%s'...";

	@UIText(EN)
	public static final String LOGGER_PROCESSING_ELIMINATIONS = "Processing eliminations...";

	@UIText(EN)
	public static final String LOGGER_CREATING_POSTINGS = "Creating postings...";

	@UIText(EN)
	public static final String LOGGER_CREATING_REPORTS = "Creating reports...";

	// IssueLogger postings grouping names
	@UIText(EN)
	public static final String ISSUE_RECLASSIFICATION_FROM_PL_TRANSFERS = "Reclassification to non-controlling interests";

	/**
	 * The text is identical to ISSUE_RECLASSIFICATION_FROM_PL_TRANSFERS, so both sources show the
	 * same grouping name in the issue log and only the constant tells them apart.
	 */
	@UIText(EN)
	public static final String ISSUE_RECLASSIFICATION_FROM_DISTRIBUTIONS = "Reclassification to non-controlling interests";

	/**
	 * Same text as PROFIT_OR_LOSS_TRANSFERS_TAB, PROFIT_OR_LOSS_TRANSFER_AREA and
	 * PERFORM_ELIMINATION_OF_PL_TRANSFERS, but a separate constant, so rewording one leaves the
	 * others unchanged.
	 */
	@UIText(EN)
	public static final String ISSUE_ELIMINATION_OF_PROFIT_OR_LOSS_TRANSFERS = "Profit or loss transfers";

	/**
	 * Same text as DISTRIBUTIONS_AREA and PERFORM_ELIMINATION_OF_DISTRIBUTION, kept separate like
	 * the other issue grouping names.
	 */
	@UIText(EN)
	public static final String ISSUE_ELIMINATION_OF_DISTRIBUTIONS = "Distributions from retained earnings";

	// delimiter used for displaying investment relationships
	public static final String INVESTMENT_RELATIONSHIP_DELIMITER = " -> ";

	// name for a report
	@UIText(EN)
	public static final String NAME_OF_REPORT = "Report ('%1$s') for '%2$s' for '%3$s'";

	// info text for the table in the report
	@UIText(EN)
	public static final String INFO_TABLE_CONSOLIDATION_ELIMINATIONS = "The following table shows all eliminations of income from investments in the above period.";

	/**
	 * Private constructor, so the class cannot be instantiated from outside; it holds only static
	 * constants.
	 */
	private InvestIncomeUIName() {
	};
}
