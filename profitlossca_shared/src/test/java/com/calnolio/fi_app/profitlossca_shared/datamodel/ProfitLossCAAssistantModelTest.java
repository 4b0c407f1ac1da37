/*
 * Tests the profit and loss assistant model against an in-memory FiDataStore: validation warnings
 * and failures, a byte round trip through Scotty with working listeners, and conversion to
 * Settings that ProfitLossCAConfig reads back. Every test starts from the complete manual
 * configuration built in data() and then changes single fields. The helpers share the store, the
 * model and the warnings list. validate() appends each translated warning to the list, accepted()
 * requires the list to stay empty, and rejectedWithout() removes one setting, expects the config
 * to throw, then puts the value back.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DataType;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.ModelChangeAfterValidationFailureReason;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.PercentageEntry;
import com.calnolio.fi_app_ui.datamodel.CategoryTableEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ProfitLossCAAssistantModelTest {

    private final FiDataStore store = new FiDataStore();
    /**
     * Collects translated warnings across validate() calls, so a test must clear it before it
     * counts the warnings of a new call.
     */
    private final List<String> warnings = new ArrayList<>();
    private ProfitLossCAAssistantModel model;

    /** A complete manual configuration with deferred taxes, on a group of units A to F. */
    @BeforeEach
    void data() {
        FiDataStore.install(store);
        store.group("GRP");
        store.dataLevel("ACT", MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        store.ledger("STAT", FiDataStore.LedgerKind.STATISTIC);
        store.account("INV", "MAIN", null, DebitCreditType.DEBIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        // Seven transaction-figure accounts on MAIN, each with a transaction type named T_ plus
        // its code, e.g. EPL with T_EPL.
        for (String code : "EPL RPD RPC DTA DTL DTI DTE".split(" ")) {
            store.account(code, "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
            store.transactionType("T_" + code, null);
        }
        // These percentage accounts are used only after a test switches parameterOrigin to
        // RETRIEVE_FROM_STATISTICAL_LEDGER.
        store.statisticalAccount("ICR", "STAT", null, DataType.PERCENTAGE, 2);
        store.statisticalAccount("DTR", "STAT", null, DataType.PERCENTAGE, 2);
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        // The boolean marks a group consolidatable: BASE is not and ELIMG is, which is why the
        // failure check later switches the base group to ELIMG.
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.adjustmentLevelGroup("ELIMG", true, "ELIM");
        store.scope("G", "GRP", "EUR", 1, "DIM");
        // Each unit gets the consolidation element c plus its code, e.g. cA, and row() and
        // Relation.of refer to those elements.
        for (String unit : "A B C D E F".split(" ")) {
            store.unit(unit, "G", "c" + unit, "p" + unit);
        }
        model = new ProfitLossCAAssistantModel(AppVersion.of(1, 4, 9));
        model.currentAssetsCategoryTransactionTypeRefs.inject(new CategoryTableEntry(ref("INV")).transactionType(ref("T_EPL")));
        // 0.25 is read back as intercompanyPLRate, and 0.3 reaches every deviating row through
        // row().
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
    void validateWarnsForEachMissingPartAndFailsWhereTheCodeSays() {
        assertNull(validate(model, 3).failure());
        assertEquals(List.of(), warnings);

        // Four rows in which cA-cB appears twice; exactly one warning, for the duplicate, is
        // expected, and validation still must not fail.
        for (String[] pair : new String[][] {{"cA", "cB"}, {"cC", "cD"}, {"cE", "cF"}, {"cA", "cB"}}) {
            model.deviatingPercentages.inject(row(pair[0], pair[1], 0.5));
        }
        assertNull(validate(model, 3).failure());
        assertTrue(warnings.size() == 1 && warnings.get(0).contains("duplicate intercompany relationships exist"), warnings::toString);

        warnings.clear();
        // A fresh model with nothing set still returns no failure; its missing parts produce five
        // warnings and nothing more.
        assertNull(validate(new ProfitLossCAAssistantModel(AppVersion.of(1, 4, 9)), 3).failure());
        assertEquals(5, warnings.size(), warnings::toString);

        // The data level must reach the month after the interval, and the base level group must not be consolidatable.
        assertInstanceOf(ModelChangeAfterValidationFailureReason.class, validate(model, 12).failure().reason());
        // With the three-month interval the data level is long enough, so only this consolidatable
        // group can cause the failure.
        model.baseAdjustmentLevelElementRef.set(ref("ELIMG"));
        assertInstanceOf(ModelChangeAfterValidationFailureReason.class, validate(model, 3).failure().reason());
    }

    @Test
    void aSavedModelLoadsBackEqualWithWorkingListeners() throws Exception {
        // Retrieve mode with a rate account, so the saved bytes also cover a field that manual
        // mode leaves empty.
        model.parameterOrigin.set(ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER);
        model.intercompanyPLRateAccountRef.set(ref("ICR"));
        byte[] saved = Scotty.write(model);
        ProfitLossCAAssistantModel loaded = ProfitLossCAAssistantModel.fromIByteList(() -> saved);
        // Writing the loaded model again must give identical bytes, so every field survives the
        // round trip.
        assertArrayEquals(saved, Scotty.write(loaded));
        assertEquals(ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER, loaded.parameterOrigin.get());

        // These two changes check the loaded model's listeners: dropping deferred taxes must clear
        // the deferred tax accounts, and going back to manual mode must clear the rate account.
        loaded.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        loaded.parameterOrigin.set(ParameterOrigin.CONFIGURE_MANUALLY);
        assertTrue(loaded.deferredTaxAssetsBalanceAccountRef.isNull() && loaded.intercompanyPLRateAccountRef.isNull());
        // The original model keeps its DTA reference, so the loaded model's clearing does not
        // reach it.
        assertEquals(ref("DTA"), model.deferredTaxAssetsBalanceAccountRef.get());
    }

    @Test
    void theConfigReadsTheSettingsBackAndAcceptsWhatTheModelAcceptsInEachMode() {
        model.deviatingPercentages.inject(row("cA", "cB", 0.5));
        ProfitLossCAConfig config = config(accepted());
        assertEquals(store.ref("BASE"), config.baseAdjustmentLevelElementRef());
        assertEquals(store.ref("T_EPL"), config.currentAssetsCategoryTransactionTypeRefs().get(store.ref("INV")));
        assertEquals(0.25, config.intercompanyPLRate());
        Relation<ConsolidationDimensionElementRef> relation = Relation.of(store.ref("cA"), store.ref("cB"));
        assertEquals(0.5, config.deviatingIntercompanyPLRate().get(relation));
        // row() passed the model's deferredTaxRate, so the deviating deferred rate for cA-cB is
        // 0.3 as well.
        assertEquals(0.3, config.deviatingDeferredTaxRate().get(relation));

        model.parameterOrigin.set(ParameterOrigin.RETRIEVE_FROM_STATISTICAL_LEDGER);
        model.intercompanyPLRateAccountRef.set(ref("ICR"));
        model.deferredTaxRateAccountRef.set(ref("DTR"));
        // Three checks reuse these settings; rejectedWithout restores each value, so only one key
        // is missing at a time.
        Settings settings = accepted();
        rejectedWithout(settings, ProfitLossCASettings.PROFIT_LOSS_CA_DEFERRED_TAX_RATE_ACCOUNT);
        rejectedWithout(settings, ProfitLossCASettings.PROFIT_LOSS_CA_BASE_LAYER);
        rejectedWithout(settings, ProfitLossCASettings.PROFIT_LOSS_CA_RECLASS_BS);

        // Without deferred taxes and P&L reclassification, neither their rate accounts nor their deviating rates are written.
        model.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        model.deferredTaxRateAccountRef.clear();
        // In retrieve mode without deferred taxes, the intercompany rate account is still
        // required.
        rejectedWithout(accepted(), ProfitLossCASettings.PROFIT_LOSS_CA_INTERCOMPANY_PL_RATE_ACCOUNT);
        model.parameterOrigin.set(ParameterOrigin.CONFIGURE_MANUALLY);
        // Back in manual mode with the cA-cB row present, a missing deviating intercompany rate
        // must be rejected.
        rejectedWithout(accepted(), ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_INTERCOMPANY_PL_RATE);

        // P&L reclassification first needs its two accounts and transaction types before the model
        // validates without warnings, and then the deviating reclass rate becomes a required
        // setting.
        model.considerReclassPL.set(true);
        set("reclassPLDebitAccountRef RPD reclassPLDebitAccountTransactionTypeRef T_RPD reclassPLCreditAccountRef RPC "
                + "reclassPLCreditAccountTransactionTypeRef T_RPC");
        rejectedWithout(accepted(), ProfitLossCASettings.PROFIT_LOSS_CA_DEVIATING_RECLASS_PL_RATE);
    }

    /** The model validates without warnings, and the config accepts its settings. */
    private Settings accepted() {
        // Uses lastMonth 3, which the ACT data level covers, so the interval cannot cause a
        // failure here.
        assertNull(validate(model, 3).failure());
        assertEquals(List.of(), warnings);
        Settings settings = settings(model);
        config(settings).validate(() -> "PLCA");
        return settings;
    }

    /**
     * If assertThrows fails, the restoring inject never runs and the key stays null in the shared
     * settings.
     */
    private void rejectedWithout(Settings settings, ProfitLossCASettings key) {
        Object value = settings.value(key.fieldName);
        settings.inject(key.fieldName, null);
        assertThrows(IllegalStateException.class, () -> config(settings).validate(() -> "PLCA"));
        settings.inject(key.fieldName, value);
    }

    /**
     * Validates January to lastMonth of 2024 against data level ACT, which covers January to
     * December 2024; with lastMonth 12 the month after the interval, January 2025, lies outside
     * the data level.
     */
    private Promise<Void> validate(ProfitLossCAAssistantModel validated, int lastMonth) {
        return validated.validate(warning -> warnings.add(warning.translate()), new AssistantConfigurationContext(null,
                store.ref("ACT"), MonthOfYearInterval.of(MonthOfYear.of(2024, 1), MonthOfYear.of(2024, lastMonth))));
    }

    private Settings settings(ProfitLossCAAssistantModel source) {
        return source.toSettings(new AssistantExecutionContext(store.ref("GRP"), store.ref("ACT"))).get();
    }

    private ProfitLossCAConfig config(Settings settings) {
        // The config runs for March 2024 only, under the name PLCA that each validate() call also
        // receives.
        return new ProfitLossCAConfig(new AssistantScriptConfig(settings, store.ref("GRP"), store.ref("ACT"),
                MonthOfYearInterval.of(MonthOfYear.of(2024, 3), MonthOfYear.of(2024, 3)), "PLCA", null));
    }

    private Entry row(String company1, String company2, double intercompanyPLRate) {
        // Only the intercompany rate is given per row; the reclass and deferred tax rates come
        // from the model's own fields.
        return new Entry(ref(company1), ref(company2), new PercentageEntry(WDouble.of(intercompanyPLRate), model.reclassPLRate, model.deferredTaxRate));
    }

    @SuppressWarnings("unchecked")
    private void set(String fieldsAndCodes) {
        // Words come in pairs of a model field name and a store code, so an odd word count makes
        // words[i + 1] go out of bounds.
        String[] words = fieldsAndCodes.split(" ");
        for (int i = 0; i < words.length; i += 2) {
            try {
                ((WOptional<NamedRef>) ProfitLossCAAssistantModel.class.getField(words[i]).get(model)).set(ref(words[i + 1]));
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the setup with IllegalArgumentException
                // instead of a checked exception.
                throw new IllegalArgumentException(e);
            }
        }
    }

    private NamedRef ref(String code) {
        return store.namedRef(code);
    }
}
