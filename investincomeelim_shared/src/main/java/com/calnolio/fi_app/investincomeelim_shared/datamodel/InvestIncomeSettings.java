/*
 * Lists the settings of the investment income elimination as enum constants, each carrying a fixed
 * string key under the "investIncomeElim." prefix, which fieldName exposes.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.base.superjava.EnhancedBySuperJava;

@EnhancedBySuperJava
public enum InvestIncomeSettings {
    /**
     * Key text does not always echo the constant name, as with
     * INVEST_BASE_ADJUSTMENT_LEVEL_PROPORTIONED and "baseLayerProportioned", so matching must use
     * the exact string.
     */
    INVEST_POSTING_SHIFT("investIncomeElim.postingShift"),
    INVEST_BASE_ADJUSTMENT_LEVEL_PROPORTIONED("investIncomeElim.baseLayerProportioned"),
    INVEST_TARGET_ADJUSTMENT_LEVEL("investIncomeElim.target"),
    INVEST_CONSOLIDATION_UNITS_FILTER("investIncomeElim.consolidationUnitsFilter"),
    INVEST_CONSOLIDATION_UNITS_LIST("investIncomeElim.consolidationUnitsList"),
    INVEST_INCOME_FROM_INVESTMENTS_CATEGORIES("investIncomeElim.incomeFromInvestmentsCategory"),
    /**
     * These two keys contain an underscore, "function_transfer" and "function_distribution",
     * unlike the camel case of the other keys.
     */
    TRANSFER_ELIMINATION("investIncomeElim.function_transfer"),
    DISTRIBUTION_ELIMINATION("investIncomeElim.function_distribution"),

    INVEST_DEFAULT_DIFFERENCE_ACCOUNT("investIncomeElim.defaultDifferenceAccount"),
    INVEST_DEFAULT_DIFFERENCE_TRANSACTION_TYPE("investIncomeElim.defaultDifferencesTransactionType"),
    INVEST_DEVIATING_DIFFERENCES("investIncomeElim.deviatingDifferences"),

    INVEST_PROFIT_OR_LOSS_TRANSFERRED_CATEGORIES("investIncomeElim.profitOrLossTransferredCategory"),
    INVEST_PROFIT_OR_LOSS_NCI_CATEGORIES("investIncomeElim.profitOrLossNciCategory"),
    INVEST_PROFIT_OR_LOSS_NCI_ACCOUNT_TARGET("investIncomeElim.profitOrLossNciTargetAccount"),
    INVEST_DISTRIBUTION_CATEGORY("investIncomeElim.distributionCategory"),
    INVEST_DISTRIBUTION_TRANSACTION_TYPE("investIncomeElim.distributionTransactionType"),
    INVEST_DISTRIBUTION_NCI_ACCOUNT("investIncomeElim.distributionNCIAccount"),
    INVEST_DISTRIBUTION_NCI_METHOD("investIncomeElim.distributionNCIMethod"),
    /**
     * The key here is "distributionIndividualNCI", which does not follow the constant's name.
     */
    INVEST_DEVIATING_NCI_DISTRIBUTION("investIncomeElim.distributionIndividualNCI"),

    INVEST_REPORT_CONSOLIDATION_SCOPES("investIncomeElim.reportConsScopes"),
    INVEST_INCLUDE_YDOC_REPORT("investIncomeElim.includeYdocReport"),
    INVEST_CONSIDER_REPORTS_BASED_ON_FISCAL_YEAR("investIncomeElim.considerReportsBasedOnFiscalYear"),
    INVEST_CONSIDER_REPORTS_BASED_ON_FINANCIAL_STATEMENT("investIncomeElim.considerReportsBasedOnFinancialStatement");

    /**
     * Public and final, and set once per constant by the constructor; the enum itself has no
     * reverse lookup from key to constant.
     */
    public final String fieldName;

    InvestIncomeSettings(String fieldName){
        this.fieldName = fieldName;
    }
}
