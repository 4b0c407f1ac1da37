/*
 * Builds the investment income elimination UI from InvestIncomeUIEntryPoint against an in-memory
 * store and checks that it follows the model. It checks the tabs shown, the individual NCI table
 * and the choices on the distributions page. data() fills Context with the group, the model, a
 * number format and the services before each test builds the UI. find locates components by their
 * printed tree and walks the children through reflection.
 */
package com.calnolio.fi_app.investincomeelim_client.v1;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_base_context.Context;
import com.calnolio.base.collection.list.RList;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.string.Qid;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.control.button.Button;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.category.Category.DebitCreditType;
import com.calnolio.fi_api.period.PeriodType;
import com.calnolio.fi_app.investincomeelim_client.components.EliminationOfDistributionsTab;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.IndividualNCITableEntry;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField.SelectionBox;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.input.NumberField;

import java.lang.reflect.Method;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class InvestIncomeUIEntryPointTest {

    private final FiDataStore store = new FiDataStore();
    /**
     * The model the UI edits; tests read its fields to see what the UI changed.
     */
    private final InvestIncomeAssistantModel model = new InvestIncomeAssistantModel(AppVersion.of(1, 3, 0));

    /** An opened configuration: distributions with category D and the individual NCI method already chosen. */
    @BeforeEach
    void data() {
        FiDataStore.install(store);
        Context.putValue("GroupRef", store.group("G"));
        store.currency("EUR", 2);
        store.ledger("MAIN", FiDataStore.LedgerKind.MAIN);
        // D is the distribution category and N the NCI target account; the units S and T below are
        // offered as investments.
        store.account("D", "MAIN", null, DebitCreditType.CREDIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        store.account("N", "MAIN", null, DebitCreditType.CREDIT, PeriodType.BALANCE_WITH_CARRY_FORWARD);
        store.transactionType("T_DIV", null);
        store.scope("SC", "G", "EUR", 1, "DIM");
        store.unit("P", "SC", "cP", "pP");
        store.unit("S", "SC", "cS", "pS");
        store.unit("T", "SC", "cT", "pT");
        // Distributions are on with the individual NCI method, so the Distributions tab and its
        // individual table are there from the start.
        model.distributionElimination.set(true);
        model.distributionCategories.inject(WOptional.of(store.namedRef("D")));
        model.distributionNCITargetAccount.set(store.namedRef("N"));
        model.distributionNCIMethod.set(DistributionNCIMethod.INDIVIDUAL_CONFIGURATION);
        Context.putValue("AssistantModel", model);
        // Two decimals, with a minus sign for negative numbers.
        Context.putValue("NumberFormatSetting", NumberFormatSetting.of(new NumberFormatSetting.NumberFormat('.', ','),
                NumberFormatSetting.NegativeNumberPresentation.MINUS_SIGN, null, 2));
        Context.put(FiBasisActorApi.class, FiBasisActorApi.of(FiBasisActorApi.ADDRESS));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        Context.put(PreferencesComponentFactory.class, new PreferencesComponentFactory());
        Context.put(UIContext.class, new UIContext());
    }

    @Test
    void optionalTabsFollowTheSwitches() {
        TabPane ui = (TabPane) new InvestIncomeUIEntryPoint().create();
        // Transfers off and distributions on, so the profit or loss transfers tab is hidden.
        assertEquals("General Elimination Distributions Reports", titles(ui));
        model.transferElimination.set(true);
        // Tabs appear and disappear on the same TabPane as the switches change, in a fixed order
        // with transfers before distributions.
        assertEquals("General Elimination Profit or loss transfers Distributions Reports", titles(ui));
        model.distributionElimination.set(false);
        assertEquals("General Elimination Profit or loss transfers Reports", titles(ui));
        model.transferElimination.set(false);
        model.distributionElimination.set(true);
        assertEquals("General Elimination Distributions Reports", titles(ui));
    }

    @Test
    void individualNciTableTakesRowsAndEditsThem() throws Exception {
        Component ui = new InvestIncomeUIEntryPoint().create();
        ((Button) find(ui, "Button \"Add entry\"")).fire();
        SelectionBox investment = ui.lookup(Qid.of("consolidationDimension"));
        assertTrue(investment.choose(store.namedRef("cS"), store.namedRef("cT")));
        ((NumberField) ui.lookup(Qid.of("percentage"))).text.set("25");
        IndividualNCITableEntry entry = model.individualNCITableEntries.get(0);
        assertEquals("[cS, cT]", model.individualNCITableEntries.map(e -> e.getInvestment().get().name()).toString());
        assertEquals(0.25, entry.getPercentage().get(), 1e-9);
        ((Button) find(find(ui, "VBox \"Non-controlling interests (optional)\""), "Button \"Add\"")).fire();
        assertEquals(3, model.individualNCITableEntries.size());

        // The table's paste check: a row without investment next to the blank row is no duplicate, a repeated investment is.
        Method pasteCheck = EliminationOfDistributionsTab.class.getDeclaredMethod("validateInvestment", RList.class, IndividualNCITableEntry.class);
        pasteCheck.setAccessible(true);
        assertNull(pasteCheck.invoke(null, model.individualNCITableEntries, new IndividualNCITableEntry()));
        // cS is already in the table, so this row is reported.
        assertNotNull(pasteCheck.invoke(null, model.individualNCITableEntries, new IndividualNCITableEntry().investment(store.namedRef("cS"))));
    }

    @Test
    void distributionTransactionTypesAreOfferedForAnOpenedConfiguration() throws Exception {
        Component distributions = find(new InvestIncomeUIEntryPoint().create(), "Page \"Distributions\"");
        // T_DIV is the store's only transaction type.
        SelectionBox transactionType = (SelectionBox) find(distributions, "ComboBox \"Transaction type:\"");
        assertTrue(transactionType.choices().anyMatch(type -> type.name().equals("T_DIV")));
    }

    private static String titles(TabPane ui) {
        // A page's own line of the printed tree is its first, Page "title"; the title is cut out,
        // and the titles are joined by spaces.
        return ui.pages.map(page -> page.printTree().lines().findFirst().orElseThrow().replaceAll("Page \"(.*)\"", "$1"))
                .toString(" ");
    }

    /** The first component whose own line of the printed tree starts with the text. */
    private static Component find(Component component, String line) throws Exception {
        // A component's printed tree starts with its own line, so startsWith tests only this
        // component, and its children print below it.
        if (component.printTree().startsWith(line)) {
            return component;
        }
        // childComponents isn't accessible, so it is called by reflection. The search is depth
        // first and returns null when no component matches.
        Method children = Component.class.getDeclaredMethod("childComponents");
        children.setAccessible(true);
        for (Object child : (Iterable<?>) children.invoke(component)) {
            Component found = find((Component) child, line);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
