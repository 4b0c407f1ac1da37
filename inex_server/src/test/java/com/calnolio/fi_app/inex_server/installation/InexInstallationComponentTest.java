/*
 * Tests the inex installation component without a host. One test lists every entry point in the
 * app descriptor, with its type, simple class name and version, in descriptor order. For those
 * loadable from this module, it also checks that each is of the expected type. The other tests
 * call the component's host methods directly. createNewAssistantModel runs against a store with
 * two groups and must pick only the current group's scopes and the new defaults.
 * updateAssistantModel gets legacy models saved at two versions, and each public field of the
 * result is compared with the legacy one as Scotty bytes.
 */
package com.calnolio.fi_app.inex_server.installation;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.app_base_context.Context;
import com.calnolio.app_descriptor.AppDescriptorService;
import com.calnolio.app_descriptor.ComponentType;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions.FilterMode;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.PeriodShift;
import com.calnolio.fi_app.inex_shared.datamodel.InexAssistantModel;
import com.calnolio.fi_app.inex_shared.datamodel.LegacyInexAssistantModel;
import com.calnolio.fi_app_integration.AssistantWorkerApi;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.Entry;
import com.calnolio.fi_app_shared.shared.datamodel.deviating_values.SimpleEntry;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.junit.jupiter.api.Test;

class InexInstallationComponentTest {

    /**
     * Each test that needs the store installs it itself; the descriptor test never touches it.
     */
    private final FiDataStore store = new FiDataStore();

    @Test
    void descriptorNamesTheEntryPointClasses() {
        Module module = getClass().getModule();
        // Read access and the uses clause are added at run time so that the ServiceLoader call
        // below works from the test module.
        module.addReads(ModuleLayer.boot().findModule("com.calnolio.app_descriptor").orElseThrow());
        module.addUses(AppDescriptorService.class);
        List<String> named = new ArrayList<>();
        for (var component : ServiceLoader.load(AppDescriptorService.class).findFirst().orElseThrow().providedAppDescriptor().components()) {
            for (var entryPoint : component.entryPoints()) {
                // Each entry is the type, simple class name and version, for example "WORKER
                // InexScriptV1 1.0.2". The replaceAll drops everything up to and including the
                // last dot.
                named.add(component.type() + " " + entryPoint.className().replaceAll(".*\\.", "") + " " + entryPoint.version());
                // Only entry points in this test's own module can be loaded and type-checked here.
                // The others, such as the CLIENT ones, are only listed.
                if (entryPoint.moduleName().equals(module.getName())) {
                    Class<?> expected = component.type() == ComponentType.WORKER ? AssistantWorkerApi.class : InexInstallationComponent.class;
                    assertTrue(expected.isAssignableFrom(Class.forName(module, entryPoint.className())), entryPoint.className());
                }
            }
        }
        // The expected order is the descriptor's: worker, client, installation, and within each
        // component the oldest version first.
        assertEquals(List.of("WORKER InexScriptV1 1.0.2", "WORKER InexScriptV2 2.6.10", "CLIENT InexAssistantUIEntryPointV1 1.0.2",
                "CLIENT InexAssistantUIEntryPointV2 2.6.10", "INSTALLATION InexInstallationComponent 1.0.2"), named);
    }

    @Test
    void newModelChoosesTheGroupsScopesForTheReport() {
        FiDataStore.install(store);
        store.group("G");
        store.group("H");
        store.currency("EUR", 2);
        // S1 and S2 belong to group G and S3 to group H, so a new model for G must list only S1
        // and S2.
        store.scope("S1", "G", "EUR", 1, "DIM");
        store.scope("S2", "G", "EUR", 1, "DIM");
        store.scope("S3", "H", "EUR", 1, "DIM");
        Context.putValue("GroupRef", store.ref("G"));
        Context.put(FiCoActorApi.class, FiCoActorApi.of(FiCoActorApi.ADDRESS));
        // get() reads the promise's value at once, so createNewAssistantModel is expected to have
        // finished when it returns.
        InexAssistantModel model = (InexAssistantModel) new InexInstallationComponent().createNewAssistantModel().get();
        assertEquals("[S1, S2]", model.reportConsolidationScopes.toString());
        // A new model gets version 2.6.10 and these defaults: no period shift, pair combination,
        // all units, and both report flags on.
        assertEquals(AppVersion.of(2, 6, 10), model.getModelVersion());
        assertEquals(PeriodShift.NO_SHIFT, model.periodShift.get());
        assertEquals(CombinationType.PAIR_COMBINATION, model.combinationType.get());
        assertEquals(FilterMode.ALL, model.consolidationUnitFilterSelection.get());
        assertTrue(model.includeYdocReport.isTrue());
        assertTrue(model.considerReportsBasedOnFiscalYear.isTrue());
    }

