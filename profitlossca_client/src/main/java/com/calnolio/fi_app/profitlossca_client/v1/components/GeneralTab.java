/*
 * Builds the "General" tab page from three shared configuration boxes stacked vertically, each
 * bound to fields of ProfitLossCAAssistantModel. They cover periodicity through model.periodShift,
 * the base and target adjustment levels, and the consolidation unit or area filter.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.component.container.base.VBox;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_shared.shared.components.ConfigurationBoxes;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class GeneralTab implements ProfitLossCATab {
	/**
	 * Scopes the consolidation unit or area filter box.
	 */
	private final GroupRef groupRef;
	/**
	 * Handed only to the adjustment level box.
	 */
	private final RBoolean editMode;

	public GeneralTab(GroupRef groupRef, RBoolean editMode) {
		this.groupRef = groupRef;
		this.editMode = editMode;
	}

	/**
	 * The filter box also receives the shared message-strip tag constant from ConfigurationBoxes.
	 */
	@Override
	public TabPane.Page createTab(ProfitLossCAAssistantModel model, final FiBasisActorApi fiActorApi, final FiCoActorApi fiCoActorApi, @NotNull UIContext uiContext, @NotNull PreferencesComponentFactory componentFactory) {
		return componentFactory.createTabPage("General",
			VBox.of(
				ConfigurationBoxes.createPeriodicityBox(model.periodShift, componentFactory),
				ConfigurationBoxes.createAdjustmentLevelElementBox(fiActorApi.adjustmentLevelElementApi(), model.baseAdjustmentLevelElementRef, model.targetAdjustmentLevelRef, editMode, componentFactory, uiContext),
				ConfigurationBoxes.createConsolidationUnitOrAreaFilter(model.consolidationUnitFilterSelection, model.consolidationUnitFilterEntries, this.groupRef, ConfigurationBoxes.TAG_MESSAGE_STRIP_FILTER_CONSOLIDATION_AREA_UNIT, null, fiCoActorApi, componentFactory)
			)
		);
	}
}
