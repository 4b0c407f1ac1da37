/*
 * Holds the fixed English texts of an assistant for eliminating intercompany profit or loss in
 * current assets. These cover labels for a general area and for the Preparation, Elimination,
 * Deferred Tax, Reclassifications and Percentages tabs, plus long help texts, validation error
 * templates, message strip texts, progress log messages, issue names and an empty-table button
 * caption. Every text is a public static final String marked with UIText(EN), so callers read it
 * directly with no instance, setup or call order. The error and logger templates take their
 * variable parts through java.util.Formatter specifiers: positional ones such as %1$s in the
 * errors, and a single %s in one log message.
 */
package com.calnolio.fi_app.profitlossca_shared.ui;

import static com.calnolio.document.locale.UIText.Language.EN;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.document.locale.UIText;

/**
 * This class holds all names (labels, descriptions, ...) used in the UI
 */
@EnhancedBySuperJava
public final class ProfitLossCAUINames
{

	/**
	 * The private, empty constructor and the final class together keep the type from being
	 * instantiated or subclassed, so callers only read its static constants. Each constant is a
	 * compile-time constant String, so the Java compiler copies its value into the classes that
	 * use it. A changed text therefore shows up there only after those classes are recompiled as
	 * well.
	 */
	private ProfitLossCAUINames( )
	{

	}

	// general labels
	@UIText(EN)
	public final static String ASSISTANT_NAME = "Elimination of intercompany profit or loss in current assets";
	
	@UIText(EN)
	public final static String ACCOUNT = "Account";
	
	@UIText(EN)
	public final static String ITEM = "Item";
	
	// types for filter and labels for transaction types
	@UIText(EN)
	public final static String PERIOD_TYPE_BALANCE_CARRY_FORWARD = "Balance with carry forward from previous period";
	
	@UIText(EN)
	public final static String PERIOD_TYPE_TRANSACTION_FIGURE = "Transaction figure";
	
	@UIText(EN)
	public final static String DATA_TYPE_PERCENTAGE = "Percentage";
	
	@UIText(EN)
	public final static String TRANSACTION_TYPE = "Transaction type";
	
	@UIText(EN)
	public final static String GENERAL = "General";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Preparation tab
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// labels
	@UIText(EN)
	public final static String ADJUSTMENT_LEVEL_FOR_CONSOLIDATION = "Adjustment level for consolidation postings";
	
	@UIText(EN)
	public final static String ADJUSTMENT_LEVEL_GROUP = "Adjustment level group without adjustment levels for consolidation postings";
	
	@UIText(EN)
	public final static String ADJUSTMENT_LEVEL_BASE_PROP = "Basis";
	
	@UIText(EN)
	public final static String ADJUSTMENT_LEVEL_TARGET = "Target";
	
	@UIText(EN)
	public final static String CONSOLIDATION_UNIT = "Consolidation unit";
	
	@UIText(EN)
	public final static String CONSOLIDATION_AREA = "Consolidation area";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Elimination tab
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// labels
	@UIText(EN)
	public final static String ELIMINATION = "Elimination";
	
	@UIText(EN)
	public final static String ELIMINATION_IN_BALANCE_SHEET = "Elimination in the balance sheet";
	
	@UIText(EN)
	public final static String ACCOUNT_OR_ITEM = "Account or item";

	@UIText(EN)
	public final static String ELIMINATION_IN_PL = "Elimination in the statement of profit or loss";
	
	/**
	 * Same word as ACCOUNT plus a trailing colon, like TRANSACTION_TYPE_LABEL below beside
	 * TRANSACTION_TYPE. The error templates put their own quotes around each slot, so inserting
	 * ACCOUNT_LABEL there would yield 'Account:' with the colon inside the quotes, while ACCOUNT
	 * yields 'Account'.
	 */
	@UIText(EN)
	public final static String ACCOUNT_LABEL = "Account:";
	
	@UIText(EN)
	public final static String TRANSACTION_TYPE_LABEL = "Transaction type:";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Deferred Tax tab
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// labels
	@UIText(EN)
	public final static String DEFERRED_TAX_ACTIVATE = "Recognize deferred taxes";
	
	/**
	 * Holds the same text as ISSUE_DEFERRED_TAX further down, but the two are separate constants,
	 * so editing one leaves the other unchanged.
	 */
	@UIText(EN)
	public final static String DEFERRED_TAX = "Deferred taxes";
	
	@UIText(EN)
	public final static String BALANCE_SHEET = "Balance sheet";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_ASSETS = "Deferred tax assets";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_LIABILITIES = "Deferred tax liabilities";

