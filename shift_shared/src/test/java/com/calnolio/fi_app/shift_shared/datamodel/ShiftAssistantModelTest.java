/*
 * Exercises ShiftAssistantModel against an in-memory FiDataStore that is filled before each test.
 * It covers the model's validation warnings and failures, a round trip through Scotty
 * serialization, and the ShiftConfig read back from the model's settings. Each case starts from
 * complete(), which sets only the basis group and the target level, and then changes one field, so
 * each assertion traces to that change. Warnings are collected as translated strings into one list
 * that validate() clears first, so each check sees only the latest run.
 */
package com.calnolio.fi_app.shift_shared.datamodel;

import com.calnolio.actor.async.Promise;
import com.calnolio.app_base.context_provider.AppVersion;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.scotty.Scotty;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.FiDataStore;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions.FilterMode;
import com.calnolio.fi_app_integration.AssistantConfigurationContext;
import com.calnolio.fi_app_integration.ModelChangeAfterValidationFailureReason;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;
import com.calnolio.fi_app_integration.dto.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ShiftAssistantModelTest {

    /**
     * JUnit creates a new instance of the test class for each test method by default, so every
     * test gets a fresh store and a fresh warning list.
     */
    private final FiDataStore store = new FiDataStore();
    private final List<String> warnings = new ArrayList<>();
    /**
     * This context is built from three nulls; the OTHER case below shows that the check of the
     * target against the basis only runs when this context is passed instead of null.
     */
    private final AssistantConfigurationContext context = new AssistantConfigurationContext(null, null, null);

    /** Levels L0 and ELIM in the consolidatable group BASE; OTHER outside it; the plain group NCB; scope EU. */
    @BeforeEach
    void populate() {
        FiDataStore.install(store);
        store.group("G");
        store.dataLevel("ACT", MonthOfYear.of(2024, 1), MonthOfYear.of(2024, 12));
        store.currency("EUR", 2);
        store.scope("EU", "G", "EUR", 1, "DIM");
        store.adjustmentLevel("L0", false);
        store.adjustmentLevel("ELIM", true);
        store.adjustmentLevel("OTHER", true);
        // BASE and NCB hold the same two levels and differ only in their flag, so the NCB failure
        // below comes from the flag alone; OTHER belongs to neither group.
        store.adjustmentLevelGroup("BASE", true, "L0", "ELIM");
        store.adjustmentLevelGroup("NCB", false, "L0", "ELIM");
    }

    /**
     * Sets just the two references that both validation and ShiftConfig.validate require; the
     * first assertions show that with all other fields left at their defaults this model validates
     * with no warning.
     */
    private ShiftAssistantModel complete() {
        ShiftAssistantModel model = new ShiftAssistantModel(AppVersion.of(1, 5, 3));
        model.baseAdjustmentLevelGroupRef.set(store.namedRef("BASE"));
        model.targetAdjustmentLevelRef.set(store.namedRef("ELIM"));
        return model;
    }

    private Promise<Void> validate(ShiftAssistantModel model, AssistantConfigurationContext context) {
        // Clearing first keeps warnings from an earlier call out of the size and content checks.
        warnings.clear();
        return model.validate(warning -> warnings.add(warning.translate()), context);
    }

    @Test
    void validateWarnsOfEachGapAndFailsForAnInvalidBasis() {
        assertNull(validate(complete(), context).failure());
        assertEquals(List.of(), warnings);

        // A fresh model with no basis and no target, the item check box off (the account one at
        // its default) and an INCLUDE filter with an empty entry table; the four warnings come in
        // exactly this order.
        ShiftAssistantModel model = new ShiftAssistantModel(AppVersion.of(1, 5, 3));
        model.considerItemLevelShift.set(false);
        model.consolidationScopeFilterSelection.set(FilterMode.INCLUDE);
        model.consolidationScopeFilterEntries.inject(WOptional.of());
        // Gaps only warn: with four warnings and a null context the promise still succeeds.
        assertNull(validate(model, null).failure());
        assertEquals(4, warnings.size());
        assertTrue(warnings.get(0).contains("at least one check box"));
        assertTrue(warnings.get(1).endsWith("chosen for 'Basis'!"));
        assertTrue(warnings.get(2).endsWith("chosen for 'Target'!"));
        assertTrue(warnings.get(3).contains("in the table, no element of type 'Consolidation area'"));

        model = complete();
        model.baseAdjustmentLevelGroupRef.set(store.namedRef("NCB"));
        // With the context, the non-consolidatable NCB group makes validation fail with this
        // reason, and a single warning names the element.
        assertInstanceOf(ModelChangeAfterValidationFailureReason.class, validate(model, context).failure().reason());
        assertEquals(1, warnings.size());
        assertTrue(warnings.get(0).contains("the element 'NCB' chosen as base adjustment level group has become invalid"));

        model = complete();
        model.targetAdjustmentLevelRef.set(store.namedRef("OTHER"));
        // Without a context, a target outside the basis gives no warning; with the context it
        // gives exactly one warning but still no failure.
        validate(model, null);
        assertEquals(List.of(), warnings);
        assertNull(validate(model, context).failure());
        assertEquals(List.of("In the area 'Adjustment levels', the element 'OTHER' chosen as the target is not included in the basis!"), warnings);
    }

    @Test
    void aSavedModelLoadsBackEqual() throws Exception {
        ShiftAssistantModel model = complete();
        model.considerAccountLevelShift.set(true);
        model.considerItemLevelShift.set(false);
        model.consolidationScopeFilterSelection.set(FilterMode.EXCLUDE);
        model.consolidationScopeFilterEntries.inject(WOptional.of(store.namedRef("EU")));
        byte[] saved = Scotty.write(model);

        ShiftAssistantModel loaded = ShiftAssistantModel.fromIByteList(() -> saved);

        assertTrue(loaded.considerAccountLevelShift.isTrue() && loaded.considerItemLevelShift.isFalse());
        assertEquals(model.targetAdjustmentLevelRef, loaded.targetAdjustmentLevelRef);
        assertEquals(model.baseAdjustmentLevelGroupRef, loaded.baseAdjustmentLevelGroupRef);
        assertEquals(FilterMode.EXCLUDE, loaded.consolidationScopeFilterSelection.get());
        assertEquals(model.consolidationScopeFilterEntries, loaded.consolidationScopeFilterEntries);
        assertEquals(AppVersion.of(1, 5, 3), loaded.getModelVersion());
        // Writing the loaded model again gives identical bytes, so the round trip keeps every
        // field, the model version included.
        assertArrayEquals(saved, Scotty.write(loaded));
    }

    @Test
    void shiftConfigReadsTheSettingsBackAndRequiresBasisAndTarget() {
        ShiftAssistantModel model = complete();
        model.considerAccountLevelShift.set(true);
        model.consolidationScopeFilterSelection.set(FilterMode.INCLUDE);
        model.consolidationScopeFilterEntries.inject(WOptional.of(store.namedRef("EU")));

        ShiftConfig config = config(model.toSettings(null).get());
        config.validate(() -> "Shift");
        // Item shift is never set in this test, yet the config reports it as true.
        assertTrue(config.considerAccountLevelShift() && config.considerItemLevelShift());
        // The model held named references, while the config returns the plain store references.
        assertEquals(store.ref("BASE"), config.baseAdjustmentLevelElement());
        assertEquals(store.ref("ELIM"), config.targetAdjustmentLevel());
        assertEquals(FilterMode.INCLUDE, config.filterConsolidationScope());
        assertEquals(List.of(store.ref("EU")), config.consolidationScopeRefs().collect(Collectors.toList()));

        // Without a basis, toSettings still succeeds; only ShiftConfig.validate throws. The target
        // case starts again from complete(), so the missing basis cannot be the cause of its
        // exception.
        model.baseAdjustmentLevelGroupRef.set(null);
        ShiftConfig withoutBasis = config(model.toSettings(null).get());
        assertThrows(RuntimeException.class, () -> withoutBasis.validate(() -> "Shift"));
        model = complete();
        model.targetAdjustmentLevelRef.set(null);
        ShiftConfig withoutTarget = config(model.toSettings(null).get());
        assertThrows(RuntimeException.class, () -> withoutTarget.validate(() -> "Shift"));
    }

    /**
     * Wraps the settings for group G and data level ACT over the single month January 2024, which
     * lies inside the range ACT was given in populate.
     */
    private ShiftConfig config(Settings settings) {
        MonthOfYear january = MonthOfYear.of(2024, 1);
        return new ShiftConfig(new AssistantScriptConfig(settings, store.ref("G"), store.ref("ACT"),
                MonthOfYearInterval.of(january, january), "Shift", store.masterCapable("Shift")));
    }
}
