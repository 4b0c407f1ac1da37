/*
 * Holds the English user-interface texts of the intercompany income and expense elimination app as
 * string constants in a class that cannot be instantiated. The constants cover tab and area
 * titles, field labels, info texts, validation error templates, progress log messages and posting
 * block names. Each constant carries @UIText(Language.EN). The templates use java.util.Formatter
 * placeholders, most of them positional (%1$s, %2$s and so on), so whoever formats them must pass
 * arguments in placeholder order. Too few arguments throw MissingFormatArgumentException, and
 * surplus arguments are ignored.
 */
package com.calnolio.fi_app.inex_shared.ui;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.document.locale.UIText;
import com.calnolio.document.locale.UIText.Language;

/**
 * strings with hard-coded text.
 * 
 * Diese Klasse ist nicht instantiierbar.
 * 
 */
@EnhancedBySuperJava
public final class InexUINames
{
  /**
   * Private constructor to prevent instantiation.
   */
  private InexUINames()
  {
    // private constructor
  }

  /**
   * Title of the whole assistant. The other constants name its tabs, areas and fields.
   */
  @UIText(Language.EN)
  public static final String ASSISTANT_NAME = "Elimination of intercompany income and expense";

  @UIText(Language.EN)
  public static final String GENERAL = "General";

  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL_GROUP_WITHOUT_CONSOLIDATION = "Adjustment level group without adjustment levels for consolidation postings";

  /**
   * Longer label variants marked _OLD. The short labels Basis and Target below are separate
   * constants, so editing one pair leaves the other unchanged.
   */
  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL_BASIS_OLD = "Basis (proportioned)";
  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL_TARGET_OLD = "Target adjustment level";

  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL_BASIS = "Basis";
  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL_TARGET = "Target";

  /**
   * The three labels that follow name the adjustment level, area and unit choices on the general
   * settings. Error templates below receive such names as arguments instead of repeating them.
   */
  @UIText(Language.EN)
  public static final String ADJUSTMENT_LEVEL = "Adjustment level for consolidation postings";
  @UIText(Language.EN)
  public static final String CONSOLIDATION_AREA = "Consolidation area";
  @UIText(Language.EN)
  public static final String CONSOLIDATION_UNIT = "Consolidation unit";

  @UIText(Language.EN)
  public static final String ELIMINATION = "Elimination";

  /**
   * The label ends with a colon and pairs with the info text on the next constant, which describes
   * pairwise elimination. In that mode differences land on the second consolidation unit.
   */
  @UIText(Language.EN)
  public static final String INFO_ELIMINATE_COMBINATION_PAIR_LABEL = "Eliminate across all chosen accounts:";
  @UIText(Language.EN)
  public static final String INFO_ELIMINATE_COMBINATION_PAIR = "Choose all accounts and/or items you want to include in the elimination. The app will eliminate intercompany transactions between any pair of two consolidation units across all chosen accounts and will recognize any difference from elimination on the second consolidation unit.";

  /**
   * Counterpart of the pairwise mode. Accounts are split into seller and buyer sides, and
   * differences land on the buyer side.
   */
  @UIText(Language.EN)
  public static final String INFO_ELIMINATE_COMBINATION_RELATION_LABEL = "Eliminate between seller and buyer:";
  @UIText(Language.EN)
  public static final String INFO_ELIMINATE_COMBINATION_RELATION = "Choose all accounts and/or items to be included in the elimination and assign those accounts and items to either the seller or the buyer side of intercompany transactions. The app will eliminate seller accounts and respective buyer accounts based on intercompany partner information and will recognize any difference from elimination on the buyer side of the intercompany transaction. The app will create separate posting blocks for the elimination of a consolidation unit's transactions as seller and its transactions as buyer with any intercompany partner.";

  @UIText(Language.EN)
  public static final String SELLER = "Seller";
  @UIText(Language.EN)
  public static final String BUYER = "Buyer";

  /**
   * Column and field captions. Entries ending in a colon are labels placed before an input, and
   * the others are table or list headers.
   */
  @UIText(Language.EN)
  public static final String ACCOUNT = "Account";

  @UIText(Language.EN)
  public static final String ACCOUNT_LABEL = "Account:";

  @UIText(Language.EN)
  public static final String ACCOUNTS_OR_ITEMS = "Accounts or items";

