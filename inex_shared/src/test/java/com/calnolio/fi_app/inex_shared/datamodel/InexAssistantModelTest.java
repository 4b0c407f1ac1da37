/*
 * Checks InexAssistantModel from three sides: the warnings validate reports for missing or
 * conflicting choices, saving and loading through Scotty, and reading the saved settings back
 * through InexConfig. model() builds a small store and a complete pair-combination model on it,
 * and each test then spoils or extends that model. assertWarnings turns a validation into an
 * ordered list of translated messages and appends FAILED when validation fails. Each test
 * therefore states exactly which warnings appear, in which order, and whether they block.
 */
package com.calnolio.fi_app.inex_shared.datamodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_app_integration.AssistantExecutionContext;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_integration.dto.Settings;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class InexAssistantModelTest {

    /**
     * model() fills this store and installs it; each test calls model() at most once.
     */
    private final FiDataStore store = new FiDataStore();

    /** A complete pair-combination model, report on (2.6.10 defaults) for scope S, in a store with units A to F. */
    private InexAssistantModel model() {
        FiDataStore.install(store);
        store.group("G");
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        // PL is an item with REV below it, so choosing both REV and PL counts REV twice; BAL is
        // the only account with a balance period type.
        store.item("PL", "MAIN", null, DebitCreditType.CREDIT, PeriodType.TRANSACTION_FIGURE);
        for (String account : List.of("REV", "EXP", "DIFF")) {
            store.account(account, "MAIN", account.equals("REV") ? "PL" : null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        }
        store.account("BAL", "MAIN", null, DebitCreditType.DEBIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        store.transactionType("Td", null);
        store.adjustmentLevel("L0", false);
        // BASE and CBASE both hold L0 and differ only in the flag; CBASE is the base choice the
        // validation flags as invalid.
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.adjustmentLevelGroup("CBASE", true, "L0");
        store.scope("S", "G", "EUR", 1, "DIM");
        for (String unit : List.of("A", "B", "C", "D", "E", "F")) {
            store.unit(unit, "S", "c" + unit, "p" + unit);
        }
        InexAssistantModel model = new InexAssistantModel(AppVersion.of(2, 6, 10));
        model.baseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("L0"));
        pick(model.pairCategoryRefs, "REV", "EXP");
        model.defaultDifferenceAccountRef.set(store.namedRef("DIFF"));
        model.defaultDifferenceTransactionTypeRef.set(store.namedRef("Td"));
        pick(model.reportConsolidationScopes, "S");
        return model;
    }

    /**
     * Clears the list first, so it holds exactly the given codes in order and replaces any
     * defaults of the model.
     */
    private void pick(WList<WOptional<NamedRef>> list, String... codes) {
        list.clear();
        for (String code : codes) {
            list.inject(WOptional.of(store.namedRef(code)));
        }
    }

    /**
     * A null account leaves the row's difference account empty, and a null second company leaves
     * the relation one-sided; the validation tests use both cases. The transaction type is always
     * Td.
     */
    private Entry entry(String company1, String company2, String account) {
        SimpleEntry values = new SimpleEntry();
        values.setDifferencesAccount(account == null ? null : store.namedRef(account));
        values.setDifferencesTransactionType(store.namedRef("Td"));
        return new Entry(store.namedRef(company1), company2 == null ? null : store.namedRef(company2), values);
    }

    /** Validates and checks that the warnings, in order, contain the parts ("FAILED" for a failed validation). */
    private static void assertWarnings(InexAssistantModel model, String... parts) {
        List<String> warnings = new ArrayList<>();
        // Every warning is translated as it arrives, and a failure is recorded only after all
        // warnings.
        if (model.validate(warning -> warnings.add(warning.translate()), null).failure() != null) {
            warnings.add("FAILED");
        }
        // The counts must match exactly, so one extra or missing warning fails the test even when
        // every listed part is found.
        assertEquals(parts.length, warnings.size(), warnings::toString);
        for (int i = 0; i < parts.length; i++) {
            assertTrue(warnings.get(i).contains(parts[i]), warnings.get(i) + " lacks " + parts[i]);
        }
    }

    @Test
    void validateWarnsOnlyForMissingParts() {
        // The complete model gives no warning. A new model of version 1.0.2 warns once for each
        // missing choice but doesn't fail, since no FAILED follows.
        assertWarnings(model());
        assertWarnings(new InexAssistantModel(AppVersion.of(1, 0, 2)), "for 'Basis (proportioned)'", "for 'Target adjustment level'",
                "the table is empty", "'Account' has been chosen for 'Difference account'", "'Transaction type' has been chosen");
    }

    @Test
    void validateChecksCategoriesReportsAndFilter() {
        InexAssistantModel model = model();
        // Several faults at once: the CBASE group, BAL's balance type, REV chosen twice through
        // PL, the fiscal-year report box off and the INCLUDE filter. Of all the cases in this
        // class, only this one fails validation.
        model.baseAdjustmentLevelElementRef.set(store.namedRef("CBASE"));
        pick(model.pairCategoryRefs, "REV", "PL", "BAL");
        model.considerReportsBasedOnFiscalYear.set(false);
        model.consolidationUnitFilterSelection.set(FilterMode.INCLUDE);
        assertWarnings(model, "has become invalid", "period type 'Transaction figure'", "'REV' occurs more than once because it is "
                + "already included in the item 'PL'", "areas are: 'S'", "check box", "for the filter option", "FAILED");

        // Base and filter are valid again, the report scopes are emptied and the combination is
        // seller to buyer; the report warnings stay, since the scope list is empty and the
        // fiscal-year box is still off.
        model.baseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
        model.consolidationUnitFilterSelection.set(FilterMode.ALL);
        model.reportConsolidationScopes.clear();
        model.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        pick(model.producerCategoryRefs, "REV");
        pick(model.consumerCategoryRefs, "REV");
        // REV as both seller and buyer category is a warning, not a failure.
        assertWarnings(model, "chosen in the 'Buyer' list as well as in the 'Seller' list", "for generating the report", "check box");
        // PL as buyer category still overlaps the seller REV, because REV sits below PL.
        pick(model.consumerCategoryRefs, "PL");
        assertWarnings(model, "'REV' occurs more than once. It has been chosen in the 'Seller' list as well as included in the item 'PL'",
                "for generating the report", "check box");
    }

    @Test
    void validateChecksDeviatingRows() {
        InexAssistantModel model = model();
        // Rows 1 and 4 name the same pair, and the duplicate gives one warning for the table, not
        // one for each row.
        model.deviatingDifferenceAccountAndTransactionTypes.reset(IList.of(entry("cA", "cB", "DIFF"), entry("cC", "cD", "DIFF"),
                entry("cE", "cF", "DIFF"), entry("cA", "cB", "DIFF")));
        assertWarnings(model, "duplicate intercompany relationships");
        // Rows 2 and 3 lack a second company; the messages count rows from 1, and the duplicate
        // warning comes after the row warnings.
        model.deviatingDifferenceAccountAndTransactionTypes.reset(IList.of(entry("cA", "cB", "DIFF"), entry("cC", null, "DIFF"),
                entry("cD", null, "DIFF"), entry("cA", "cB", "DIFF")));
        assertWarnings(model, "in row '2' no element", "in row '3' no element", "duplicate intercompany relationships");
        // Row 1 lacks a company, row 2 pairs cC with itself and uses the balance account BAL, and
        // row 3 has no account; each fault gives its own warning, in row order.
        model.deviatingDifferenceAccountAndTransactionTypes.reset(IList.of(entry("cA", null, "DIFF"), entry("cC", "cC", "BAL"),
                entry("cE", "cF", null)));
        assertWarnings(model, "in row '1' no element", "relationship in row '2'", "wrong element for the deviating element 'Account'",
                "'Account' for the intercompany relationship 'cE' <-> 'cF'");
    }

    @Test
    void savedModelsLoadBackEqualAndKeepReacting() throws Exception {
        InexAssistantModel model = model();
        model.deviatingDifferenceAccountAndTransactionTypes.inject(entry("cA", "cB", "DIFF"));
        // Round trip: writing the loaded model must give the same bytes, so every saved field is
        // read back.
        byte[] saved = Scotty.write(model);
        InexAssistantModel loaded = InexAssistantModel.fromIByteList(() -> saved);
        assertArrayEquals(saved, Scotty.write(loaded));
        // The loaded model still reacts: turning the report off empties the report scopes and
        // unticks the fiscal-year box, and changing the combination type empties the deviating
        // table.
        loaded.includeYdocReport.set(false);
        loaded.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        assertEquals("[] false []", loaded.reportConsolidationScopes + " " + loaded.considerReportsBasedOnFiscalYear + " "
                + loaded.deviatingDifferenceAccountAndTransactionTypes);

        // The legacy model follows the same rules, with no fiscal-year box to clear.
        LegacyInexAssistantModel legacy = new LegacyInexAssistantModel(AppVersion.of(1, 0, 2));
        legacy.includeYdocReport.set(true);
        pick(legacy.reportConsolidationScopes, "S");
        legacy.deviatingDifferenceAccountAndTransactionTypes.inject(entry("cA", "cB", "DIFF"));
        byte[] savedLegacy = Scotty.write(legacy);
        LegacyInexAssistantModel loadedLegacy = LegacyInexAssistantModel.fromIByteList(() -> savedLegacy);
        assertArrayEquals(savedLegacy, Scotty.write(loadedLegacy));
        loadedLegacy.includeYdocReport.set(false);
        loadedLegacy.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        assertEquals("[] []", loadedLegacy.reportConsolidationScopes + " " + loadedLegacy.deviatingDifferenceAccountAndTransactionTypes);
    }

    @Test
    void settingsAreReadBackByInexConfig() {
        InexAssistantModel model = model();
        model.deviatingDifferenceAccountAndTransactionTypes.inject(entry("cA", "cB", "BAL"));
        InexConfig config = config(model);
        // Passes, since the model is complete.
        config.validate(() -> "test");
        // model() never sets NO_SHIFT, ALL or the report flags true, true, false, so these are the
        // model's defaults read back through the settings.
        assertEquals("BASE L0 NO_SHIFT PAIR_COMBINATION [REV, EXP] DIFF Td ALL [S] true true false", config.baseAdjustmentLevelElementRef()
                + " " + config.targetAdjustmentLevelRef() + " " + config.periodShift() + " " + config.combinationType() + " "
                + config.pairCategoryRefs() + " " + config.defaultDifferenceAccountRef() + " " + config.defaultDifferenceTransactionTypeRef()
                + " " + config.consolidationUnitFilter() + " " + config.reportConsolidationScope() + " " + config.includeYdocReport() + " "
                + config.considerReportsBasedOnFiscalYear() + " " + config.considerReportsBasedOnFinancialStatement());
        // One row cA, cB gives both directions, so a relation finds its deviating account
        // whichever company comes first.
        assertEquals("{cA -> cB=(BAL, Td), cB -> cA=(BAL, Td)}", config.deviatingDifferences().toString());

        model.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
        pick(model.producerCategoryRefs, "REV");
        // Seller to buyer with only a seller category reads back an empty buyer list.
        assertEquals("[REV] []", config(model).producerCategoryRefs() + " " + config(model).consumerCategoryRefs());
        model.targetAdjustmentLevelRef.set(null);
        // Without a target level the settings still read back, but validate throws.
        assertThrows(IllegalStateException.class, () -> config(model).validate(() -> "test"));

        // A stored configuration that never set the report flags reads them as off.
        InexConfig unset = new InexConfig(new AssistantScriptConfig(new Settings("InexSettings"), store.ref("G"), null, null, "IC", null));
        assertEquals("false false false", unset.includeYdocReport() + " " + unset.considerReportsBasedOnFiscalYear() + " "
                + unset.considerReportsBasedOnFinancialStatement());
    }

    /**
     * Settings for group G only: data level, period and master are null here, and InexConfig still
     * reads the settings.
     */
    private InexConfig config(InexAssistantModel model) {
        return new InexConfig(new AssistantScriptConfig(model.toSettings(new AssistantExecutionContext(store.ref("G"), null)).get(),
                store.ref("G"), null, null, "IC", null));
    }
}
