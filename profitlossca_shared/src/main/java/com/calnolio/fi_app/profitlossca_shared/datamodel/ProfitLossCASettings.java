/*
 * Lists the profit and loss setting keys as enum constants, each bound to one dotted key string
 * with the prefix profitLossCA. The final field fieldName holds that string and is set once by the
 * constructor, so code can name a setting through its constant instead of repeating the literal.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import com.calnolio.base.superjava.EnhancedBySuperJava;

/**
 * collect here all settings values which are used in profit and loss
 */
@EnhancedBySuperJava
public enum ProfitLossCASettings {

	/**
	 * The key strings identify the settings, not the constant names. Renaming a constant keeps its
	 * key, but editing a string changes which setting the constant refers to. No two constants
	 * share a key string.
	 */
	PROFIT_LOSS_CA_BASE_LAYER("profitLossCA.baseLayer"),
	PROFIT_LOSS_CA_TARGET_ADJUSTMENT_LEVEL("profitLossCA.target"),
	PROFIT_LOSS_CA_POSTING_SHIFT("profitLossCA.postingShift"),
	PROFIT_LOSS_CA_CONSOLIDATION_UNITS_FILTER("profitLossCA.consolidationUnitsFilter"),
	PROFIT_LOSS_CA_CONSOLIDATION_UNITS("profitLossCA.consolidationUnitsList"),
	/**
	 * Here the key string does not echo the constant name: this elimination account uses
	 * interimResultPLAccount, and the current assets category constant two lines below uses
	 * BSCategory.
	 */
	PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT("profitLossCA.interimResultPLAccount"),
	PROFIT_LOSS_CA_ELIMINATION_IN_PL_ACCOUNT_TRANSACTION_TYPE("profitLossCA.interimResultPLAccountTransactionType"),
	PROFIT_LOSS_CA_CURRENT_ASSETS_CATEGORY_TRANSACTION_TYPE("profitLossCA.BSCategory"),

	/**
	 * In the reclassification and deferred tax groups, each account key is paired with a key
	 * ending in TransactionType. The keys reclassBS, reclassPL and deferredTax stand alone without
	 * such a partner.
	 */
	PROFIT_LOSS_CA_RECLASS_BS("profitLossCA.reclassBS"),
	PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT("profitLossCA.reclassBSAccount"),
	PROFIT_LOSS_CA_RECLASS_BS_ACCOUNT_TRANSACTION_TYPE("profitLossCA.reclassBSAccountTransactionType"),
	PROFIT_LOSS_CA_RECLASS_PL("profitLossCA.reclassPL"),
	PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT("profitLossCA.reclassPLDebitAccount"),
	PROFIT_LOSS_CA_RECLASS_PL_DEBIT_ACCOUNT_TRANSACTION_TYPE("profitLossCA.reclassPLDebitAccountTransactionType"),
	PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT("profitLossCA.reclassPLCreditAccount"),
	PROFIT_LOSS_CA_RECLASS_PL_CREDIT_ACCOUNT_TRANSACTION_TYPE("profitLossCA.reclassPLCreditAccountTransactionType"),
	PROFIT_LOSS_CA_DEFERRED_TAX("profitLossCA.deferredTax"),
	PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT("profitLossCA.deferredTaxAssetsBSAccount"),
	PROFIT_LOSS_CA_DEFERRED_TAX_ASSETS_BS_ACCOUNT_TRANSACTION_TYPE("profitLossCA.deferredTaxAssetsBSAccountTransactionType"),
	PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT("profitLossCA.deferredTaxLiabilitiesBSAccount"),
	PROFIT_LOSS_CA_DEFERRED_TAX_LIABILITIES_BS_ACCOUNT_TRANSACTION_TYPE("profitLossCA.deferredTaxLiabilitiesBSAccountTransactionType"),
	PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT("profitLossCA.deferredTaxIncomePLAccount"),
	PROFIT_LOSS_CA_DEFERRED_TAX_PL_INCOME_ACCOUNT_TRANSACTION_TYPE("profitLossCA.deferredTaxIncomePLAccountTransactionType"),
	PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT("profitLossCA.deferredTaxExpensePLAccount"),
	PROFIT_LOSS_CA_DEFERRED_TAX_PL_EXPENSE_ACCOUNT_TRANSACTION_TYPE("profitLossCA.deferredTaxExpensePLAccountTransactionType"),

	PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE("profitLossCA.intercompanyPLRate"),
	PROFIT_LOSS_CA_DEFERRED_TAX_RATE("profitLossCA.deferredTaxRate"),
	PROFIT_LOSS_CA_RECLASS_PL_RATE("profitLossCA.reclassPLRate"),
	PROFIT_LOSS_CA_DEVIATING_INTERCOMPANY_PL_RATE("profitLossCA.deviatingIntercompanyPLRate"),
	PROFIT_LOSS_CA_DEVIATING_RECLASS_PL_RATE("profitLossCA.deviatingReclassPLRate"),
	PROFIT_LOSS_CA_DEVIATING_DEFERRED_TAX_RATE("profitLossCA.deviatingDeferredTaxRate"),
	/**
	 * The parameter origin constant maps to the key parametersFromStatisticalLedger. Each of the
	 * three rate account keys after it ends in FromStatisticalLedger, unlike their constant names.
	 */
	PROFIT_LOSS_CA_PARAMETER_ORIGIN("profitLossCA.parametersFromStatisticalLedger"),
	PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE_ACCOUNT("profitLossCA.intercompanyPLRateAccountFromStatisticalLedger"),
	PROFIT_LOSS_CA_DEFERRED_TAX_RATE_ACCOUNT("profitLossCA.deferredTaxRateAccountFromStatisticalLedger"),
	PROFIT_LOSS_CA_RECLASS_PL_RATE_ACCOUNT("profitLossCA.reclassPLRateAccountFromStatisticalLedger");


	public final String fieldName;


	ProfitLossCASettings(String fieldName) {
		this.fieldName = fieldName;
	}


}