  @UIText(Language.EN)
  public static final String ITEM = "Item";

  @UIText(Language.EN)
  public static final String DIFFERENCES = "Differences";

  /**
   * Info text and note for the differences area. The note states that the differences account
   * itself must not hold eliminable intercompany transactions.
   */
  @UIText(Language.EN)
  public static final String INFO_DIFFERENCES = "Choose an account for posting elimination differences.";

  @UIText(Language.EN)
  public static final String INFO_DIFFERENCES_NOTE = "The account itself may not contain intercompany transactions to be eliminated.";

  @UIText(Language.EN)
  public static final String DIFFERENCES_ACCOUNT_OLD = "Difference account";
  @UIText(Language.EN)
  public static final String DIFFERENCES_ACCOUNT_LABEL_OLD = "Difference account:";

  @UIText(Language.EN)
  public static final String TRANSACTION_TYPE = "Transaction type";
  @UIText(Language.EN)
  public static final String TRANSACTION_TYPE_LABEL = "Transaction type:";

  @UIText(Language.EN)
  public static final String DEFAULT_VALUES = "Default values";
  @UIText(Language.EN)
  public static final String DEVIATING_VALUES = "Deviating values";

  /**
   * Text shown for a company whose name is missing.
   */
  @UIText(Language.EN)
  public static final String MISSING_COMPANY_NAME = "Unknown company";

  @UIText(Language.EN)
  public static final String CONSOLIDATION_DIMENSION_ELEMENT = "Consolidation dimension element";

  @UIText(Language.EN)
  public static final String SETTINGS = "Settings";

  @UIText(Language.EN)
  public static final String REPORTS = "Reports";

  /**
   * Intro text above the eliminations table in the report.
   */
  @UIText(Language.EN)
  public static final String INFO_TABLE_CONSOLIDATION_ELIMINATIONS = "The following table shows all eliminations of intercompany income and expense performed in the above period.";

  /**
   * Takes three positional arguments. String.format(NAME_OF_REPORT, "A", "B", "C") yields "Report
   * ('A') for 'B' for 'C'".
   */
  @UIText(Language.EN)
  public static final String NAME_OF_REPORT = "Report ('%1$s') for '%2$s' for '%3$s'";
  @UIText(Language.EN)
  public static final String CONSOLIDATION_AREAS = "Consolidation areas included";
  @UIText(Language.EN)
  public static final String REPORT_PERIOD = "Reporting period";
  @UIText(Language.EN)
  public static final String YEAR_TO_DATE = "Year-to-date (based on fiscal year of consolidation area)";
  @UIText(Language.EN)
  public static final String CONSOLIDATED_FINANCIAL_STATEMENTS = "Consolidated financial statements";
  @UIText(Language.EN)
  public static final String CREATE_REPORT = "Create report";

  /**
   * In the validation templates from here on, %1$s is always the tab name. Most templates use %2$s
   * for the area within that tab.
   */
  @UIText(Language.EN)
  public static final String ERROR_MISSING_ADJUSTMENT_LEVEL = "On the '%1$s' tab, no element of type '%2$s' has been chosen for '%3$s'!";
  /**
   * The two adjustment level group errors put the element type at different positions, %2$s here
   * and %3$s in the next one. Arguments must follow each template's own order.
   */
  @UIText(Language.EN)
  public static final String ERROR_INVALID_CONFIG_ADJUSTMENT_LEVEL_GROUP = "The app configuration has become invalid because the data model has been changed. On the '%1$s' tab, please choose a new valid element of type '%2$s' as base adjustment level group!";
  @UIText(Language.EN)
  public static final String ERROR_INVALID_ADJUSTMENT_LEVEL_GROUP = "On the '%1$s' tab, the element '%2$s' chosen as base adjustment level group has become invalid. Please choose a new valid element of type '%3$s'!";
  /**
   * Filter error with three arguments: the tab and the two permitted element types.
   */
  @UIText(Language.EN)
  public static final String ERROR_FILTER_TABLE_EMPTY = "On the '%1$s' tab, no element of type '%2$s' or '%3$s' has been chosen for the filter option!";
  @UIText(Language.EN)
  public static final String ERROR_MISSING_ONE_SELECTION = "On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for '%4$s'!";

