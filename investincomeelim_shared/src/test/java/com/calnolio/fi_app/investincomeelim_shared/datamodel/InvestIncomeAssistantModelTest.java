/*
 * Checks the investment-income assistant model without running the script. data() builds a store
 * with a main and a sub-ledger and a model complete enough to pass validation. The tests then
 * change one setting at a time to see which warnings validate() reports and in which order, and
 * when it fails outright. They also check how the model survives a save and load, and what its
 * settings read back as through InvestIncomeConfig. assertWarnings compares translated warnings
 * with expected text fragments by position.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvestIncomeAssistantModelTest {

    private final FiDataStore store = new FiDataStore();
    private final InvestIncomeAssistantModel model = new InvestIncomeAssistantModel(AppVersion.of(1, 3, 0));

    /** Data and a complete model: distributions eliminated, default differences, report for scope SC. */
    @BeforeEach
    void data() {
        FiDataStore.install(store);
        store.group("G");
        store.dataLevel("ACT", MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        store.ledger("SUBL", FiDataStore.LedgerKind.SUB);
        store.account("I", "SUBL", null, DebitCreditType.CREDIT, PeriodType.TRANSACTION_FIGURE);
        store.account("D", "MAIN", null, DebitCreditType.CREDIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        store.account("X", "SUBL", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        store.transactionType("TT", null);
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevelGroup("BASE", false, "L0");
        // CBASE is created with true and contains ELIM; only validateFailsForAConsolidatableBasis
        // uses it as the basis.
        store.adjustmentLevelGroup("CBASE", true, "ELIM");
        store.scope("SC", "G", "EUR", 1, "DIM");
        // Each unit X gets investment ref cX and partner pX; the row tests pair these c refs.
        for (String unit : List.of("P", "S", "Q", "U")) {
            store.unit(unit, "SC", "c" + unit, "p" + unit);
        }
        model.proportionedBaseAdjustmentLevelElementRef.set(ref("BASE"));
        model.targetAdjustmentLevelRef.set(ref("ELIM"));
        model.incomeFromInvestmentsCategories.inject(WOptional.of(ref("I")));
        model.distributionElimination.set(true);
        model.distributionCategories.inject(WOptional.of(ref("D")));
        model.distributionTransactionType.set(ref("TT"));
        model.defaultDifferenceAccount.set(ref("X"));
        model.defaultDifferenceTransactionType.set(ref("TT"));
        model.reportConsolidationScopes.inject(WOptional.of(ref("SC")));
    }

    private NamedRef ref(String code) {
        return store.namedRef(code);
    }

    /** The model's warnings contain the fragments, one each, in order. */
    private static void assertWarnings(InvestIncomeAssistantModel model, String... fragments) {
        List<String> warnings = new ArrayList<>();
        // The second argument is null, and each warning is translated to text before comparison.
        model.validate(warning -> warnings.add(warning.translate()), null);
        // The count is checked first, so an extra or missing warning fails even when every
        // fragment is found.
        assertEquals(fragments.length, warnings.size(), warnings::toString);
        for (int i = 0; i < fragments.length; i++) {
            // Each warning need only contain the fragment at its own position.
            assertTrue(warnings.get(i).contains(fragments[i]), warnings.get(i));
        }
    }

    private void individualNci(String account, IndividualNCITableEntry... entries) {
        model.distributionNCITargetAccount.set(ref(account));
        model.distributionNCIMethod.set(DistributionNCIMethod.INDIVIDUAL_CONFIGURATION);
        model.individualNCITableEntries.inject(entries);
    }

    /** A row with account X and type TT, or with neither. */
    private void addDeviatingDifference(String investor, String investment, boolean values) {
        // With values false the row has neither account nor type, which validate reports as two
        // separate warnings.
        SimpleEntry deviating = new SimpleEntry();
        if (values) {
            deviating.setDifferencesAccount(ref("X"));
            deviating.setDifferencesTransactionType(ref("TT"));
        }
        model.deviatingDifferenceAccountAndTransactionTypes.inject(new Entry(ref(investor), ref(investment), deviating));
    }

    @Test
    void validateGivesNoWarningForACompleteModel() {
        assertWarnings(model);
        // A complete model gives no warnings and also no failure.
        assertNull(model.validate(warning -> { }, null).failure());
    }

    @Test
    void validateWarnsForEachMissingOrInvalidPart() {
        // A model fresh from the constructor lacks basis, target, any elimination switch, income
        // categories, difference account and type, and a report scope: seven warnings in this
        // order.
        assertWarnings(new InvestIncomeAssistantModel(AppVersion.of(1, 3, 0)), "'Basis'", "'Target'", "at least one check box",
                "list is empty", "chosen for 'Account'", "chosen for 'Transaction type'", "'Reports' tab");
        // Transfer elimination is switched on with no transfer categories, and D is chosen as a
        // compensation category.
        model.transferElimination.set(true);
        model.profitOrLossCompensationNCICategories.inject(WOptional.of(ref("D")));
        model.distributionTransactionType.clear();
        // The NCI account is I. cS's entry has neither percentage nor amount and cQ's has both,
        // which match the 'are missing' and 'ambiguous' fragments.
        individualNci("I", new IndividualNCITableEntry().investment(ref("cS")),
                new IndividualNCITableEntry().investment(ref("cQ")).percentage(0.1).amount(5));
        // Excluding SC from the units while SC is also the report scope gives the last warning,
        // which names SC.
        model.consolidationUnitFilterSelection.set(FilterMode.EXCLUDE);
        model.consolidationUnitFilterEntries.inject(WOptional.of(ref("SC")));
        assertWarnings(model, "'Profit or loss transfers' area, the list is empty", "'Compensation to non-controlling interests (optional)' "
                + "area, a wrong element", "attributable to non-controlling", "no element of type 'Transaction type'",
                "a wrong element has been chosen for 'Account'", "are missing", "ambiguous", "chosen consolidation areas are: 'SC'");
    }

    @Test
    void validateWarnsForDeviatingDifferenceRows() {
        // Rows 1 and 4 repeat cP -> cS; row 5 pairs cU with itself and has no values.
        addDeviatingDifference("cP", "cS", true);
        addDeviatingDifference("cS", "cQ", true);
        addDeviatingDifference("cQ", "cU", true);
        addDeviatingDifference("cP", "cS", true);
        addDeviatingDifference("cU", "cU", false);
        // Row numbers in the text start at 1, so the fifth injected row is row '5'. The duplicate
        // pair gives one warning, and the empty row one for account and one for transaction type.
        assertWarnings(model, "relationship in row '5'", "duplicate investment relationships",
                "'Account' has been chosen for the investment relationship 'cU' <-> 'cU'",
                "'Transaction type' has been chosen for the investment relationship 'cU' <-> 'cU'");
    }

    @Test
    void validateFailsForAConsolidatableBasis() {
        model.proportionedBaseAdjustmentLevelElementRef.set(ref("CBASE"));
        // A basis whose group is consolidatable is not reported as a warning but makes validate
        // fail.
        assertNotNull(model.validate(warning -> { }, null).failure());
    }

    @Test
    void savedModelLoadsBackEqualWithListenersWorking() throws Exception {
        individualNci("D", new IndividualNCITableEntry().investment(ref("cS")).percentage(0.25),
                new IndividualNCITableEntry().investment(ref("cQ")).amount(500));
        addDeviatingDifference("cP", "cS", true);
        // Writing the loaded copy must give the very same bytes as the first write.
        byte[] saved = Scotty.write(model);
        InvestIncomeAssistantModel loaded = InvestIncomeAssistantModel.fromIByteList(() -> saved);
        assertArrayEquals(saved, Scotty.write(loaded));
        assertEquals(DistributionNCIMethod.INDIVIDUAL_CONFIGURATION, loaded.distributionNCIMethod.get());
        // get(1) is cQ's entry, the one with amount 500.
        assertEquals(500, loaded.individualNCITableEntries.get(1).getAmount().get());
        // Switching elimination off on the loaded copy clears the distribution categories and NCI
        // rows and resets the method to MASTER_DATA, so the model's change handling also works
        // after loading.
        loaded.distributionElimination.set(false);
        assertTrue(loaded.distributionCategories.isEmpty() && loaded.individualNCITableEntries.isEmpty());
        assertEquals(DistributionNCIMethod.MASTER_DATA, loaded.distributionNCIMethod.get());
    }

    @Test
    void settingsGiveTheKeysTheConfigReadsBack() {
        individualNci("D", new IndividualNCITableEntry().investment(ref("cS")).percentage(0.25));
        InvestIncomeConfig config = config();
        // validate takes a supplier of the script name and throws IllegalStateException when a
        // required key is missing.
        config.validate(() -> "IIE");
        // The income categories come back under the name profitOrLossReceivedCategoryRefs.
        assertEquals("[I]", config.profitOrLossReceivedCategoryRefs().toString());
        assertEquals(ref("D").getRef(), config.distributionNCITargetAccountRef().get());
        // deviatingDistribution maps cS's ref to a pair whose first part, a, holds the 25 %.
        assertEquals(0.25, config.deviatingDistribution().get(ref("cS").getRef()).a.get());
        assertEquals(ref("BASE").getRef(), config.baseAdjustmentLevelElementProportionedRef());
        assertEquals("[SC]", config.reportConsolidationScope().toString());
        model.distributionTransactionType.clear();
        // Without the distribution transaction type, validation throws.
        assertThrows(IllegalStateException.class, () -> config().validate(() -> "IIE"));

        // A stored configuration in individual mode that lacks the deviating distribution is reported.
        model.distributionTransactionType.set(ref("TT"));
        model.distributionNCIMethod.set(DistributionNCIMethod.MASTER_DATA);
        Settings settings = model.toSettings(new AssistantExecutionContext(store.ref("G"), store.ref("ACT"))).get();
        // Only the stored method key is overwritten; everything else still comes from master-data
        // mode.
        settings.inject(InvestIncomeSettings.INVEST_DISTRIBUTION_NCI_METHOD.fieldName, DistributionNCIMethod.INDIVIDUAL_CONFIGURATION);
        assertThrows(IllegalStateException.class, () -> config(settings).validate(() -> "IIE"));
    }

    private InvestIncomeConfig config() {
        return config(model.toSettings(new AssistantExecutionContext(store.ref("G"), store.ref("ACT"))).get());
    }

    private InvestIncomeConfig config(Settings settings) {
        // Both helpers build a config for March 2024 only, under the script name IIE.
        return new InvestIncomeConfig(new AssistantScriptConfig(settings, store.ref("G"), store.ref("ACT"),
                MonthOfYearInterval.of(MonthOfYear.of(2024, 3), MonthOfYear.of(2024, 3)), "IIE", store.masterCapable("IIE")));
    }
}