	@UIText(EN)
	public final static String STATEMENT_OF_PROFIT_AND_LOSS = "Statement of profit or loss";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_INCOME = "Deferred tax income";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_EXPENSE = "Deferred tax expense";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Reclassifications tab
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// labels
	@UIText(EN)
	public final static String RECLASSIFICATIONS = "Reclassifications";
	
	/**
	 * RECLASSIFICATION_BS and RECLASSIFICATION_PL repeat the exact texts of BALANCE_SHEET and
	 * STATEMENT_OF_PROFIT_AND_LOSS in the Deferred Tax section. Because they are distinct
	 * constants, a wording change has to be made in each place where it should apply.
	 */
	@UIText(EN)
	public final static String RECLASSIFICATION_BS = "Balance sheet";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL = "Statement of profit or loss";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_BS_ACTIVATE = "Perform reclassification within the balance sheet";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL_DEBIT = "Debit reclassification";

	@UIText(EN)
	public final static String RECLASSIFICATION_PL_ACTIVATE = "Perform reclassification within the statement of profit or loss";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL_CREDIT = "Credit reclassification";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Percentages tab
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// labels
	@UIText(EN)
	public final static String PERCENTAGES = "Percentages";
	
	@UIText(EN)
	public final static String ADDITIONAL_SETTINGS = "Additional settings";
	
	@UIText(EN)
	public final static String PARAMETER_ORIGIN = "Origin";
	
	@UIText(EN)
	public final static String DEFAULT_PARAMETERS = "Default values";
	
	@UIText(EN)
	public final static String INTERCOMPANY_PL_RATE_LABEL = "Share of intercompany profit or loss:";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_BS_RATE_LABEL = "Reclassification rate (balance sheet):";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL_RATE_LABEL = "Reclassification rate (statement of profit or loss):";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_RATE_LABEL = "Deferred tax rate:";
	
	@UIText(EN)
	public final static String DEVIATING_PARAMETERS = "Deviating values";
	
	@UIText(EN)
	public final static String CONSOLIDATION_DIMENSION_ELEMENT = "Consolidation dimension element";
	
	@UIText(EN)
	public final static String RECOGNIZE_DEFERRED_TAX_LABEL = "Recognize deferred taxes:";
	
	/**
	 * Same sentence as RECLASSIFICATION_BS_ACTIVATE with a trailing colon, just as
	 * RECOGNIZE_DEFERRED_TAX_LABEL above matches DEFERRED_TAX_ACTIVATE and
	 * PERFORM_RECLASSIFICATION_PL_LABEL matches RECLASSIFICATION_PL_ACTIVATE. Each pair is kept
	 * apart, so either half can change alone.
	 */
	@UIText(EN)
	public final static String PERFORM_RECLASSIFICATION_BS_LABEL = "Perform reclassification within the balance sheet:";
	
	@UIText(EN)
	public final static String PERFORM_RECLASSIFICATION_PL_LABEL = "Perform reclassification within the statement of profit or loss:";

	// labels - long texts
	@UIText(EN)
	public final static String RECOGNIZE_DEFERRED_TAX_TEXT = "Activate the check box if any arising deferred taxes are to be considered in the elimination of profit or loss in current assets.";
	
	/**
	 * Names the 'Elimination' tab as literal text rather than through the ELIMINATION constant, so
	 * a change to that tab's label leaves this sentence stating the old name until it is edited
	 * too.
	 */
	@UIText(EN)
	public final static String PERFORM_RECLASSIFICATION_BS_TEXT = "Activate the check box if account values are to be reclassified within the balance sheet. The reclassification will be made for the balance sheet accounts that have been chosen on the 'Elimination' tab to the balance sheet account and with the transaction type that you choose here.";

	@UIText(EN)
	public final static String PERFORM_RECLASSIFICATION_PL_TEXT = "Activate the check box if account values are to be reclassified within the statement of profit or loss.";

	// options to retrieve values from statistical ledger account(s)
	@UIText(EN)
	public final static String PARAMETERS_FROM_STATISTICAL_LEDGER = "Statistical ledger account(s)";
	
	/**
	 * Each statistical ledger account text exists twice: a bare name and a _LABEL variant that
	 * only adds a trailing colon, e.g. DEFERRED_TAX_RATE_ACCOUNT and
	 * DEFERRED_TAX_RATE_ACCOUNT_LABEL. Changing the wording of one leaves its partner as it was.
	 */
	@UIText(EN)
	public final static String INTERCOMPANY_PL_RATE_ACCOUNT = "Account for share of intercompany profit or loss";
	
