/*
 * Checks the inex app's configuration UIs against one model. The data method installs a fresh
 * store with a group, accounts, levels, a scope and two units. It fills the model with refs from
 * that store and puts the model and host services into Context. userInterfaces then builds the UI
 * of every CLIENT entry point listed in the descriptor. One test shows that building the UIs
 * leaves the model's bytes unchanged and that both versions show the same values plus their own
 * texts. The other unchecks the report box and checks both the model and the tree.
 */
package com.calnolio.fi_app.inex_client.v1;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.string.Qid;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InexAssistantUIEntryPointTest {

    /**
     * JUnit creates a new instance for each test method, so every test gets its own store and
     * model.
     */
    private final FiDataStore store = new FiDataStore();
    /**
     * The model is built directly at version 2.6.10, without going through the installation
     * component.
     */
    private final InexAssistantModel model = new InexAssistantModel(AppVersion.of(2, 6, 10));

    @BeforeEach
    void data() {
        // The store is installed before any record is added and before namedRef is called, so all
        // the model's refs come from this store.
        FiDataStore.install(store);
        store.group("G");
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        for (String account : List.of("REV", "EXP", "DIFF")) {
            store.account(account, "MAIN", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        }
        store.transactionType("Td", null);
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevelGroup("BASE", false, "L0");
        store.scope("S", "G", "EUR", 1, "DIM");
        // The codes cA and cB given to the units are the ones the deviating entry below refers to.
        store.unit("A", "S", "cA", "pA");
        store.unit("B", "S", "cB", "pB");
        model.baseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
        model.pairCategoryRefs.inject(WOptional.of(store.namedRef("REV")));
        model.defaultDifferenceAccountRef.set(store.namedRef("DIFF"));
        model.defaultDifferenceTransactionTypeRef.set(store.namedRef("Td"));
        model.reportConsolidationScopes.inject(WOptional.of(store.namedRef("S")));
        model.considerReportsBasedOnFinancialStatement.set(true);
        SimpleEntry values = new SimpleEntry();
        values.setDifferencesAccount(store.namedRef("DIFF"));
        // One deviating entry from cA to cB, with its own difference account DIFF.
        model.deviatingDifferenceAccountAndTransactionTypes.inject(new Entry(store.namedRef("cA"), store.namedRef("cB"), values));
        Context.put(FiBasisActorApi.class, FiBasisActorApi.of(FiBasisActorApi.ADDRESS));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        Context.put(PreferencesComponentFactory.class, new PreferencesComponentFactory());
        Context.put(UIContext.class, new UIContext());
        Context.putValue("GroupRef", store.ref("G"));
        // The model goes into Context last, after all its fields are set, and every UI built later
        // reads it from there.
        Context.putValue("AssistantModel", model);
    }

    /** The UIs of the descriptor's CLIENT entry points, V1 first. */
    private List<Component> userInterfaces() throws Exception {
        // At run time the test module is given read access to the descriptor module and a uses
        // clause, so ServiceLoader works from it. The first provider found is taken as the app's.
        getClass().getModule().addReads(ModuleLayer.boot().findModule("com.calnolio.app_descriptor").orElseThrow());
        getClass().getModule().addUses(AppDescriptorService.class);
        AppDescriptor descriptor = ServiceLoader.load(AppDescriptorService.class).findFirst().orElseThrow().providedAppDescriptor();
        List<Component> uis = new ArrayList<>();
        // Only the first CLIENT component is used, with its entry points in descriptor order. The
        // tests treat index 0 as V1 and index 1 as V2.
        for (AppDescriptor.EntryPoint entryPoint : descriptor.components().stream().filter(c -> c.type() == ComponentType.CLIENT)
                .findFirst().orElseThrow().entryPoints()) {
            Class<?> type = Class.forName(ModuleLayer.boot().findModule(entryPoint.moduleName()).orElseThrow(), entryPoint.className());
            // Each entry point is built through its no-arg constructor, and its create() is called
            // at once.
            uis.add(((AbstractExternalLifeCycleUIEntryPoint) type.getConstructor().newInstance()).create());
        }
        return uis;
    }

    @Test
    void bothVersionsShowTheModelWithoutChangingIt() throws Exception {
        // The model is written before and after the UIs are built, so equal bytes show that
        // create() changed nothing.
        byte[] before = Scotty.write(model);
        List<Component> uis = userInterfaces();
        assertArrayEquals(before, Scotty.write(model));
        for (Component ui : uis) {
            String tree = ui.printTree();
            // Each tree must start with the General page and contain the Elimination and Reports
            // pages.
            assertTrue(tree.startsWith("TabPane\n  Page \"General\"") && tree.contains("\n  Page \"Elimination\"\n")
                    && tree.contains("\n  Page \"Reports\"\n"), tree);
            for (String field : List.of("\"Basis:\" = BASE", "\"Target:\" = ELIM", "ComboBox = REV", "\"Transaction type:\" = Td",
                    "CheckBox \"Create report\" = true", "ComboBox = S", "\"Consolidated financial statements\" = true")) {
                assertTrue(tree.contains(field), field);
            }
        }
        // V1 labels the difference account "Difference account:", while V2 labels it "Account:"
        // and adds two explanatory paragraphs.
        assertTrue(uis.get(0).printTree().contains("ComboBox \"Difference account:\" = DIFF"));
        String v2 = uis.get(1).printTree();
        assertTrue(v2.contains("ComboBox \"Account:\" = DIFF") && v2.contains("ParagraphView = Eliminate between seller and buyer:")
                && v2.contains("ParagraphView = Choose an account for posting elimination differences."), v2);
    }

    @Test
    void uncheckingCreateReportHidesAndClearsTheReportSettings() throws Exception {
        Component ui = userInterfaces().get(0);
        ((CheckBox) ui.lookup(Qid.of("Enable.Report"))).selected.set(false);
        assertFalse(model.includeYdocReport.isTrue() || model.considerReportsBasedOnFiscalYear.isTrue()
                || model.considerReportsBasedOnFinancialStatement.isTrue());
        assertTrue(model.reportConsolidationScopes.isEmpty());
        // The two report sections stay in the tree but are marked hidden, and the tree ends with
        // them.
        assertTrue(ui.printTree().endsWith("CheckBox \"Create report\" = false\n        VBox \"Consolidation areas included\" [hidden]\n"
                + "        VBox \"Reporting period\" [hidden]\n"), ui.printTree());
    }
}
