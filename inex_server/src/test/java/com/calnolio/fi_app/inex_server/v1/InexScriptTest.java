/*
 * Runs the intercompany elimination scripts InexScriptV1 and InexScriptV2 against an in-memory
 * FiDataStore and compares the postings they save with expected text. Each test starts from the
 * store and model built in data(), changes a few settings or adds values, and then calls run or
 * execute. run renders the saved posting block by block, so a whole result compares as one string.
 * The tests cover pair and seller-to-buyer combination, differences already on the target level,
 * deviating difference accounts per relation, attached reports, and a scope that has only earlier
 * eliminations.
 */
package com.calnolio.fi_app.inex_server.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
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
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_api.values.posting.ReportContainer;
import com.calnolio.fi_app.inex_server.v2.InexScriptV2;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The worked example of the notes: scope S, units A (lower oid) and B, REV -1000/-100 on A, EXP +950/+400 on B. */
class InexScriptTest {

    /**
     * Both scripts book these eliminations for the base values, and each line negates its value:
     * A's REV -1000 in January becomes 1000, and B's EXP 400 in February becomes -400. The lines
     * net to 50 in January and -300 in February, which are the amounts the difference lines must
     * offset.
     */
    private static final String ELIMINATIONS = "I REV A pB TREV 1 1000\nI REV A pB TREV 2 100\nI EXP B pA TEXP 1 -950\nI EXP B pA TEXP 2 -400\n";

    /**
     * JUnit creates a new instance for each test, so every test gets a fresh store and model;
     * data() fills them and single tests then change them.
     */
    private final FiDataStore store = new FiDataStore();
    private final InexAssistantModel model = new InexAssistantModel(AppVersion.of(1, 0, 2));