    @Test
    void legacyModelIsConvertedWithEveryField() throws Exception {
        FiDataStore.install(store);
        store.group("G");
        store.currency("EUR", 2);
        store.scope("S", "G", "EUR", 1, "DIM");
        store.unit("A", "S", "cA", "pA");
        store.unit("B", "S", "cB", "pB");
        for (String code : List.of("BASE", "ELIM", "REV", "EXP", "DIFF")) {
            store.ledger(code, FiDataStore.LedgerKind.MAIN);
        }
        // The loop runs once for 1.0.1 and once for DEFAULT_VERSION. The expected version keeps
        // the saved one when its major is at least 1 and is 2.6.10 otherwise.
        for (AppVersion version : List.of(AppVersion.of(1, 0, 1), AppVersion.DEFAULT_VERSION)) {
            LegacyInexAssistantModel legacy = new LegacyInexAssistantModel(version);
            legacy.baseAdjustmentLevelElementRef.set(store.namedRef("BASE"));
            legacy.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
            // Every public field of the legacy model is given a value, so the comparison below
            // covers each field's conversion.
            legacy.periodShift.set(PeriodShift.values()[1]);
            legacy.combinationType.set(CombinationType.INTERCOMPANY_RELATIONSHIP);
            legacy.pairCategoryRefs.inject(WOptional.of(store.namedRef("REV")));
            legacy.producerCategoryRefs.inject(WOptional.of(store.namedRef("REV")));
            legacy.consumerCategoryRefs.inject(WOptional.of(store.namedRef("EXP")));
            legacy.defaultDifferenceAccountRef.set(store.namedRef("DIFF"));
            legacy.defaultDifferenceTransactionTypeRef.set(store.namedRef("default"));
            SimpleEntry values = new SimpleEntry();
            values.setDifferencesAccount(store.namedRef("DIFF"));
            legacy.deviatingDifferenceAccountAndTransactionTypes.inject(new Entry(store.namedRef("cA"), store.namedRef("cB"), values));
            legacy.consolidationUnitFilterSelection.set(FilterMode.EXCLUDE);
            legacy.consolidationUnitFilterEntries.inject(WOptional.of(store.namedRef("B")));
            legacy.includeYdocReport.set(true);
            legacy.reportConsolidationScopes.inject(WOptional.of(store.namedRef("S")));
            legacy.considerReportsBasedOnFiscalYear.set(true);
            legacy.considerReportsBasedOnFinancialStatement.set(true);
            // The legacy model is written to bytes and read back through fromIByteList, the same
            // path a host uses to load a stored model.
            byte[] saved = Scotty.write(legacy);

            InexAssistantModel model = (InexAssistantModel) new InexInstallationComponent()
                    .updateAssistantModel(LegacyInexAssistantModel.fromIByteList(() -> saved));
            assertEquals(version.major() < 1 ? AppVersion.of(2, 6, 10) : version, model.getModelVersion());
            // Each non-static public field of the legacy class must exist under the same name on
            // the new model and write the same bytes. getField throws if the field is missing.
            for (Field field : LegacyInexAssistantModel.class.getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    assertArrayEquals(Scotty.write((Beamable) field.get(legacy)),
                            Scotty.write((Beamable) InexAssistantModel.class.getField(field.getName()).get(model)), field.getName());
                }
            }
        }
    }
}
