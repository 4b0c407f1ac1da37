/*
 * Builds the shift assistant's UI from Context entries and walks its component tree by index. It
 * checks that each control shows the model's values and writes changes back. The store provides
 * one group, two adjustment levels and two level groups, and the choices expected in the selection
 * boxes follow from their consolidatable flags.
 */
package com.calnolio.fi_app.shift_client.v1;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_base_context.Context;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.component.control.button.OptionGroup;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions.FilterMode;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftAssistantModel;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField.SelectionBox;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShiftAssistantUIEntryPointTest {

    /**
     * Follows child indices from the given component, e.g. (2, 1, 0) is the first child of the
     * second child of the third section; every component on the way must be a VBox or the cast
     * throws.
     */
    private static Component child(Component parent, int... path) {
        for (int index : path) {
            parent = ((VBox) parent).children().get(index);
        }
        return parent;
    }

    @Test
    void theControlsShowAndChangeTheModel() {
        FiDataStore store = new FiDataStore();
        FiDataStore.install(store);
        store.group("G");
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        // BASE is consolidatable and holds both levels while NCB is not, and only BASE is expected
        // among the basis choices.
        store.adjustmentLevelGroup("BASE", true, "L0", "ELIM");
        store.adjustmentLevelGroup("NCB", false, "L0");
        ShiftAssistantModel model = new ShiftAssistantModel(AppVersion.of(1, 5, 3));
        // All five Context entries are put in before create() builds the tree from them.
        Context.put(FiBasisActorApi.class, FiBasisActorApi.of(FiBasisActorApi.ADDRESS));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        Context.put(PreferencesComponentFactory.class, new PreferencesComponentFactory());
        Context.putValue("GroupRef", store.ref("G"));
        Context.putValue("AssistantModel", model);

        Component root = new ShiftAssistantUIEntryPoint().create();

        String tree = root.printTree();
        // startsWith pins only the first section's position, but the index paths below also assume
        // Adjustment levels second and Consolidation area filter third.
        assertTrue(tree.startsWith("VBox\n  VBox \"Perform debit/credit shifts\"") && tree.contains("\n  VBox \"Adjustment levels\"")
                && tree.contains("\n  VBox \"Consolidation area filter\""));
        CheckBox itemLevel = (CheckBox) child(root, 0, 0, 0);
        CheckBox accountLevel = (CheckBox) child(root, 0, 0, 1);
        // A new model starts with item-level shifts on and account-level shifts off, and the check
        // boxes must show exactly that.
        assertTrue(itemLevel.selected.isTrue() && accountLevel.selected.isFalse());
        itemLevel.selected.set(false);
        accountLevel.selected.set(true);
        assertTrue(model.considerItemLevelShift.isFalse() && model.considerAccountLevelShift.isTrue());

        SelectionBox basis = (SelectionBox) child(root, 1, 1, 0);
        SelectionBox target = (SelectionBox) child(root, 1, 1, 1);
        assertEquals(List.of(store.namedRef("BASE")), basis.choices().collect(Collectors.toList()));
        // Only ELIM, the level created consolidatable, is offered as target, so choosing L0
        // returns false and leaves the model unchanged.
        assertEquals(List.of(store.namedRef("ELIM")), target.choices().collect(Collectors.toList()));
        assertTrue(basis.choose(store.namedRef("BASE")) && target.choose(store.namedRef("ELIM")));
        assertFalse(target.choose(store.namedRef("L0")));
        assertEquals(List.of(store.namedRef("BASE"), store.namedRef("ELIM")),
                List.<NamedRef>of(model.baseAdjustmentLevelGroupRef.get(), model.targetAdjustmentLevelRef.get()));

        OptionGroup mode = (OptionGroup) child(root, 2, 1, 0);
        Component table = child(root, 2, 1, 1);
        // The filter table stays hidden under the default mode and becomes visible once EXCLUDE is
        // chosen.
        assertTrue(table.visible.isFalse());
        mode.value.set(FilterMode.EXCLUDE);
        assertEquals(FilterMode.EXCLUDE, model.consolidationScopeFilterSelection.get());
        assertTrue(table.visible.isTrue());
    }
}