    @BeforeEach
    void data() {
        // Installs this instance's store before any data is added, so the data built below and the
        // postings the script saves both go to this store.
        FiDataStore.install(store);
        store.group("G");
        store.dataLevel("ACT", MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        // Each account gets a transaction type named T plus its code; value() and expected lines
        // such as TREV and TDIFF depend on that naming.
        for (String code : List.of("REV", "EXP", "DIFF", "DIFF2")) {
            store.account(code, "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
            store.transactionType("T" + code, null);
        }
        // ELIM, created with the flag set, is the target level the eliminations go to; L0 holds
        // the base values and is the only level in the BASE group.
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.scope("S", "G", "EUR", 1, "DIM");
        // Units get company codes c plus unit and partners p plus unit, so a value on A with
        // partner pB is A's side of the A-B relation; C only has values in the deviating-account
        // test.
        for (String unit : List.of("A", "B", "C")) {
            store.unit(unit, "S", "c" + unit, "p" + unit);
            store.accountingChange(unit, MonthOfYear.of(2024, 1), Moment.START_OF_PERIOD, AccountingMethod.FULL, 1);
        }
        // A's revenue and B's expense against each other in January and February; the target level
        // stays empty until a test adds to it.
        value("A", "REV", "pB", "L0", 1, -1000);
        value("A", "REV", "pB", "L0", 2, -100);
        value("B", "EXP", "pA", "L0", 1, 950);
        value("B", "EXP", "pA", "L0", 2, 400);
        model.baseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
        // REV and EXP are both pair categories and, split by role, the producer and consumer
        // categories used once the combination type is switched to intercompany relationship.
        model.pairCategoryRefs.inject(WOptional.of(store.namedRef("REV")));
        model.pairCategoryRefs.inject(WOptional.of(store.namedRef("EXP")));
        model.producerCategoryRefs.inject(WOptional.of(store.namedRef("REV")));
        model.consumerCategoryRefs.inject(WOptional.of(store.namedRef("EXP")));
        // The default difference account and type, used for every relation that has no deviating
        // entry.
        model.defaultDifferenceAccountRef.set(store.namedRef("DIFF"));
        model.defaultDifferenceTransactionTypeRef.set(store.namedRef("TDIFF"));
    }

    /**
     * Books one 2024 value on data level ACT with the account's own T-prefixed transaction type.
     */
    private void value(String unit, String account, String partner, String level, int month, long amount) {
        store.value("ACT", unit, account, partner, "T" + account, level, MonthOfYear.of(2024, month), amount);
    }

    /** Runs the script on months first..last; each block prints as its name, then "issue account unit partner tt month amount" lines. */
    private String run(InexScriptV1 script, int first, int last) {
        // Fails unless the only message is that the posting IC S was saved.
        assertEquals("[The posting 'IC S' has been saved.]", execute(script, first, last));
        StringBuilder lines = new StringBuilder();
        // Reads the first key of the store's posting-to-reports map; blocks and lines come out in
        // the order their maps iterate, and the expected strings fix that order.
        for (PostingBlock block : store.postings.keySet().iterator().next().blocks().values()) {
            lines.append(block.name).append('\n');
            for (PostingLine line : block.lineLookup().values()) {
                PostingLine.Key k = line.key;
                for (RMap.Entry<MonthOfYear, Long> value : line.values()) {
                    lines.append(value.value() == 0 ? "" : String.join(" ", k.issue.substring(0, 1), "" + k.categoryRef, "" + k.accountingUnitRef,
                            "" + k.partnerItemRef, "" + k.transactionTypeRef, value.key().month() + " " + value.value() + "\n"));
                }
            }
        }
        return lines.toString();
    }

    private String execute(InexScriptV1 script, int first, int last) {
        // Settings come from the model for group G and data level ACT; the period is months first
        // to last of 2024 and the posting name is IC.
        AssistantScriptConfig config = new AssistantScriptConfig(model.toSettings(new AssistantExecutionContext(store.ref("G"), store.ref("ACT"))).get(),
                store.ref("G"), store.ref("ACT"), MonthOfYearInterval.of(MonthOfYear.of(2024, first), MonthOfYear.of(2024, last)), "IC",
                store.masterCapable("IC"));
        // Returns only the messages as text; callers read the saved postings back from the store.
        return script.execute(config, "IC").get().messages.toString();
    }

    @Test
    void executeBooksEliminationsAndDifferences() {
        // Pair combination with V1: the differences are -50 in January and 300 in February. V1
        // books January's -50 on A, then 50 on A and 250 on B in February, so over both months A
        // nets to 0 and B holds 250, the year-to-date difference of REV 1100 against EXP 1350.
        assertEquals("A <-> B\n" + ELIMINATIONS + "D DIFF A pB TDIFF 1 -50\nD DIFF A pB TDIFF 2 50\nD DIFF B pA TDIFF 2 250\n",
                run(new InexScriptV1(ActorAddress.of("V1")), 1, 2));
        // V2 books the same monthly differences, -50 and 300, all on B.
        assertEquals("A <-> B\n" + ELIMINATIONS + "D DIFF B pA TDIFF 1 -50\nD DIFF B pA TDIFF 2 300\n", run(new InexScriptV2(ActorAddress.of("V2")), 1, 2));
        // Seller to buyer, with REV as seller and EXP as buyer category: both versions then put
        // every difference on B, and the block is named A -> B instead of A <-> B.
        model.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        String sellerToBuyer = "A -> B\n" + ELIMINATIONS + "D DIFF B pA TDIFF 1 -50\nD DIFF B pA TDIFF 2 300\n";
        assertEquals(sellerToBuyer, run(new InexScriptV1(ActorAddress.of("V1")), 1, 2));
        assertEquals(sellerToBuyer, run(new InexScriptV2(ActorAddress.of("V2")), 1, 2));
    }

    @Test
    void v1KeepsTheYearsLeaderFromTheTargetLevel() {
        // January is already eliminated on the target level, including V1's difference of -50 on
        // A, and only February is run.
        value("A", "REV", "pB", "ELIM", 1, 1000);
        value("B", "EXP", "pA", "ELIM", 1, -950);
        value("A", "DIFF", "pB", "ELIM", 1, -50);
        // February alone gives the same lines as the full run in the first test, so the January
        // difference on A is taken from the target level and balanced by 50 on A, which leaves 250
        // on B.
        assertEquals("A <-> B\nI REV A pB TREV 2 100\nI EXP B pA TEXP 2 -400\nD DIFF A pB TDIFF 2 50\nD DIFF B pA TDIFF 2 250\n",
                run(new InexScriptV1(ActorAddress.of("V1")), 2, 2));
    }

    @Test
    void deviatingDifferenceAccountAppliesToItsRelationOnly() {
        // A second relation, B-C, in January: revenue -500 on B and expense 480 on C.
        value("B", "REV", "pC", "L0", 1, -500);
        value("C", "EXP", "pB", "L0", 1, 480);
        SimpleEntry deviating = new SimpleEntry();
        deviating.setDifferencesAccount(store.namedRef("DIFF2"));
        deviating.setDifferencesTransactionType(store.namedRef("TDIFF2"));
        // The entry names cB first and cA second, yet it applies to the A-B relation, whose block
        // comes first.
        model.deviatingDifferenceAccountAndTransactionTypes.inject(new Entry(store.namedRef("cB"), store.namedRef("cA"), deviating));
        String lines = run(new InexScriptV2(ActorAddress.of("V2")), 1, 2);
        // A-B uses DIFF2 and TDIFF2, while B-C keeps the defaults: its eliminations 500 and -480
        // leave 20, which -20 on C offsets.
        assertTrue(lines.endsWith("D DIFF2 B pA TDIFF2 1 -50\nD DIFF2 B pA TDIFF2 2 300\nB <-> C\nI REV B pC TREV 1 500\n"
                + "I EXP C pB TEXP 1 -480\nD DIFF C pB TDIFF 1 -20\n"), lines);
    }

    @Test
    void reportsAreAttachedToThePosting() {
        model.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        model.includeYdocReport.set(true);
        model.considerReportsBasedOnFiscalYear.set(true);
        model.considerReportsBasedOnFinancialStatement.set(true);
        model.reportConsolidationScopes.inject(WOptional.of(store.namedRef("S")));
        // A January elimination of 1000 on the target level, added before only February is run.
        value("A", "REV", "pB", "ELIM", 1, 1000);
        run(new InexScriptV1(ActorAddress.of("V1")), 2, 2);
        List<ReportContainer> reports = store.postings.values().iterator().next();
        // One report for each basis switched on: year to date first, then financial statement.
        assertEquals(2, reports.size());
        // The year-to-date report adds the 1000 already on the target level to February's 100, so
        // A shows 1100 and the relation 1100 - 100 = 1000; B's -100 is EXP -400 plus DIFF 300. The
        // (?s) flag lets .* span lines.
        assertTrue(reports.get(0).toString().matches("(?s)Report \\('YTD'\\) for 'IC' for 'S'.*Table \\(IC_RELATION\\)\n +A -> B +1000\n"
                + " +A +1100\n +REV +1100\n +B +-100\n +EXP +-400\n +DIFF +300\n.*"), reports.get(0)::toString);
        // The financial-statement report shows only February: A 100 and B -100, so the relation
        // sums to 0.
        assertTrue(reports.get(1).toString().matches("(?s)Report \\('Consolidated financial statements'\\) for 'IC' for 'S'.*A -> B +0\n"
                + " +A +100\n +REV +100\n +B +-100\n +EXP +-400\n +DIFF +300\n.*"), reports.get(1)::toString);
    }

    /** Scope T has no values in the period, only eliminations on the target level in January: an empty posting with a YTD report of them. */
    @Test
    void aScopeWithOnlyEarlierEliminationsGetsItsYtdReportAndTheOtherScopeStillPosts() {
        model.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        model.includeYdocReport.set(true);
        model.considerReportsBasedOnFiscalYear.set(true);
        model.reportConsolidationScopes.inject(WOptional.of(store.namedRef("S")));
        // A second scope T, also chosen for reports, with its own units D and E.
        store.scope("T", "G", "EUR", 1, "DIM");
        model.reportConsolidationScopes.inject(WOptional.of(store.namedRef("T")));
        for (String unit : List.of("D", "E")) {
            store.unit(unit, "T", "c" + unit, "p" + unit);
            store.accountingChange(unit, MonthOfYear.of(2024, 1), Moment.START_OF_PERIOD, AccountingMethod.FULL, 1);
        }
        // T's only values are a balanced pair of eliminations on the target level in January; T
        // has nothing in February.
        value("D", "REV", "pE", "ELIM", 1, 300);
        value("E", "EXP", "pD", "ELIM", 1, -300);
        assertEquals("[The posting 'IC S' has been saved., The posting 'IC T' has been saved.]", execute(new InexScriptV2(ActorAddress.of("V2")), 2, 2));
        List<Posting> postings = List.copyOf(store.postings.keySet());
        // The test expects S's posting first in the store's key set; S has February values to
        // eliminate and T has none.
        assertFalse(postings.get(0).isEmpty());
        assertTrue(postings.get(1).isEmpty());
        String report = store.postings.get(postings.get(1)).toString();
        // T's year-to-date report carries January's 300 and -300, so the relation D -> E sums to
        // 0.
        assertTrue(report.matches("(?s)\\[Report \\('YTD'\\) for 'IC' for 'T'.*Table \\(IC_RELATION\\)\n +D -> E +0\n +D +300\n +REV +300\n"
                + " +E +-300\n +EXP +-300\n *\\]"), report);
    }
}