  /**
   * The _BUYER_SELLER variant inserts the table name at %3$s. That shifts the two element types to
   * %4$s and %5$s.
   */
  @UIText(Language.EN)
  public static final String ERROR_TABLE_EMPTY = "On the '%1$s' tab, in the '%2$s' area, the table is empty. Please choose at least one element of type '%3$s' or '%4$s'!";
  @UIText(Language.EN)
  public static final String ERROR_TABLE_EMPTY_BUYER_SELLER = "On the '%1$s' tab, in the '%2$s' area, the table '%3$s' is empty. Please choose at least one element of type '%4$s' or '%5$s'!";
  /**
   * The numeric suffix equals the placeholder count. The _6 variant adds the table name at %3$s,
   * so the element types move to %4$s and %5$s and the period type moves to %6$s.
   */
  @UIText(Language.EN)
  public static final String ERROR_ACCOUNT_OR_ITEM_WRONG_PERIOD_TYPE_5 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the table. Please choose an element of type '%3$s' or '%4$s' with period type '%5$s'!";
  @UIText(Language.EN)
  public static final String ERROR_ACCOUNT_OR_ITEM_WRONG_PERIOD_TYPE_6 = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen in the table '%3$s'. Please choose an element of type '%4$s' or '%5$s' with period type '%6$s'!";

  @UIText(Language.EN)
  public static final String ERROR_DIFFERENCE_ACCOUNT_WRONG_PERIOD_TYPE = "On the '%1$s' tab, in the '%2$s' area, a wrong element has been chosen. Please choose an element of type '%3$s' with period type '%4$s'!";

  /**
   * Five arguments. %3$s is a row reference and %4$s and %5$s are element types.
   */
  @UIText(Language.EN)
  public static final String ERROR_DEVIATING_ACCOUNT_ITEMS_NO_COMPANY_CHOSEN = "On the '%1$s' tab, in the '%2$s' area, for the intercompany relationship in row '%3$s' no element of type '%4$s' has been chosen for Company 2. Please choose an element of type '%5$s'!";
  /**
   * Eight arguments. The pair form joins the two relationship parties with "<->", and the
   * buyer/seller form on the next constant uses "->" to show direction.
   */
  @UIText(Language.EN)
  public static final String ERROR_DEVIATING_PAIR_PERIOD_TYPE_WRONG = "On the '%1$s' tab, in the '%2$s' area, a wrong element for the deviating element '%3$s' has been chosen for the intercompany relationship '%4$s' <-> '%5$s'. Please choose an element of type '%6$s' with period type '%7$s' for the deviating element '%8$s'!";
  @UIText(Language.EN)
  public static final String ERROR_DEVIATING_BUYER_SELLER_PERIOD_TYPE_WRONG = "On the '%1$s' tab, in the '%2$s' area, a wrong element for the deviating element '%3$s' has been chosen for the intercompany relationship '%4$s' -> '%5$s'. Please choose an element of type '%6$s' with period type '%7$s' for the deviating element '%8$s'!";

  /**
   * Same eight-argument layout for incomplete deviating values. The _PAIR template uses "<->" and
   * the _COMPANY template uses "->".
   */
  @UIText(Language.EN)
  public static final String ERROR_TABLE_DEVIATING_VALUES_INCOMPLETE_PAIR = "On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the deviating element '%4$s' for the intercompany relationship '%5$s' <-> '%6$s'. Please choose an element of type '%7$s' for the deviating element '%8$s'!";
  @UIText(Language.EN)
  public static final String ERROR_TABLE_DEVIATING_VALUES_INCOMPLETE_COMPANY = "On the '%1$s' tab, in the '%2$s' area, no element of type '%3$s' has been chosen for the deviating element '%4$s' for the intercompany relationship '%5$s' -> '%6$s'. Please choose an element of type '%7$s' for the deviating element '%8$s'!";
  /**
   * The duplicate-company template has four arguments with a row reference at %4$s. The
   * duplicate-relation template has only tab and area.
   */
  @UIText(Language.EN)
  public static final String ERROR_TABLE_DEVIATING_VALUES_DUPLICATE_COMPANY = "On the '%1$s' tab, in the '%2$s' area, the element of type '%3$s' has already been chosen for the intercompany relationship in row '%4$s'! Please choose different elements!";
  @UIText(Language.EN)
  public static final String ERROR_TABLE_DEVIATING_VALUES_DUPLICATE_RELATION = "On the '%1$s' tab, in the '%2$s' area, duplicate intercompany relationships exist. Please choose different elements or delete duplicates!";

