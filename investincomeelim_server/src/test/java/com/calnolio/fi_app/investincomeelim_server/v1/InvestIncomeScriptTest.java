/*
 * Drives the investment-income elimination script end to end against an in-memory FiDataStore.
 * data() builds a group where parent P holds 80 % of S, and sets the model for distribution
 * elimination with default differences. Each test then changes data or settings and calls
 * execute(). execute() turns the model into settings, runs the script over first..MAR and flattens
 * every nonzero posted value into one pipe-joined string, so a test compares the whole posting at
 * once. The expected strings follow the order in which the store yields postings, blocks, lines
 * and months.
 */
package com.calnolio.fi_app.investincomeelim_server.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.actor.ActorAddress;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.IndividualNCITableEntry;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvestIncomeScriptTest {

    /**
     * All values lie in 2024; MAR is the last month of every run and also the default first month.
     */
    private static final MonthOfYear JAN = MonthOfYear.of(2024, 1), MAR = MonthOfYear.of(2024, 3);
    /**
     * The three P -> S elimination lines: P's income of -75000 reversed, 80 % of S's 100000
     * distribution (-80000) eliminated, and the gap 80000 - 75000 = 5000 posted to the default
     * difference account X with type T_X.
     */
    private static final String P_S = "P -> S: Distributions I P pS t 2024-03 75000|P -> S: Distributions D S pP T_DIV 2024-03 -80000|"
            + "P -> S: Differences X P pS T_X 2024-03 5000|";
    /**
     * Adds the reclassification of the remaining 20 %: 100000 - 80000 = 20000 is moved from S's
     * distribution account D to the non-controlling account N.
     */
    private static final String WORKED_EXAMPLE = P_S + "S: Reclassification D S pP T_DIV 2024-03 -20000|S: Reclassification N S pP T_DIV 2024-03 20000";

    private final FiDataStore store = new FiDataStore();
    private final InvestIncomeAssistantModel model = new InvestIncomeAssistantModel(AppVersion.of(1, 3, 0));
    /**
     * First month of the run. JUnit builds a new instance for each test, so only the test that
     * sets it to January sees another value.
     */
    private MonthOfYear first = MAR;

    /** The notes' worked example: P holds 80 % of S; P's dividend income -75000, S's distribution +100000 in March. */
    @BeforeEach
    void data() {
        // The store is installed before anything is created; all data below and the script run
        // read and write this one store.
        FiDataStore.install(store);
        store.group("G");
        store.dataLevel("ACT", JAN, MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        // Every account gets the same ledger and the same kind; whether an account counts as
        // income, distribution or target comes only from the model settings below.
        for (String account : List.of("I", "O", "X", "Y", "D", "N")) {
            store.account(account, "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        }
        for (String type : List.of("t", "T_DIV", "T_X")) {
            store.transactionType(type, null);
        }
        // L0 holds the booked values and is grouped as BASE, the model's basis; ELIM, created with
        // true, is the model's target level.
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.scope("SC", "G", "EUR", 1, "DIM");
        // P has no holder; S is 80 % held by P, which leaves 20 % to non-controlling interests.
        unit("P", AccountingMethod.FULL, 1, 0);
        unit("S", AccountingMethod.FULL, 1, 0.8);
        // The income is negative and the distribution positive, so each elimination line carries
        // the opposite sign.
        value("P", "I", "pS", "t", MAR, -75000);
        value("S", "D", "pP", "T_DIV", MAR, 100000);
        model.proportionedBaseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
        model.incomeFromInvestmentsCategories.inject(WOptional.of(store.namedRef("I")));
        model.distributionElimination.set(true);
        model.distributionCategories.inject(WOptional.of(store.namedRef("D")));
        model.distributionTransactionType.set(store.namedRef("T_DIV"));
        model.distributionNCITargetAccount.set(store.namedRef("N"));
        model.defaultDifferenceAccount.set(store.namedRef("X"));
        model.defaultDifferenceTransactionType.set(store.namedRef("T_X"));
        // Without a report scope the posting carries an empty report, as
        // reportIsBuiltForAChosenScopeOnly shows.
        model.reportConsolidationScopes.inject(WOptional.of(store.namedRef("SC")));
    }

    /** A unit of scope SC from January, with P's quota in it unless that is 0. */
    private void unit(String code, AccountingMethod method, double quota, double quotaOfP) {
        // The first code is the investment and the second its investor, so directQuota(cX, cP,
        // ...) gives P's share of X; e.g. unit("S", FULL, 1, 0.8) makes P own 80 % of S from
        // January.
        store.unit(code, "SC", "c" + code, "p" + code);
        store.accountingChange(code, JAN, Moment.START_OF_PERIOD, method, quota);
        if (quotaOfP > 0) {
            store.directQuota("c" + code, "cP", JAN, Moment.START_OF_PERIOD, quotaOfP);
        }
    }

    private void value(String unit, String account, String partner, String type, MonthOfYear month, long value) {
        // Every value is booked on data level ACT and on L0, the level inside the BASE group.
        store.value("ACT", unit, account, partner, type, "L0", month, value);
    }

    /** Runs the script on the model's settings; a line per posted value: "block: issue's first word, account, unit, partner, type, month, value". */
    private String execute() {
        // The run covers first..MAR of data level ACT for group G under the script name IIE.
        AssistantScriptConfig config = new AssistantScriptConfig(model.toSettings(new AssistantExecutionContext(store.ref("G"),
                store.ref("ACT"))).get(), store.ref("G"), store.ref("ACT"), MonthOfYearInterval.of(first, MAR), "IIE",
                store.masterCapable("IIE"));
        // A non-null failure stops the test here rather than comparing an empty posting.
        assertNull(new InvestIncomeScript(ActorAddress.of("IIE")).execute(config, "IIE").failure());
        List<String> lines = new ArrayList<>();
        for (Posting posting : store.postings.keySet()) {
            for (PostingBlock block : posting.blocks().values()) {
                for (PostingLine line : block.lineLookup().values()) {
                    PostingLine.Key k = line.key;
                    for (RMap.Entry<MonthOfYear, Long> value : line.values()) {
                        // Zero values are skipped, so lines that net to zero never appear in the
                        // expected strings.
                        if (value.value() != 0) {
                            // Only the first word of the issue text is kept, e.g. Distributions,
                            // Differences, Reclassification or Profit.
                            lines.add(String.format("%s: %s %s %s %s %s %s %d", block.name, k.issue.split(" ")[0], k.categoryRef,
                                    k.accountingUnitRef, k.partnerItemRef, k.transactionTypeRef, value.key(), value.value()));
                        }
                    }
                }
            }
        }
        return String.join("|", lines);
    }

    @Test
    void executePostsTheWorkedExample() {
        assertEquals(WORKED_EXAMPLE, execute());
        // The posting is named after the script and the scope: IIE (SC).
        assertEquals("IIE (SC)", store.postings.keySet().iterator().next().name);
    }

    @Test
    void reportIsBuiltForAChosenScopeOnly() {
        execute();
        String report = store.postings.values().iterator().next().toString();
        assertTrue(report.contains("Report ('Consolidated financial statements') for 'IIE' for 'SC'"), report);
        // The report groups by block and unit. P's 80000 is I 75000 plus X 5000, S's -80000 is its
        // eliminated distribution, and the reclassification nets S to 0 with D -20000 and N 20000.
        assertTrue(report.matches("(?s).*P -> S +0\n +P +80000\n +I +75000\n +X +5000\n +S +-80000\n +D +-80000\n"
                + " +Reclassification to non-controlling interests *\n +S +0\n +D +-20000\n +N +20000\n.*"), report);
        // With no scope chosen, the same run leaves the posting's value an empty list.
        model.reportConsolidationScopes.clear();
        execute();
        assertEquals(List.of(), store.postings.values().iterator().next());
    }

    @Test
    void sharesFollowTheAccountingMethodOfEachHolding() {
        // A will hold 10 % of S. P holds Q at 50 % with proportional consolidation and E at 25 %
        // with the equity method.
        unit("A", AccountingMethod.FULL, 1, 0);
        unit("Q", AccountingMethod.PROPORTIONAL, 0.5, 0.5);
        unit("E", AccountingMethod.EQUITY, 0.25, 0.25);
        store.directQuota("cS", "cA", JAN, Moment.START_OF_PERIOD, 0.1);
        value("A", "I", "pS", "t", MAR, -10000);
        value("P", "I", "pQ", "t", MAR, -20000);
        value("Q", "D", "pP", "T_DIV", MAR, 20000);
        value("P", "I", "pE", "t", MAR, -5000);
        value("E", "D", "pP", "T_DIV", MAR, 20000);
        // A's -10000 income meets exactly 10 % of S's 100000, so there is no difference line. Q's
        // 20000 distribution is eliminated against P's 20000 income. E, held at equity, gets no
        // line. S's reclassification shrinks to 100 % - 80 % - 10 % = 10 %, i.e. 10000.
        assertEquals(P_S + "A -> S: Distributions I A pS t 2024-03 10000|"
                + "A -> S: Distributions D S pP T_DIV 2024-03 -10000|P -> Q: Distributions I P pQ t 2024-03 20000|"
                + "P -> Q: Distributions D Q pP T_DIV 2024-03 -20000|S: Reclassification D S pP T_DIV 2024-03 -10000|"
                + "S: Reclassification N S pP T_DIV 2024-03 10000", execute());
    }

    @Test
    void transferVariantEliminatesTransfersOfTheDominantShareholderWithoutDifferences() {
        unit("A", AccountingMethod.FULL, 1, 0);
        store.directQuota("cS", "cA", JAN, Moment.START_OF_PERIOD, 0.1);
        value("A", "I", "pS", "t", MAR, -5000);
        value("S", "O", "pP", "t", MAR, 75000);
        model.transferElimination.set(true);
        model.profitOrLossTransferredCategories.inject(WOptional.of(store.namedRef("O")));
        // Only P gets a Profit block, against S's 75000 transfer; A's -5000 income and S's
        // distribution give no lines.
        assertEquals("P -> S: Profit I P pS t 2024-03 75000|P -> S: Profit O S pP t 2024-03 -75000", execute());
    }

    /** S pays compensation to its minority and receives B's profit transfer, and distributes to P: each kind is reclassified once. */
    @Test
    void aUnitWithCompensationAndADistributionGetsBothReclassifications() {
        // S holds 60 % of B; S's -5000 income from B and B's 5000 transfer to S form the S -> B
        // block.
        unit("B", AccountingMethod.FULL, 1, 0);
        store.directQuota("cB", "cS", JAN, Moment.START_OF_PERIOD, 0.6);
        value("S", "I", "pB", "t", MAR, -5000);
        value("B", "O", "pS", "t", MAR, 5000);
        // Y carries S's 1000 compensation with partner -, which the reclassification moves to M.
        value("S", "Y", "-", "t", MAR, 1000);
        store.account("M", "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        model.transferElimination.set(true);
        model.profitOrLossTransferredCategories.inject(WOptional.of(store.namedRef("O")));
        model.profitOrLossCompensationNCICategories.inject(WOptional.of(store.namedRef("Y")));
        model.profitOrLossNCITargetAccount.set(store.namedRef("M"));
        // The distribution reclassification (D to N, 20000) and the compensation reclassification
        // (Y -1000 to M 1000) each appear exactly once under S.
        assertEquals(P_S + "S -> B: Profit I S pB t 2024-03 5000|S -> B: Profit O B pS t 2024-03 -5000|S: Reclassification D S pP T_DIV 2024-03 -20000|"
                + "S: Reclassification N S pP T_DIV 2024-03 20000|S: Reclassification Y S - t 2024-03 -1000|S: Reclassification M S - t 2024-03 1000", execute());
    }

    @Test
    void individualNciPercentageOrAmountAndADeviatingDifferenceAccount() {
        // cS's individual entry replaces the master data's 20 %. With 25 % left to non-controlling
        // interests, 75000 is eliminated, which exactly matches P's income, so there is no
        // difference line.
        model.distributionNCIMethod.set(DistributionNCIMethod.INDIVIDUAL_CONFIGURATION);
        IndividualNCITableEntry entry = new IndividualNCITableEntry().investment(store.namedRef("cS")).percentage(0.25);
        model.individualNCITableEntries.inject(entry);
        assertEquals("P -> S: Distributions I P pS t 2024-03 75000|P -> S: Distributions D S pP T_DIV 2024-03 -75000|"
                + "S: Reclassification D S pP T_DIV 2024-03 -25000|S: Reclassification N S pP T_DIV 2024-03 25000", execute());
        // A percentage of 0 with an amount of 300 makes the reclassification 30000 here. That
        // leaves 70000 eliminated, and the gap 70000 - 75000 = -5000 goes to the deviating row's Y
        // and t instead of X and T_X.
        entry.percentage(0).amount(300);
        SimpleEntry deviating = new SimpleEntry();
        deviating.setDifferencesAccount(store.namedRef("Y"));
        deviating.setDifferencesTransactionType(store.namedRef("t"));
        model.deviatingDifferenceAccountAndTransactionTypes.inject(new Entry(store.namedRef("cP"), store.namedRef("cS"), deviating));
        assertEquals("P -> S: Distributions I P pS t 2024-03 75000|P -> S: Distributions D S pP T_DIV 2024-03 -70000|"
                + "P -> S: Differences Y P pS t 2024-03 -5000|S: Reclassification D S pP T_DIV 2024-03 -30000|"
                + "S: Reclassification N S pP T_DIV 2024-03 30000", execute());
    }

    @Test
    void shiftToLastPeriodPostsEveryMonthInTheMonthTheUnitLeaves() {
        first = JAN;
        // S leaves at the start of March, so a run from January sees S's January and February
        // values.
        store.accountingChange("S", MAR, Moment.START_OF_PERIOD, AccountingMethod.NONE, 0);
        value("P", "I", "pS", "t", JAN, -8000);
        value("S", "D", "pP", "T_DIV", JAN, 10000);
        value("P", "I", "pS", "t", JAN.next(), -67000);
        value("S", "D", "pP", "T_DIV", JAN.next(), 90000);
        // January and February sum to -8000 - 67000 = -75000 and 10000 + 90000 = 100000. With the
        // shift every line lands in March, so the output equals WORKED_EXAMPLE.
        model.periodShift.set(PeriodShift.SHIFT_TO_LAST_PERIOD);
        assertEquals(WORKED_EXAMPLE, execute());
    }
}
