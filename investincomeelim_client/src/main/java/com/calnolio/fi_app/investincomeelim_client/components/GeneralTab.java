/*
 * Builds the "General" tab from three configuration boxes stacked vertically, each bound to fields
 * of the shared model. The periodicity box edits model.periodShift, and the adjustment-level box
 * edits the proportioned base element ref and the target level ref. The consolidation unit or area
 * filter edits the filter selection and its entries. Its explanatory strip is assembled locally by
 * createFilterInfoStrip and passed in together with the strip's Qid.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.string.Qid;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.container.book.paragraph.ParagraphView;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.attribute.Font;
import com.calnolio.document.attribute.RunStyle;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
final public class GeneralTab extends InvestIncomeTab {

    public GeneralTab(final InvestIncomeAssistantModel model,
                      final FiBasisActorApi fiBasisActorApi,
                      final FiCoActorApi fiCoActorApi,
                      @NotNull final UIContext uiContext,
                      @NotNull final PreferencesComponentFactory componentFactory,
                      @NotNull final GroupRef groupRef,
                      @NotNull final NumberFormatSetting numberFormatSetting,
                      final RBoolean editMode) {
        super(model,
                uiContext,
                fiBasisActorApi,
                fiCoActorApi,
                componentFactory,
                groupRef,
                numberFormatSetting,
                editMode);

    }

    /**
     * The boxes are created in this order inside one VBox, which sets their display order; the
     * adjustment-level box alone receives editMode among the three.
     */
    public @NotNull TabPane.Page createTab() {
        return componentFactory.createTabPage("General",
                VBox.of(
                        ConfigurationBoxes.createPeriodicityBox(model.periodShift, componentFactory),
                        ConfigurationBoxes.createAdjustmentLevelElementBox(
                                fiBasisActorApi.adjustmentLevelElementApi(),
                                model.proportionedBaseAdjustmentLevelElementRef,
                                model.targetAdjustmentLevelRef,
                                editMode,
                                componentFactory,
                                uiContext),
                        ConfigurationBoxes.createConsolidationUnitOrAreaFilter(
                                model.consolidationUnitFilterSelection,
                                model.consolidationUnitFilterEntries,
                                groupRef,
                                Qid.of("messageStrip.filter.consolidationAreaOrUnit.investment"),
                                createFilterInfoStrip(componentFactory),
                                fiCoActorApi,
                                componentFactory))
        );
    }

    /**
     * The method is static and takes the broader ComponentFactory type, so it depends on nothing
     * but the factory it is given. It builds five paragraphs in a fixed order: an introduction,
     * one paragraph for each of the three filter modes, and a closing note about investors.
     */
    @NotNull
    private static MessageStrip createFilterInfoStrip(@NotNull final ComponentFactory componentFactory) {
        // One bold style is reused for the three mode labels, so those labels always share the
        // same emphasis.
        final RunStyle highlight = RunStyle.of().weight(Font.Weight.BOLD).build();
        // The introduction is a single plain run with no label and no indentation.
        final ParagraphView introduction = componentFactory.createParagraphView()
                .removeIfNotApplicable()
                .addRun("This filter allows to select or deselect investments for elimination.")
                .build();
        // Each mode paragraph has the same shape: a bold label run, then an indented run with its
        // description.
        final ParagraphView allParagraph = componentFactory.createParagraphView()
                .removeIfNotApplicable()
                .addRun("All:", highlight)
                .addIndentedRun("All investments within the group are included in the elimination.")
                .build();
        final ParagraphView individualParagraph = componentFactory.createParagraphView()
                .removeIfNotApplicable()
                .addRun("Individual:", highlight)
                .addIndentedRun("Choose from the table the consolidation areas and/or individual investments that are to be included in the elimination.")
                .build();
        final ParagraphView excludeParagraph = componentFactory.createParagraphView()
                .removeIfNotApplicable()
                .addRun("Exclude:", highlight)
                .addIndentedRun("Choose from the table the consolidation areas and/or individual investments that are to be excluded from the elimination.")
                .build();
        // The closing note has no bold label, which sets it apart from the three mode entries
        // above it.
        final ParagraphView investorNote = componentFactory.createParagraphView()
                .removeIfNotApplicable()
                .addRun("Investors cannot be excluded from elimination.")
                .build();
        // The VBox order here is the reading order inside the info strip.
        return MessageStrips.buildInfo(
                VBox.of(introduction,
                        allParagraph,
                        individualParagraph,
                        excludeParagraph,
                        investorNote)
        );
    }

}