	@UIText(EN)
	public final static String INTERCOMPANY_PL_RATE_ACCOUNT_LABEL = "Account for share of intercompany profit or loss:";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL_RATE_ACCOUNT = "Reclassification rate account (statement of profit or loss)";
	
	@UIText(EN)
	public final static String RECLASSIFICATION_PL_RATE_ACCOUNT_LABEL = "Reclassification rate account (statement of profit or loss):";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_RATE_ACCOUNT = "Deferred tax rate account";
	
	@UIText(EN)
	public final static String DEFERRED_TAX_RATE_ACCOUNT_LABEL = "Deferred tax rate account:";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// Error messages
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// error message for empty elements
	@UIText(EN)
	public final static String ERROR_EMPTY_FIELD_IN_AREA_OF_TYPE = "On the '%1$s' tab, in the area '%2$s', the field '%3$s' is empty. Please choose an element of type '%4$s'!";
	
	/**
	 * The error templates use positional specifiers, so each argument lands in the slot with its
	 * index, whatever order the slots have in the sentence. Formatting with "Preparation",
	 * "Consolidation area", "Target" gives: On the 'Preparation' tab, no element of type
	 * 'Consolidation area' has been chosen for 'Target'! Passing only two arguments makes
	 * String.format throw MissingFormatArgumentException at %3$s.
	 */
	@UIText(EN)
	public final static String ERROR_EMPTY_ELEMENT_OF_TYPE = "On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!";

	// 2. preparation tab
	// 2.1 error message for filter based on period type
	@UIText(EN)
	public final static String ERROR_EMPTY_TABLE_FILTER = "On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!";

	// 2.2 error messages for variable sized table
	@UIText(EN)
	public final static String ERROR_EMPTY_TABLE = "On the '%1$s' tab, in the '%2$s' area, the table is empty. Please choose at least one element of type '%3$s' or '%4$s'!";
	
	/**
	 * Takes five arguments: tab, area, the element type that is missing in some rows (%3$s), and
	 * the two element types a row may hold (%4$s, %5$s). This mirrors the two types named by
	 * ERROR_EMPTY_TABLE above.
	 */
	@UIText(EN)
	public final static String ERROR_TABLE_MISSING_ELEMENT_FOR_ELEMENTS = "On the '%1$s' tab, in the '%2$s' area, an element of type '%3$s' has not been chosen for every element of type '%4$s' or '%5$s' in the table!";
	
	/**
	 * Expects tab, field, element type, data type and period type in that order. Passing
	 * DATA_TYPE_PERCENTAGE and PERIOD_TYPE_TRANSACTION_FIGURE as the last two yields "with data
	 * type 'Percentage' and period type 'Transaction figure'!".
	 */
	@UIText(EN)
	public final static String ERROR_WRONG_ELEMENT_DATA_TYPE = "On the '%1$s' tab, a wrong element has been chosen for the field '%2$s'. Please choose an element of type '%3$s' with data type '%4$s' and period type '%5$s'!";

	// 2.3 parameters tab
	@UIText(EN)
	public final static String ERROR_NO_COMPANY_CHOSEN = "On the '%1$s' tab, in the '%2$s' area, for the intercompany relationship in row '%3$s' no element of type '%4$s' has been chosen for Company %5$s. Please choose an element of type '%6$s'!";
	
	/**
	 * %3$s is the element type and %4$s the row, so "Percentages", "Deviating values",
	 * "Consolidation unit", "2" gives "...the element of type 'Consolidation unit' has already
	 * been chosen for the intercompany relationship in row '2'!". ERROR_NO_COMPANY_CHOSEN above
	 * needs six arguments, and its %5$s is unquoted, so "1" reads "Company 1".
	 */
	@UIText(EN)
	public final static String ERROR_TABLE_DEVIATING_VALUES_DUPLICATE_COMPANY = "On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the intercompany relationship in row '%4$s'! Please choose different elements!";
	
	/**
	 * Uses only tab and area. Formatter ignores extra arguments, so passing more than two changes
	 * nothing in the output.
	 */
	@UIText(EN)
	public final static String ERROR_TABLE_DEVIATING_VALUES_DUPLICATE_RELATION = "On the '%1$s' tab, in the '%2$s' area, duplicate intercompany relationships exist. Please choose different elements or delete duplicates!";

	// 3. elimination tab
	@UIText(EN)
	public final static String ERROR_WRONG_TYPE_OF_ACCOUNT = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen. Please choose an element of type '%3$s' with period type '%4$s'!";

	// 4. error messages for wrong element data type
	@UIText(EN)
	public final static String ERROR_WRONG_TYPE_OF_ACCOUNT_IN_AREA = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen for the field '%3$s'. Please choose an element of type '%4$s' with period type '%5$s'!";

