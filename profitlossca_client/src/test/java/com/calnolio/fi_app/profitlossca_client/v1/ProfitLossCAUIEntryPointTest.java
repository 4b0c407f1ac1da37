/*
 * Builds the profit-and-loss assistant's UI against a small store and context and reads it back
 * through printTree(). The tests check which tabs appear for the deferred-tax and reclassification
 * switches, both when the model changes after the UI exists and when it is set beforehand. They
 * also check how model values show in the fields. createUI() must run before the store or context
 * is read, since it fills both.
 */
package com.calnolio.fi_app.profitlossca_client.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_base_context.Context;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import java.util.List;

import org.junit.jupiter.api.Test;

class ProfitLossCAUIEntryPointTest {

    private final FiDataStore store = new FiDataStore();
    private final ProfitLossCAAssistantModel model = new ProfitLossCAAssistantModel(AppVersion.of(1, 4, 9));

    @Test
    void theTabsFollowTheSwitchesAndTheFieldsShowTheModel() {
        Component ui = createUI();
        assertEquals(List.of("General", "Elimination", "Percentages"), pages(ui));
        // Deferred taxes add their own tab, right after Elimination.
        model.deferredTaxes.set(DeferredTaxes.DEFERRED_TAXES);
        assertEquals(List.of("General", "Elimination", "Deferred taxes", "Percentages"), pages(ui));
        model.considerReclassPL.set(true);
        model.considerReclassBalance.set(true);
        // The Reclassifications tab stays while either reclassification switch is on and goes only
        // once both are off.
        model.considerReclassPL.set(false);
        assertEquals(List.of("General", "Elimination", "Deferred taxes", "Reclassifications", "Percentages"), pages(ui));
        model.deferredTaxes.set(DeferredTaxes.NO_DEFERRED_TAXES);
        assertEquals(List.of("General", "Elimination", "Reclassifications", "Percentages"), pages(ui));
        model.considerReclassBalance.set(false);
        assertEquals(List.of("General", "Elimination", "Percentages"), pages(ui));

        model.considerReclassBalance.set(true);
        // A 0.3 share shows with two decimals as 30.00 %, and the read-only balance
        // reclassification rate shows the rest, 70.00 %.
        model.intercompanyPLRate.set(0.3);
        model.eliminationInPLAccountRef.set(store.namedRef("EPL"));
        String tree = ui.printTree();
        assertTrue(tree.contains("NumberField \"Share of intercompany profit or loss:\" = 30.00 %\n"), tree);
        assertTrue(tree.contains("NumberField \"Reclassification rate (balance sheet):\" = 70.00 % (read-only)\n"), tree);
        assertTrue(tree.contains("ComboBox \"Account:\" = EPL\n"), tree);
    }

    @Test
    void aModelWithDeferredTaxesOpensWithTheirTabAndRateColumn() {
        // These are set before createUI, so the UI must open with the tabs already shown instead
        // of reacting to a change.
        model.deferredTaxes.set(DeferredTaxes.DEFERRED_TAXES);
        model.considerReclassPL.set(true);
        Component ui = createUI();
        assertEquals(List.of("General", "Elimination", "Deferred taxes", "Reclassifications", "Percentages"), pages(ui));
        assertTrue(ui.printTree().contains("TextView = Deferred tax rate\n"), ui.printTree());
    }

    private Component createUI() {
        FiDataStore.install(store);
        store.group("GRP");
        store.ledger("SUBL", FiDataStore.LedgerKind.SUB);
        store.account("EPL", "SUBL", null, DebitCreditType.DEBIT, PeriodType.TRANSACTION_FIGURE);
        // These are the context entries the entry point reads: actor APIs, the preferences
        // factory, the UI context, the group ref, a two-decimal number format and the model.
        Context.put(FiBasisActorApi.class, FiBasisActorApi.of(FiBasisActorApi.ADDRESS));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        Context.put(PreferencesComponentFactory.class, new PreferencesComponentFactory());
        Context.put(UIContext.class, new UIContext());
        Context.putValue("GroupRef", store.ref("GRP"));
        Context.putValue("NumberFormatSetting", NumberFormatSetting.of(new NumberFormatSetting.NumberFormat('.', ','),
                NumberFormatSetting.NegativeNumberPresentation.MINUS_SIGN, null, 2));
        Context.putValue("AssistantModel", model);
        return new ProfitLossCAUIEntryPoint().create();
    }

    private static List<String> pages(Component ui) {
        // Top-level pages print as two spaces, Page, a space and a quote, which is 8 characters,
        // so substring(8, last quote) leaves only the title.
        return ui.printTree().lines().filter(line -> line.startsWith("  Page "))
                .map(line -> line.substring(8, line.lastIndexOf('"'))).toList();
    }
}
