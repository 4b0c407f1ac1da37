package com.calnolio.fi_app.inex_shared.datamodel;

import com.calnolio.base.superjava.EnhancedBySuperJava;

/**
 * Each fieldName is the exact key for its value in the stored config, so renaming one leaves
 * values saved under the old key unread. Keys start with either inExElim or inexElim, and the case
 * must be kept.
 */
@EnhancedBySuperJava
public enum InexSettings {

	/** The adjustment level whose balance will be used as the reference for differences to be posted. **/
	INEX_BASE_LAYER_REF("inExElim.baseLayer"),

	/** The adjustment level to which the differences will be posted. **/
	INEX_TARGET_ADJUSTMENT_LEVEL_REF("inExElim.target"),

	/**
	 * Defines by how many periods the postings should be moved to prevent them from being overwritten (negative =
	 * earlier in time, positive = later).
	 */
	INEX_PERIOD_SHIFT("inExElim.postingShift"),

	/**
	 * Specifies how to find counterparts (originals) for differences. Can be by categories of both accounts (pair
	 * combination) per scope, or by explicit intercompany relationship.<br>
	 * Values are defined in {@link com.calnolio.fi_api.relation.CombinationType}.
	 */
	INEX_COMBINATION_TYPE("inExElim.combinationType"),

	/** Default account for differences. **/
	INEX_DEFAULT_DIFFERENCE_ACCOUNT_REF("inExElim.defaultDifferencePLAccount"),

	/** Default transaction type for differences. **/
	INEX_DEFAULT_DIFFERENCE_TRANSACTION_TYPE_REF("inExElim.defaultDifferencePLAccountTransactionType"),

	/** A list of accounts and transaction types overriding the defaults for specific scope combinations. **/
	INEX_DEVIATING_DIFFERENCES("inExElim.deviatingDifferences"),

	/**
	 * A list of PL category refs used for pair combination, i.e. whether both sides point to the same category or not.
	 */
	INEX_PAIR_CATEGORY_REFS("inExElim.pairCategories"),

	/** A list of PL category refs of producers used for intercompany relationship evaluation. **/
	INEX_PRODUCER_CATEGORY_REFS("inExElim.sellerCategories"),

	/** A list of PL category refs of consumers used for intercompany relationship evaluation. **/
	INEX_CONSUMER_CATEGORY_REFS("inExElim.buyerCategories"),

	/** Use inclusion or exclusion filtering of consolidation units in the script **/
	INEX_CONSOLIDATION_UNIT_FILTER("inExElim.consolidationUnitsFilter"),

	/** Includes or excludes these consolidation units **/
	INEX_CONSOLIDATION_UNIT_LIST("inExElim.consolidationUnitsList"),

	/** Debug report consolidation scope list **/
	INEX_REPORT_CONSOLIDATION_SCOPES("inexElim.reportConsScopes"),

	/** Debug option to generate an additional YDOC report **/
	INEX_INCLUDE_YDOC_REPORT("inexElim.includeYdocReport"),

	/** Whether to evaluate the reports with the evaluation period of the fiscal year of the target posting date **/
	INEX_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR("inexElim.considerReportsBasedOnFiscalYear"),

	/**
	 * Read by InexConfig as a boolean with no default. Like the other report keys, it uses the
	 * lowercase inexElim prefix.
	 */
	INEX_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT("inexElim.considerReportsBasedOnFinancialStatement");

	/**
	 * Public so InexConfig can pass it straight to value lookups.
	 */
	public final String fieldName;

	private InexSettings(String fieldName) {
		this.fieldName = fieldName;
	}
}
