/*
 * Builds the "Reports" tab as a single Settings section. A "Create report" checkbox is linked to
 * model.includeYdocReport. A consolidation-area list, bound to model.reportConsolidationScopes,
 * sits in a subsection whose visibility follows that same flag.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.button.CheckBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.ConsolidationScopeListViewFactory;
import com.calnolio.fi_app_ui.components.Sections;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
final public class ReportsTab extends InvestIncomeTab {

    public ReportsTab(final InvestIncomeAssistantModel model,
                      final FiBasisActorApi fiBasisActorApi,
                      final FiCoActorApi fiCoActorApi,
                      @NotNull final UIContext uiContext,
                      @NotNull final PreferencesComponentFactory componentFactory,
                      @NotNull final GroupRef groupRef,
                      @NotNull final NumberFormatSetting numberFormatSetting,
                      final RBoolean editMode) {
        super(model, uiContext, fiBasisActorApi, fiCoActorApi, componentFactory, groupRef, numberFormatSetting, editMode);

    }

    public @NotNull TabPane.Page createTab() {
        // The report
        final CheckBox createReportCheckBox = componentFactory.createCheckBox("Create report", false);
        // The false passed at creation is only the starting value; syncWith then links the
        // selection to model.includeYdocReport.
        createReportCheckBox.selected.syncWith(model.includeYdocReport);

        // buildForList binds the list to model.reportConsolidationScopes, and editMode controls
        // whether the list can be edited.
        final Component consolidationScopeSelection = ConsolidationScopeListViewFactory.createConsolidationScopeList(
                fiCoActorApi,
                groupRef,
                editMode,
                componentFactory)
                .buildForList(model.reportConsolidationScopes);
        final Component consolidationScopeSubsection = Sections.ofSub(componentFactory,
                "Consolidation areas included",
                consolidationScopeSelection);
        // With visible bound to the flag, the area list shows only while report creation is
        // switched on and hides when it is switched off.
        consolidationScopeSubsection.visible.bindTo(model.includeYdocReport);

        // The checkbox comes before the subsection it controls, so the list appears directly
        // beneath it when shown.
        final Component reportSection = Sections.of(componentFactory,
                "Settings",
                VBox.of(createReportCheckBox,
                        consolidationScopeSubsection));

        return componentFactory.createTabPage("Reports",
                reportSection);
    }

}