  /**
   * The only error template with a plain %s, so it takes exactly one argument, the tab name.
   */
  @UIText(Language.EN)
  public static final String ERROR_REPORT_NO_CHECKBOX_SELECTED = "On the '%s' tab, at least one check box for the reporting period must be activated!";
  @UIText(Language.EN)
  public static final String ERROR_REPORT_TABLE_MISSING_ONE_ELEMENT = "On the '%1$s' tab, at least one element of type '%2$s' must be chosen for generating the report!";
  /**
   * Takes two tab names and, at %3$s, the excluded consolidation areas already joined into one
   * string.
   */
  @UIText(Language.EN)
  public static final String ERROR_REPORT_TABLE_NOT_PERMITTED_ELEMENT = "On the '%1$s' tab, please choose only consolidation areas which are not excluded by the filter option on the '%2$s' tab! Excluded but chosen consolidation areas are: '%3$s'";

  /**
   * Five arguments: tab, area, the duplicated account or item, and the two list names it was
   * chosen in.
   */
  @UIText(Language.EN)
  public static final String ERROR_DUPLICATE_ACCOUNT_ITEM_IN_RELATED_LIST_5 = "On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once. It has been chosen in the '%4$s' list as well as in the '%5$s' list. Please choose different elements!";
  /**
   * %4$s names the item that already contains the duplicated account or item at %3$s.
   */
  @UIText(Language.EN)
  public static final String ERROR_DUPLICATE_ACCOUNT_ITEM_4 = "On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once because it is already included in the item '%4$s'. Please choose different elements!";
  /**
   * The text uses %4$s before %3$s, so text order differs from argument order. Arguments (tab,
   * area, "Seller", "4711", "X") give "...the account or item '4711' occurs more than once in the
   * 'Seller' list because it is already included in the item 'X'...".
   */
  @UIText(Language.EN)
  public static final String ERROR_DUPLICATE_ACCOUNT_ITEM_5 = "On the '%1$s' tab, in the '%2$s' area, the account or item '%4$s' occurs more than once in the '%3$s' list because it is already included in the item '%5$s'. Please choose different elements!";
  /**
   * Six arguments. %4$s is the list where the element was chosen directly, and %5$s and %6$s are
   * the containing item and its list.
   */
  @UIText(Language.EN)
  public static final String ERROR_DUPLICATE_ACCOUNT_ITEM_IN_RELATED_LIST_6 = "On the '%1$s' tab, in the '%2$s' area, the account or item '%3$s' occurs more than once. It has been chosen in the '%4$s' list as well as included in the item '%5$s' selected in the '%6$s' list. Please choose different elements!";

  /**
   * Progress log texts. Only the posting message has a placeholder, one %s for the posting's
   * identifier.
   */
  @UIText(Language.EN)
  public static final String LOGGER_RETRIEVING_GROUP_DATA = "Retrieving group data...";
  @UIText(Language.EN)
  public static final String LOGGER_EXTRACTING_BASE_VALUES = "Extracting base values...";
  @UIText(Language.EN)
  public static final String LOGGER_PROCESSING_POSTING = "Processing posting '%s'...";
  @UIText(Language.EN)
  public static final String LOGGER_PROCESSING_ELIMINATIONS = "Processing eliminations...";
  @UIText(Language.EN)
  public static final String LOGGER_CREATING_POSTINGS = "Creating postings...";
  @UIText(Language.EN)
  public static final String LOGGER_CREATING_REPORTS = "Creating reports...";

  /**
   * Names for generated posting blocks. BLOCK_NAME_DIFFERENCES has the same text as DIFFERENCES
   * but is a separate constant, so the two can diverge independently.
   */
  @UIText(Language.EN)
  public static final String BLOCK_NAME_INTERCOMPANY_ELIMINATION = "Intercompany elimination";
  @UIText(Language.EN)
  public static final String BLOCK_NAME_DIFFERENCES = "Differences";

}
