/*
 * Runs ShiftScript against an in-memory store and checks the postings and messages it produces.
 * populate() builds a two-level category tree, four transaction types and two scopes with two
 * units each. shift() adds a debit-side configuration, values() records amounts on level L0, and
 * run() executes the script for January to February 2024 from a model's settings. posted() prints
 * every saved posting, so the expected lines can be compared as text.
 */
package com.calnolio.fi_app.shift_server.v1;

import com.calnolio.actor.ActorAddress;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.document.locale.TranslatableString;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.FiDataStore.LedgerKind;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.common.CustomFailureReason;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_app.shift_server.v1._internal.ShiftIssueBuilder;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftAssistantModel;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShiftScriptTest {

    private final FiDataStore store = new FiDataStore();

    /**
     * The ledger of the notes' worked example, RECV (R1, R9) against LIAB (L1, L9), one level down in
     * ASSETS (A1, A9) and EQL (E9); scope EU with U1 (partner P1) and U2 (P2), scope US with U3 (P3) and U4 (P4).
     */
    @BeforeEach
    void populate() {
        FiDataStore.install(store);
        store.group("G");
        store.dataLevel("ACT", MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.ledger("MAIN", LedgerKind.MAIN);
        // Pairs of code and parent, with - for none: ASSETS holds RECV, A1 and A9, RECV holds R1
        // and R9, EQL holds LIAB and E9, and LIAB holds L1 and L9.
        String[] categories = "ASSETS - RECV ASSETS R1 RECV R9 RECV A1 ASSETS A9 ASSETS EQL - LIAB EQL L1 LIAB L9 LIAB E9 EQL".split(" ");
        for (int i = 0; i < categories.length; i += 2) {
            String code = categories[i];
            String parent = categories[i + 1].equals("-") ? null : categories[i + 1];
            // Codes starting with A or R are debit, e.g. RECV and R1, while EQL, LIAB, L1, L9 and
            // E9 are credit.
            DebitCreditType type = "AR".contains(code.substring(0, 1)) ? DebitCreditType.DEBIT : DebitCreditType.CREDIT;
            // Codes longer than two characters become items and two-letter codes become accounts,
            // so R1 and A9 are accounts under items.
            if (code.length() > 2) {
                store.item(code, "MAIN", parent, type, PeriodType.BALANCE_WITH_CARRY_FORWARD);
            } else {
                store.account(code, "MAIN", parent, type, PeriodType.BALANCE_WITH_CARRY_FORWARD);
            }
        }
        for (String type : List.of("dD", "dC", "cD", "cC")) {
            store.transactionType(type, null);
        }
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        // BASE is consolidatable and covers both L0, where values() records, and ELIM, where the
        // postings are expected.
        store.adjustmentLevelGroup("BASE", true, "L0", "ELIM");
        store.scope("EU", "G", "EUR", 1, "DIM");
        // Each unit carries its own partner code, so a value recorded for U1 with partner P2 is
        // U1's balance against U2.
        store.unit("U1", "EU", "cU1", "P1");
        store.unit("U2", "EU", "cU2", "P2");
        store.scope("US", "G", "EUR", 1, "DIM");
        store.unit("U3", "US", "cU3", "P3");
        store.unit("U4", "US", "cU4", "P4");
    }

    private void shift(String owner, String contraItem, String targetDebit, String targetCredit) {
        // In the expected postings the first letter of the type tells the side, d for the debit
        // target and c for the credit target, and the second letter the sign, D for a positive
        // amount and C for a negative one, e.g. R9 dC -200.
        store.shiftConfiguration(owner, DebitCreditType.DEBIT, contraItem, targetDebit, targetCredit, "dD", "dC", "cD", "cC");
    }

    /** Records "unit account partner month amount" on level L0. */
    private void values(String... records) {
        for (String record : records) {
            String[] f = record.split(" ");
            // The fourth field is read as a month of 2024 and the fifth as a long amount.
            store.value("ACT", f[0], f[1], f[2], "default", "L0", MonthOfYear.of(2024, Integer.parseInt(f[3])), Long.parseLong(f[4]));
        }
    }

    /** Runs the script for January to February as the host does, from the model's settings. */
    private List<String> run(boolean itemLevel, boolean accountLevel) {
        ShiftAssistantModel model = new ShiftAssistantModel(AppVersion.of(1, 5, 3));
        model.considerItemLevelShift.set(itemLevel);
        model.considerAccountLevelShift.set(accountLevel);
        model.baseAdjustmentLevelGroupRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
        // toSettings gets a null context here, and the interval covers January to February 2024.
        AssistantScriptConfig config = new AssistantScriptConfig(model.toSettings(null).get(), store.ref("G"), store.ref("ACT"),
                MonthOfYearInterval.of(MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 2)), "Shift", store.masterCapable("Shift"));
        AssistantExecutionResult result = new ShiftScript(ActorAddress.of("ShiftScript")).execute(config, "Shift").get();
        // Returns only the translated messages; the postings are read from the store through
        // posted().
        return result.messages.map(TranslatableString::translate).collect(Collectors.toList());
    }

    private String posted() {
        return store.postings.keySet().stream().map(Posting::toString).collect(Collectors.joining("\n"));
    }

    @Test
    void theWorkedExamplePostsOneShiftForJanuaryAndNothingMoreInFebruary() {
        shift("RECV", "LIAB", "R9", "L9");
        values("U1 R1 P2 1 800", "U1 L1 P2 1 -200", "U2 L1 P1 1 -100");

        // The EU balance 800 - 200 - 100 = 500 is not negative, so the credit side moves: each
        // unit's LIAB value is posted to R9 and reversed on L9, e.g. U1's -200 gives R9 -200 and
        // L9 +200. Only one message is expected although the run also covers February.
        assertEquals(List.of("The posting 'Shift (EU)' has been saved."), run(true, false));
        assertEquals("""
                Posting 'Shift (EU)' (scope EU, level ELIM, data level ACT, currency EUR)
                  "" | "" | R9 | U1 | P2 | dC | 2024-01: -200
                  "" | "" | L9 | U1 | P2 | cD | 2024-01: 200
                  "" | "" | R9 | U2 | P1 | dC | 2024-01: -100
                  "" | "" | L9 | U2 | P1 | cD | 2024-01: 100""", posted());
    }

    /** EU: balance -300 moves the debit side (mirror case); US: balance exactly 0 moves the credit side (U4's value). */
    @Test
    void theScopeBalanceDecidesWhichSideMoves() {
        shift("RECV", "LIAB", "R9", "L9");
        // U1's 200 on R1 becomes L9 +200 and R9 -200, and U4's -300 on L1 becomes R9 -300 and L9
        // +300, while U2 and U3 get no lines.
        values("U1 R1 P2 1 200", "U1 L1 P2 1 -500", "U3 R1 P4 1 300", "U4 L1 P3 1 -300");

        run(true, false);

        assertEquals("""
                Posting 'Shift (EU)' (scope EU, level ELIM, data level ACT, currency EUR)
                  "" | "" | L9 | U1 | P2 | cD | 2024-01: 200
                  "" | "" | R9 | U1 | P2 | dC | 2024-01: -200
                Posting 'Shift (US)' (scope US, level ELIM, data level ACT, currency EUR)
                  "" | "" | R9 | U4 | P3 | dC | 2024-01: -300
                  "" | "" | L9 | U4 | P3 | cD | 2024-01: 300""", posted());
    }

    /** RECV (level 2) shifts before ASSETS (level 1), whose balance then includes RECV's adjustments on R9 and L9. */
    @Test
    void deeperLevelsShiftFirstAndTheirAdjustmentsCarry() {
        shift("ASSETS", "EQL", "A9", "E9");
        shift("RECV", "LIAB", "R9", "L9");
        // After RECV's posting, ASSETS per partner is U1/P2 800 - 200 = 600 and U2/P1 -600 - 100 =
        // -700, and EQL nets to 0. The total of -100 is negative, so the debit side moves: 600 and
        // -700 go to E9 and are reversed on A9.
        values("U1 R1 P2 1 800", "U1 L1 P2 1 -200", "U2 L1 P1 1 -100", "U2 A1 P1 1 -600");

        run(true, false);

        assertEquals("""
                Posting 'Shift (EU)' (scope EU, level ELIM, data level ACT, currency EUR)
                  "" | "" | R9 | U1 | P2 | dC | 2024-01: -200
                  "" | "" | L9 | U1 | P2 | cD | 2024-01: 200
                  "" | "" | R9 | U2 | P1 | dC | 2024-01: -100
                  "" | "" | L9 | U2 | P1 | cD | 2024-01: 100
                  "" | "" | E9 | U1 | P2 | cD | 2024-01: 600
                  "" | "" | A9 | U1 | P2 | dC | 2024-01: -600
                  "" | "" | E9 | U2 | P1 | cC | 2024-01: -700
                  "" | "" | A9 | U2 | P1 | dD | 2024-01: 700""", posted());
    }

    /** The account-level configuration on R1 has its debit target outside R1. */
    @Test
    void theLevelFlagsChooseItemOrAccountConfigurations() {
        shift("RECV", "LIAB", "R9", "L9");
        // An account-level configuration owned by the account R1, with contra item LIAB and debit
        // target A9.
        shift("R1", "LIAB", "A9", "L9");
        values("U1 R1 P2 1 800", "U1 L1 P2 1 -200");

        run(true, false);
        assertTrue(posted().contains("| R9 |") && !posted().contains("| A9 |"));
        // Only the account-level configuration applies, posting U1's -200 to A9, and the first
        // run's R9 lines are expected to be gone.
        run(false, true);
        assertTrue(posted().contains("| A9 | U1 | P2 | dC | 2024-01: -200\n") && !posted().contains("| R9 |"));
        // With both flags off, the run returns no messages at all.
        assertEquals(List.of(), run(false, false));
    }

    @Test
    void aScopeWithBlockingDependentsGetsItsWarningAndTheOthersPost() {
        shift("RECV", "LIAB", "R9", "L9");
        values("U1 R1 P2 1 800", "U1 L1 P2 1 -200", "U3 R1 P4 1 300", "U4 L1 P3 1 -100");
        // Blocks scope US; its text is expected as a message after EU's success message, and no US
        // posting is saved.
        store.blockingDependents.put(store.ref("US"), "US has dependent postings.");

        assertEquals(List.of("The posting 'Shift (EU)' has been saved.", "US has dependent postings."), run(true, false));
        assertFalse(posted().contains("Shift (US)"));

        // A credit-side configuration for LIAB with contra RECV and all four transaction types
        // null; building an issue for it must fail with NO_CREDIT_DEBIT_SHIFT_FOUND.
        CategoryShiftConfiguration withoutOwnConfiguration = new CategoryShiftConfiguration(store.ref("LIAB"),
                DebitCreditType.CREDIT, store.ref("RECV"), store.ref("R9"), store.ref("L9"), null, null, null, null);
        assertEquals(CustomFailureReason.NO_CREDIT_DEBIT_SHIFT_FOUND, ShiftIssueBuilder.of()
                .categoryShiftConfig(withoutOwnConfiguration).categoryApi(FiBasisActorApi.of(FiBasisActorApi.ADDRESS).categoryApi())
                .build().failure().reason());
    }
}
