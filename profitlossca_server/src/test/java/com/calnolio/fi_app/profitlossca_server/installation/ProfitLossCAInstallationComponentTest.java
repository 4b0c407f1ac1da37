/*
 * Checks a newly created profit-and-loss assistant model's defaults: no period shift, all units,
 * no reclassifications or deferred taxes, manual parameters, zero rates and empty tables. It also
 * checks that an update hands back the model it was given.
 */
package com.calnolio.fi_app.profitlossca_server.installation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ParameterOrigin;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;

import org.junit.jupiter.api.Test;

class ProfitLossCAInstallationComponentTest {

    @Test
    void installCreatesTheDefaultsAndUpdateKeepsTheModel() {
        ProfitLossCAInstallationComponent installation = new ProfitLossCAInstallationComponent();
        ProfitLossCAAssistantModel model = (ProfitLossCAAssistantModel) installation.createNewAssistantModel().get();
        assertEquals(PeriodShift.NO_SHIFT, model.periodShift.get());
        assertEquals(FilterMode.ALL, model.consolidationUnitFilterSelection.get());
        assertFalse(model.considerReclassBalance.isTrue() || model.considerReclassPL.isTrue());
        assertEquals(DeferredTaxes.NO_DEFERRED_TAXES, model.deferredTaxes.get());
        assertEquals(ParameterOrigin.CONFIGURE_MANUALLY, model.parameterOrigin.get());
        // The three rates are checked together as a single sum of 0.0.
        assertEquals(0.0, model.intercompanyPLRate.get() + model.deferredTaxRate.get() + model.reclassPLRate.get());
        assertTrue(model.currentAssetsCategoryTransactionTypeRefs.isEmpty() && model.deviatingPercentages.isEmpty());
        // The update returns the instance it received, not a new model.
        assertSame(model, installation.updateAssistantModel(model));
    }
}
