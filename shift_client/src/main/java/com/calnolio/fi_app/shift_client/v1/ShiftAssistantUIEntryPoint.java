/*
 * Builds the shift assistant's UI as a vertical stack of three sections: the levels at which
 * debit/credit shifts run, the basis adjustment level group and target adjustment level, and the
 * consolidation area filter. The controls are bound to fields of the ShiftAssistantModel stored in
 * the Context under "AssistantModel", so user choices land in that shared model. The component
 * factory, the actor APIs and the group reference also come from the Context, so they must be
 * registered before createUI runs. Info message strips explain the options of the adjustment level
 * and area filter sections.
 */
package com.calnolio.fi_app.shift_client.v1;

import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.container.book.paragraph.ParagraphView;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.components.projectors.NamedRefNodeProjector;
import com.calnolio.fi_app_ui.components.selectionfields.NamedRefSelectionField;
import com.calnolio.fi_app_ui.components.selectionfields.SelectionFieldBuilder;
import com.calnolio.fi_app_ui.components.validators.ValidatorFactory;
import com.calnolio.fi_app_ui.elementfilter.ConsolidatedAdjustmentLevelFilter;
import com.calnolio.fi_app_ui.elementfilter.ConsolidatedAdjustmentLevelGroupFilter;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class ShiftAssistantUIEntryPoint extends AbstractExternalLifeCycleUIEntryPoint {

    @Override
    protected Component createUI() {
        var fct = Context.get(PreferencesComponentFactory.class);

        // The cast yields null if no model is stored under this key; the assert checks this only
        // when assertions are enabled, otherwise the first field access below throws a
        // NullPointerException.
        var shiftAssistantModel = (ShiftAssistantModel) Context.getValue("AssistantModel");
        assert shiftAssistantModel != null;

        // The checkbox starts with the model's current value, and the next line ties its selected
        // property to the same model field.
        CheckBox itemLevelCheckBox = fct.createCheckBox("At item level",
                shiftAssistantModel.considerItemLevelShift.isTrue());
        itemLevelCheckBox.selected.syncWith(shiftAssistantModel.considerItemLevelShift);

        // Built the same way as the item level box; the two flags are independent, so both, one or
        // neither may be checked.
        CheckBox accountLevelCheckBox = fct.createCheckBox("At account level",
                shiftAssistantModel.considerAccountLevelShift.isTrue());
        accountLevelCheckBox.selected.syncWith(shiftAssistantModel.considerAccountLevelShift);

        final Component shiftLevelSection = Sections.of(fct, "Perform debit/credit shifts",
                VBox.of(itemLevelCheckBox, accountLevelCheckBox));

        final Component adjustmentLevelsSection =
                createAdjustmentLevelsSection(shiftAssistantModel, fct);

        // The shared helper receives both the selected filter mode and the chosen entries from the
        // model, plus the group and the strip that explains the All, Individual and Exclude modes.
        final Component areaFilterSection = ConfigurationBoxes.createConsolidationAreaFilter(
                shiftAssistantModel.consolidationScopeFilterSelection,
                shiftAssistantModel.consolidationScopeFilterEntries,
                editMode(),
                (GroupRef) Context.getValue("GroupRef"),
                Qid.of("messageStrip.consolidationScope.shift"),
                createScopeMessageStrip(fct),
                Context.get(FiCoActorApi.class),
                fct);

        // The argument order sets the display order of the sections from top to bottom.
        return VBox.of(shiftLevelSection, adjustmentLevelsSection, areaFilterSection);
    }

    /**
     * Builds one paragraph per consolidation area filter mode, each a bold label followed by an
     * indented description, and wraps all three in an info strip.
     */
    private static MessageStrip createScopeMessageStrip(@NotNull ComponentFactory fct) {
        // One bold style is built once and reused for every label run.
        RunStyle bold = RunStyle.of().weight(Font.Weight.BOLD).build();
        ParagraphView allDescription = fct.createParagraphView().removeIfNotApplicable()
                .addRun("All:", bold)
                .addIndentedRun(
                        "The debit/credit shifts are performed for all consolidation areas within the group.")
                .build();
        ParagraphView individualDescription = fct.createParagraphView()
                .removeIfNotApplicable().addRun("Individual:", bold).addIndentedRun("Choose from the "
                        + "table the consolidation areas for which the debit/credit shifts are to be performed.")
                .build();
        ParagraphView excludeDescription = fct.createParagraphView().removeIfNotApplicable()
                .addRun("Exclude:", bold).addIndentedRun("Choose from the "
                        + "table the consolidation areas for which the debit/credit shifts are not to be performed.")
                .build();

        return MessageStrips.buildInfo(VBox.of(allDescription, individualDescription, excludeDescription));
    }

    /**
     * Creates the adjustment levels section of the assistant.
     *
     * @param shiftAssistantModel The model fields associated with the section's components.
     * @param fct                 The component factory to create the display components.
     * @return The adjustment levels section of the assistant.
     */
    private Component createAdjustmentLevelsSection(@NotNull ShiftAssistantModel shiftAssistantModel,
                                                    @NotNull PreferencesComponentFactory fct) {
        var fiBasisActorApi = Context.get(FiBasisActorApi.class);

        // Starts empty and receives both selection fields only after each has been built and
        // labelled.
        var adjustmentLevelBox = VBox.of();

        // The basis field lists adjustment level elements projected through the group filter and
        // stores the chosen group in baseAdjustmentLevelGroupRef; editMode() from the base class
        // decides whether it can be edited.
        NamedRefSelectionField adjustmentLevelGroupSelectionField = SelectionFieldBuilder
                .adjustmentLevelElementSelectionField(
                        fiBasisActorApi.adjustmentLevelElementApi(), fct)
                .validator(ValidatorFactory.getAdjustmentLevelGroupForConsolidation())
                .nodeProjector(new NamedRefNodeProjector(ConsolidatedAdjustmentLevelGroupFilter.INSTANCE, true))
                .editMode(editMode())
                .model(shiftAssistantModel.baseAdjustmentLevelGroupRef)
                .promptText_en("Please choose")
                .build();

        // The label text matches the "Basis:" paragraph of the explanatory strip.
        fct.setComponentLabel(adjustmentLevelGroupSelectionField.getContainer(), "Basis:");

        // Same builder as the basis field, but the level filter and level validator restrict it to
        // single adjustment levels, and the choice goes to targetAdjustmentLevelRef.
        NamedRefSelectionField targetAdjustmentLevelSelectionField = SelectionFieldBuilder
                .adjustmentLevelElementSelectionField(fiBasisActorApi.adjustmentLevelElementApi(), fct)
                .validator(ValidatorFactory.getAdjustmentLevelForConsolidation())
                .nodeProjector(new NamedRefNodeProjector(ConsolidatedAdjustmentLevelFilter.INSTANCE, true))
                .editMode(editMode())
                .model(shiftAssistantModel.targetAdjustmentLevelRef)
                .promptText_en("Please choose")
                .build();

        fct.setComponentLabel(targetAdjustmentLevelSelectionField.getContainer(), "Target:");

        // Basis is injected before target, so it appears above it in the section.
        adjustmentLevelBox.children().inject(adjustmentLevelGroupSelectionField.getContainer(),
                targetAdjustmentLevelSelectionField.getContainer());

        // Unlike the shift level section, this section also carries the explanatory strip and its
        // Qid.
        return Sections.of(fct, "Adjustment levels", adjustmentLevelBox,
                createBasisAndTargetMessageStrip(fct), Qid.of("messagestrip.shift.adjustmentlevel"));
    }

    /**
     * Explains the two selection fields: the basis group must hold all levels used for imports,
     * proportioning and consolidation postings, and the target level must lie inside that group.
     */
    private static MessageStrip createBasisAndTargetMessageStrip(@NotNull ComponentFactory fct) {
        RunStyle bold = RunStyle.of().weight(Font.Weight.BOLD).build();

        ParagraphView basisDescription = fct.createParagraphView().removeIfNotApplicable()
                .addRun("Basis:", bold)
                .addIndentedRun("Choose the adjustment level group including all adjustment levels "
                        + "for data imports, proportioning, and consolidation postings. Please ensure that the target "
                        + "adjustment level is included in this adjustment level group.")
                .build();

        ParagraphView targetDescription =
                fct.createParagraphView().removeIfNotApplicable().addRun("Target:", bold)
                        .addIndentedRun("Choose an adjustment level for consolidation postings to be "
                                + "used for the postings.")
                        .build();

        // The paragraphs appear in the same order as the fields they describe.
        return MessageStrips.buildInfo(VBox.of(basisDescription, targetDescription));
    }
}
