/*
 * Runs the profit-and-loss current-assets script over an in-memory store. data() gives unit B an
 * inventory balance of 100000 bought from A in March, a 25 % intercompany share and 30 % deferred
 * taxes. Each test varies rates, data or switches before calling run(). run() builds the config
 * the way the host does, keeps the result for message checks and returns the posted lines that
 * match a regex as a sorted set, so tests compare whole sets and filter out lines they don't
 * cover. set() fills the model's ref fields by name through reflection.
 */
package com.calnolio.fi_app.profitlossca_server.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.actor.ActorAddress;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.category.Category.DataType;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_api.values.posting.PostingLine;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.PercentageEntry;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfitLossCAScriptTest {

    private final FiDataStore store = new FiDataStore();
    private ProfitLossCAAssistantModel model;
    private AssistantExecutionResult result;

    /** The notes' worked example: B holds 100000 of current assets bought from A, manual rates, deferred taxes. */
    @BeforeEach
    void data() {
        FiDataStore.install(store);
        store.group("GRP");
        store.dataLevel("ACT", month(1), month(12));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        store.ledger("STAT", FiDataStore.LedgerKind.STATISTIC);
        // INV sits under item CA, the category the model lists as current assets, and carries its
        // balance forward from month to month.
        store.item("CA", "MAIN", null, DebitCreditType.DEBIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        store.account("INV", "MAIN", "CA", DebitCreditType.DEBIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        // Each target account code gets a matching transaction type T_<code>.
        for (String code : "EPL RBS RPD RPC DTA DTL DTI DTE".split(" ")) {
            store.account(code, "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
            store.transactionType("T_" + code, null);
        }
        store.transactionType("T_CA", null);
        // ICR is a percentage statistic with two decimals; only the ledger-mode test books into
        // it.
        store.statisticalAccount("ICR", "STAT", null, DataType.PERCENTAGE, 2);
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.scope("G", "GRP", "EUR", 1, "DIM");
        for (String unit : "A B C".split(" ")) {
            store.unit(unit, "G", "c" + unit, "p" + unit);
            store.accountingChange(unit, month(1), Moment.START_OF_PERIOD, AccountingMethod.FULL, 1);
        }
        // Partner pA marks A as the seller of B's inventory.
        store.value("ACT", "B", "INV", "pA", "default", "L0", month(3), 100000);

        model = new ProfitLossCAAssistantModel(AppVersion.of(1, 4, 9));
        model.currentAssetsCategoryTransactionTypeRefs.inject(new CategoryTableEntry(ref("CA")).transactionType(ref("T_CA")));
        // 25 % of B's balance counts as intercompany profit, and 30 % of that as deferred tax.
        model.intercompanyPLRate.set(0.25);
        model.deferredTaxes.set(DeferredTaxes.DEFERRED_TAXES);
        model.deferredTaxRate.set(0.3);
        set("baseAdjustmentLevelElementRef BASE targetAdjustmentLevelRef ELIM eliminationInPLAccountRef EPL "
                + "eliminationInPLAccountTransactionTypeRef T_EPL deferredTaxAssetsBalanceAccountRef DTA "
                + "deferredTaxAssetsBalanceAccountTransactionTypeRef T_DTA deferredTaxLiabilitiesBalanceAccountRef DTL "
                + "deferredTaxLiabilitiesBSAccountTransactionTypeRef T_DTL deferredTaxPLIncomeAccountRef DTI "
                + "deferredTaxPLIncomeAccountTransactionTypeRef T_DTI deferredTaxPLExpenseAccountRef DTE "
                + "deferredTaxPLExpenseAccountTransactionTypeRef T_DTE");
    }

    @Test
    void executePostsTheWorkedExample() {
        // 25 % of 100000 is 25000, moved from INV to EPL; 30 % of 25000 gives 7500 of deferred tax
        // assets against tax income. April reverses every line, with the tax side on DTE instead
        // of DTI.
        assertEquals(Set.of("A -> B: INV B pA T_CA 2024-03 -25000", "A -> B: EPL B - T_EPL 2024-03 25000",
                "A -> B: DTA B - T_DTA 2024-03 7500", "A -> B: DTI B - T_DTI 2024-03 -7500",
                "Cancellation A -> B: INV B pA T_CA 2024-04 25000", "Cancellation A -> B: EPL B - T_EPL 2024-04 -25000",
                "Cancellation A -> B: DTA B - T_DTA 2024-04 -7500", "Cancellation A -> B: DTE B - T_DTE 2024-04 7500"),
                run(3, 3, ".*"));
        // There is exactly one posting, named after the script and scope G.
        assertEquals(List.of("PLCA (G)"), store.postings.keySet().stream().map(posting -> posting.name).toList());
    }

    @Test
    void aScopeWithoutAuditTrailGivesItsWarning() {
        // Scope H adds unit D with no values and no audit trail, so the postings stay the eight of
        // the first test.
        store.scope("H", "GRP", "EUR", 1, "DIM");
        store.unit("D", "H", "cD", "pD");
        store.accountingChange("D", month(1), Moment.START_OF_PERIOD, AccountingMethod.FULL, 1);
        store.noAuditTrail("H");
        assertEquals(8, run(3, 3, ".*").size());
        // The messages come in this order: first the save of G's posting, then H's warning.
        assertEquals(List.of("The posting 'PLCA (G)' has been saved.", "The consolidation scope 'H' has no audit trail."),
                result.messages.map(message -> message.translate()).collect(Collectors.toList()));
    }

    @Test
    void aDeviatingRateOverridesTheDefaultAndLedgerModeReadsTheRateAccount() {
        store.value("ACT", "B", "INV", "pC", "default", "L0", month(3), 30000);
        model.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        // A deviating 50 % for the pair cC and cB applies to C -> B only (30000 x 0.5 = 15000),
        // while A -> B keeps the default 25 %.
        model.deviatingPercentages.inject(new Entry(ref("cC"), ref("cB"), new PercentageEntry(WDouble.of(0.5), model.reclassPLRate, model.deferredTaxRate)));
        assertEquals(Set.of("A -> B: INV B pA T_CA 2024-03 -25000", "C -> B: INV B pC T_CA 2024-03 -15000"), run(3, 3, "[AC] -> B: INV.*"));

        // Ledger mode: the seller A's row with partner B holds 40.00 %; C has no rate row, so C -> B posts nothing.
        store.value("ACT", "A", "ICR", "pB", "default", "L0", month(1), 4000);
        // The 4000 booked on ICR reads with two decimals as 40.00 %, so March gets 100000 x 0.4 =
        // 40000; the January row still applies to the March run.
        model.parameterOrigin.set(ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER);
        set("intercompanyPLRateAccountRef ICR");
        assertEquals(Set.of("A -> B: INV B pA T_CA 2024-03 -40000"), run(3, 3, "[AC] -> B: INV.*"));
    }

    @Test
    void theCancellationPeriodIsSkippedAndAShiftPostsOnlyTheLastPeriod() {
        model.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        // INV carries forward, so February's share is 10000 x 0.25 = 2500 and March's balance of
        // 10000 + 100000 = 110000 gives 27500.
        store.value("ACT", "B", "INV", "pA", "default", "L0", month(2), 10000);
        String february = "A -> B: INV B pA T_CA 2024-02 -2500";
        String march = "A -> B: INV B pA T_CA 2024-03 -27500";
        assertEquals(Set.of(february, march), run(2, 3, "A -> B: INV.*"));
        // With the shift, only the last month of the range gets a line.
        model.periodShift.set(PeriodShift.SHIFT_TO_LAST_PERIOD);
        assertEquals(Set.of(march), run(2, 3, "A -> B: INV.*"));

        // B leaves the consolidation in April, so March is its cancellation period.
        store.accountingChange("B", month(4), Moment.START_OF_PERIOD, AccountingMethod.NONE, 0);
        // When the last month is the cancellation period, the shifted run posts nothing.
        assertEquals(Set.of(), run(2, 3, "A -> B: INV.*"));
        model.periodShift.set(PeriodShift.NO_SHIFT);
        // Without the shift February still posts, and March is skipped.
        assertEquals(Set.of(february), run(2, 3, "A -> B: INV.*"));
    }

    @Test
    void aLossGivesDeferredTaxLiabilities() {
        // -33334 x 0.25 rounds to -8334, and -8334 x 0.3 to -2500.
        store.value("ACT", "B", "INV", "pA", "default", "L0", month(3), -133334);
        // A negative elimination puts the tax on liabilities and expense; the April cancellation
        // reverses it with DTI.
        assertEquals(Set.of("A -> B: DTL B - T_DTL 2024-03 -2500", "A -> B: DTE B - T_DTE 2024-03 2500",
                "Cancellation A -> B: DTL B - T_DTL 2024-04 2500", "Cancellation A -> B: DTI B - T_DTI 2024-04 -2500"),
                run(3, 3, ".*: DT.*"));
    }

    @Test
    void bothReclassificationsPostWithTheirRates() {
        model.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        model.considerReclassBalance.set(true);
        model.considerReclassPL.set(true);
        model.reclassPLRate.set(0.1);
        set("reclassBalanceAccountRef RBS reclassBalanceAccountTransactionTypeRef T_RBS reclassPLDebitAccountRef RPD "
                + "reclassPLDebitAccountTransactionTypeRef T_RPD reclassPLCreditAccountRef RPC reclassPLCreditAccountTransactionTypeRef T_RPC");
        // The balance reclassification moves the 75 % left after the 25 % share, i.e. 75000, from
        // INV to RBS with partner pA. The P&L reclassification posts 10 % of 100000, i.e. 10000,
        // between RPD and RPC. The regex drops the 25000 elimination lines.
        assertEquals(Set.of("A -> B: INV B pA T_CA 2024-03 -75000", "A -> B: RBS B pA T_RBS 2024-03 75000",
                "A -> B: RPC B - T_RPC 2024-03 -10000", "A -> B: RPD B - T_RPD 2024-03 10000"), run(3, 3, "A -> B: (R|.*75000).*"));
    }

    /** Runs the script as the host does, over months of 2024; gives the posted lines that match the regex. */
    private Set<String> run(int first, int last, String regex) {
        AssistantScriptConfig config = new AssistantScriptConfig(
                model.toSettings(new AssistantExecutionContext(store.ref("GRP"), store.ref("ACT"))).get(),
                store.ref("GRP"), store.ref("ACT"), MonthOfYearInterval.of(month(first), month(last)), "PLCA",
                store.masterCapable("PLCA"));
        // The result is kept in a field so tests can read its messages.
        result = new ProfitLossCAScript(ActorAddress.of("script")).execute(config, "en").get();
        // The TreeSet sorts the lines and merges equal ones, so order doesn't matter here; zero
        // values are kept, not skipped.
        Set<String> lines = new TreeSet<>();
        for (Posting posting : store.postings.keySet()) {
            for (PostingBlock block : posting.blocks().values()) {
                for (PostingLine line : block.lineLookup().values()) {
                    for (RMap.Entry<MonthOfYear, Long> value : line.values()) {
                        PostingLine.Key key = line.key;
                        String text = block.name + ": " + key.categoryRef + " " + key.accountingUnitRef + " "
                                + key.partnerItemRef + " " + key.transactionTypeRef + " " + value.key() + " " + value.value();
                        // matches needs the whole text to match, so the regexes end in .* to allow
                        // any tail.
                        if (text.matches(regex)) {
                            lines.add(text);
                        }
                    }
                }
            }
        }
        return lines;
    }

    @SuppressWarnings("unchecked")
    private void set(String fieldsAndCodes) {
        // The words alternate between field name and code, so an odd count fails on the last name.
        String[] words = fieldsAndCodes.split(" ");
        for (int i = 0; i < words.length; i += 2) {
            // getField finds only public fields, and each named field is cast to
            // WOptional<NamedRef> on this model.
            try {
                ((WOptional<NamedRef>) ProfitLossCAAssistantModel.class.getField(words[i]).get(model)).set(ref(words[i + 1]));
            } catch (ReflectiveOperationException e) {
                // An unknown field name surfaces as an IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }

    private NamedRef ref(String code) {
        return store.namedRef(code);
    }

    private static MonthOfYear month(int month) {
        return MonthOfYear.of(2024, month);
    }
}
