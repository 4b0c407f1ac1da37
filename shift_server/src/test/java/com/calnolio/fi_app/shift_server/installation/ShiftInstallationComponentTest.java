/*
 * Checks that the installation component creates a model at version 1.5.3 with item-level shifts
 * on, account-level shifts off, filter mode ALL, no adjustment refs and no filter entries, and
 * that updating a model returns that same instance.
 */
package com.calnolio.fi_app.shift_server.installation;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions.FilterMode;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftAssistantModel;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShiftInstallationComponentTest {

    @Test
    void aNewModelHasTheDefaultsAndAnUpdateKeepsTheModel() {
        ShiftInstallationComponent installation = new ShiftInstallationComponent();
        ShiftAssistantModel model = (ShiftAssistantModel) installation.createNewAssistantModel().get();

        assertEquals(AppVersion.of(1, 5, 3), model.getModelVersion());
        assertTrue(model.considerItemLevelShift.isTrue());
        assertTrue(model.considerAccountLevelShift.isFalse());
        assertEquals(FilterMode.ALL, model.consolidationScopeFilterSelection.get());
        assertFalse(model.baseAdjustmentLevelGroupRef.isPresent() || model.targetAdjustmentLevelRef.isPresent());
        assertTrue(model.consolidationScopeFilterEntries.isEmpty());
        // assertSame requires the very instance back, not an equal copy.
        assertSame(model, installation.updateAssistantModel(model));
    }
}
