/*
 * Checks the app's installation side. The descriptor must be found as a service and must name
 * installation and worker classes that load, and a freshly created assistant model must get the
 * expected defaults. entryPoint resolves a descriptor entry to a class through the boot module
 * layer, so these tests need the app's modules in that layer.
 */
package com.calnolio.fi_app.investincomeelim_server.installation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.actor.ActorAddress;
import com.calnolio.app_base_context.Context;
import com.calnolio.app_descriptor.AppDescriptor;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.DistributionNCIMethod;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_integration.AssistantWorkerApi;

import java.util.List;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

class InvestIncomeInstallationComponentTest {

    /** The component's class of the given type, found from the descriptor by its module and class name. */
    private static Class<?> entryPoint(AppDescriptor descriptor, ComponentType type) throws Exception {
        // Takes the first component of the type and its first entry point; a missing type or
        // module throws.
        AppDescriptor.EntryPoint entryPoint = descriptor.components().stream().filter(c -> c.type() == type).findFirst()
                .orElseThrow().entryPoints().get(0);
        return Class.forName(ModuleLayer.boot().findModule(entryPoint.moduleName()).orElseThrow(), entryPoint.className());
    }

    @Test
    void descriptorIsFoundAndItsServerEntryPointsResolve() throws Exception {
        // The test module must read the descriptor module and declare its use of
        // AppDescriptorService before ServiceLoader.load, because a named module may only load the
        // services it declares it uses.
        ModuleLayer.boot().findModule("com.calnolio.app_descriptor").ifPresent(getClass().getModule()::addReads);
        getClass().getModule().addUses(AppDescriptorService.class);
        AppDescriptor descriptor = ServiceLoader.load(AppDescriptorService.class).findFirst().orElseThrow().providedAppDescriptor();
        assertEquals("lnapp://apps.vendor.example/fi_app/investincomeelim", descriptor.appUri().toString());
        // Of the three components, this test checks the installation and worker entry points.
        assertEquals(3, descriptor.components().size());
        assertEquals(InvestIncomeInstallationComponent.class, entryPoint(descriptor, ComponentType.INSTALLATION));
        // The worker class is built through its ActorAddress constructor.
        assertTrue(entryPoint(descriptor, ComponentType.WORKER).getConstructor(ActorAddress.class)
                .newInstance(ActorAddress.of("IIE")) instanceof AssistantWorkerApi);
    }

    @Test
    void newModelHasTheDefaultsAndEveryScopeForTheReport() {
        FiDataStore store = new FiDataStore();
        FiDataStore.install(store);
        Context.putValue("GroupRef", store.group("G"));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        store.currency("EUR", 2);
        // Both scopes exist before the model is created, and the new model lists both as report
        // scopes, in the order they were created.
        store.scope("S1", "G", "EUR", 1, "DIM");
        store.scope("S2", "G", "EUR", 1, "DIM");
        InvestIncomeAssistantModel model = (InvestIncomeAssistantModel) new InvestIncomeInstallationComponent().createNewAssistantModel().get();
        assertEquals(List.of(WOptional.of(store.namedRef("S1")), WOptional.of(store.namedRef("S2"))),
                model.reportConsolidationScopes.collect(java.util.stream.Collectors.toList()));
        assertEquals(PeriodShift.NO_SHIFT, model.periodShift.get());
        assertEquals(FilterMode.ALL, model.consolidationUnitFilterSelection.get());
        assertEquals(DistributionNCIMethod.MASTER_DATA, model.distributionNCIMethod.get());
        // Reports are on by default and both eliminations are off.
        assertTrue(model.includeYdocReport.isTrue() && model.considerReportsBasedOnFinancialStatement.isTrue()
                && model.transferElimination.isFalse() && model.distributionElimination.isFalse());
    }
}