	// 5. error messages for invalid objects

	// 5.1. adjustment level group
	@UIText(EN)
	public final static String ERROR_INVALID_CONFIG_ADJUSTMENT_LEVEL_GROUP = "The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please choose a new valid element of type '%2$s' as base adjustment level group!";
	
	/**
	 * %2$s is the chosen element's own name in quotes, and %3$s is its type.
	 * ERROR_INVALID_CONFIG_ADJUSTMENT_LEVEL_GROUP above names no element and needs only tab and
	 * type.
	 */
	@UIText(EN)
	public final static String ERROR_INVALID_ADJUSTMENT_LEVEL_GROUP = "On the '%1$s' tab, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!";

	// 6. error message for data range
	@UIText(EN)
	public final static String ERROR_INVALID_DATA_LEVEL_RANGE = "No cancellation can be generated in the configured data level. Extend the data level by at least one period!";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// MessageStrip messages
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------

	// 1. elimination tab
	@UIText(EN)
	public final static String MESSAGE_STRIP_ELIMINATION_BALANCE_LABEL = "Elimination in the balance sheet:";
	
	/**
	 * Forms a label-and-body pair with MESSAGE_STRIP_ELIMINATION_BALANCE_LABEL above, whose text
	 * equals ELIMINATION_IN_BALANCE_SHEET plus a colon. These message strip texts contain no
	 * format specifiers and are complete as written.
	 */
	@UIText(EN)
	public final static String MESSAGE_STRIP_ELIMINATION_BALANCE = "Choose the balance sheet items and/or accounts which contain intercompany profit or loss in current assets. These balance sheet accounts are also used for the elimination posting. The chosen transaction types will be used for the elimination posting.";

	@UIText(EN)
	public final static String MESSAGE_STRIP_ELIMINATION_PL_LABEL = "Elimination in the statement of profit or loss:";
	
	@UIText(EN)
	public final static String MESSAGE_STRIP_ELIMINATION_PL = "Choose the account in the statement of profit or loss on which the intercompany profit or loss is to be eliminated. The chosen transaction type will be used for the elimination posting.";

	// 2. parameters tab
	@UIText(EN)
	public final static String MESSAGE_STRIP_PARAMETERS_LABEL = "Percentages:";
	
	@UIText(EN)
	public final static String MESSAGE_STRIP_PARAMETERS = "Specify the percentage values to be used for the elimination of intercompany profit or loss. You also have the option to manually configure deviating values for specific intercompany relationships or to retrieve the values from a statistical ledger.";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// logger messages
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	@UIText(EN)
	public final static String LOGGER_RETRIEVING_GROUP_DATA = "Retrieving group data...";
	
	@UIText(EN)
	public final static String LOGGER_READING_ACCOUNTS = "Reading statistical accounts...";
	
	@UIText(EN)
	public final static String LOGGER_READING_SUBORDINATE_ELEMENTS = "Reading subordinate elements of an item...";
	
	@UIText(EN)
	public final static String LOGGER_EXTRACTING_BASE_VALUES = "Extracting base values...";
	
	/**
	 * The only template here with a non-positional %s, which consumes the first argument.
	 * Formatting with "Deferred taxes" yields "Processing posting 'Deferred taxes'...". A second
	 * plain %s would read the next argument in turn, unlike the indexed %n$s slots of the error
	 * templates.
	 */
	@UIText(EN)
	public final static String LOGGER_PROCESSING_POSTING = "Processing posting '%s'...";
	
	@UIText(EN)
	public final static String LOGGER_PROCESSING_ELIMINATIONS = "Processing eliminations...";
	
	@UIText(EN)
	public final static String LOGGER_CREATING_POSTINGS = "Creating postings...";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// issue identification names
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	@UIText(EN)
	public final static String ISSUE_INTERCOMPANY_ELIMINATION = "Intercompany elimination";
	
	@UIText(EN)
	public final static String ISSUE_DEFERRED_TAX = "Deferred taxes";
	
	@UIText(EN)
	public final static String ISSUE_RECLASS_BS = "Reclassification within the balance sheet";
	
	@UIText(EN)
	public final static String ISSUE_RECLASS_PL = "Reclassification within the statement of profit or loss";
	/**
	 * A single word with no format specifier and no trailing space or separator, so any text
	 * joined to it must supply its own spacing.
	 */
	@UIText(EN)
	public final static String CANCELLATION_PREFIX = "Cancellation";

	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	// empty table button
	// --------------------------------------------------------------------------------------------------------------------------------------------------------------
	@UIText(EN)
	public final static String EMPTY_TABLE_BUTTON = "Add entry";
	
}
