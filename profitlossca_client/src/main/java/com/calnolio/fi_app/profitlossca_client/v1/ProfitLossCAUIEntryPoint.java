/*
 * Builds the profit and loss assistant's tabbed UI from services and values held in the shared
 * Context, then keeps two optional pages in step with the assistant model. The general,
 * elimination and percentages pages are always present. The deferred taxes page and the
 * reclassifications page are inserted or removed by model listeners and by an initial check, both
 * through setPageIncluded.
 */
package com.calnolio.fi_app.profitlossca_client.v1;

import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.common.DeferredTaxes;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.profitlossca_client.v1.components.DeferredTaxesTab;
import com.calnolio.fi_app.profitlossca_client.v1.components.EliminationTab;
import com.calnolio.fi_app.profitlossca_client.v1.components.GeneralTab;
import com.calnolio.fi_app.profitlossca_client.v1.components.PercentagesTab;
import com.calnolio.fi_app.profitlossca_client.v1.components.ReclassificationsTab;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

@EnhancedBySuperJava
public final class ProfitLossCAUIEntryPoint extends AbstractExternalLifeCycleUIEntryPoint {

  @Override
  protected Component createUI() {
    // Services are looked up by class and other values by string key; each cast throws
    // ClassCastException if its key holds a different type.
    PreferencesComponentFactory controlFactory = Context.get(PreferencesComponentFactory.class);

    ProfitLossCAAssistantModel assistantModel = (ProfitLossCAAssistantModel) Context.getValue("AssistantModel");
    UIContext uiContext = Context.get(UIContext.class);
    GroupRef groupRef = (GroupRef) Context.getValue("GroupRef");
    NumberFormatSetting numberFormatSetting = (NumberFormatSetting) Context.getValue("NumberFormatSetting");
    FiCoActorApi coActorApi = Context.get(FiCoActorApi.class);
    FiBasisActorApi basisActorApi = Context.get(FiBasisActorApi.class);
    // All five tabs share the same group and the same edit-mode flag.
    GeneralTab generalTab = new GeneralTab(groupRef, editMode());
    EliminationTab eliminationTab = new EliminationTab(groupRef, editMode());
    PercentagesTab percentagesTab = new PercentagesTab(numberFormatSetting, groupRef, editMode());
    ReclassificationsTab reclassificationsTab = new ReclassificationsTab(groupRef, editMode());
    DeferredTaxesTab deferredTaxesTab = new DeferredTaxesTab(groupRef, editMode());

    // The model must be stored under "AssistantModel", because the listeners below read it
    // directly.
    assert assistantModel != null;

    TabPane.Page reclassTab;
    // Only three pages start in the pane, at indexes 0 to 2, and the optional pages are inserted
    // ahead of the percentages page.
    TabPane tabPane = controlFactory.createTabPane(
      generalTab.createTab(assistantModel, basisActorApi, coActorApi, uiContext, controlFactory), 
      eliminationTab.createTab(assistantModel, basisActorApi, coActorApi, uiContext, controlFactory), 
      percentagesTab.createTab(assistantModel, basisActorApi, coActorApi, uiContext, controlFactory));
    
    reclassTab = reclassificationsTab.createTab(assistantModel, basisActorApi, coActorApi, uiContext, controlFactory);
      
    TabPane.Page deferredTaxesTabPage = deferredTaxesTab.createTab(assistantModel, basisActorApi, coActorApi, uiContext, controlFactory);

    // The deferred taxes page always goes to index 2, so it lands just before the percentages
    // page.
    assistantModel.deferredTaxes.onChanged(v -> setPageIncluded(deferredTaxesTabPage, tabPane.pages, v.newValue() == 
      DeferredTaxes.DEFERRED_TAXES, 2));

    // The reclass page shows while either reclass option is true. With four pages it goes to index
    // 3, otherwise to index 2. Example: [General, Elimination, Deferred, Percentages] takes
    // Reclass at 3, which leaves Percentages last.
    assistantModel.considerReclassBalance.onChanged(v -> setPageIncluded(reclassTab, tabPane.pages, 
      v.newValue()|| assistantModel.considerReclassPL.isTrue(), tabPane.pages.size() == 4 ? 3 : 2));
    assistantModel.considerReclassPL.onChanged(v -> setPageIncluded(reclassTab, tabPane.pages, 
      v.newValue()|| assistantModel.considerReclassBalance.isTrue(), tabPane.pages.size() == 4 ? 3 : 2));

    // These checks apply the model's values at build time, since the listeners only react to
    // changes. Reclass is placed first, so deferred taxes, inserted next at index 2, comes before
    // it.
    if (assistantModel.considerReclassBalance.isTrue() || assistantModel.considerReclassPL.isTrue()) {
      setPageIncluded(reclassTab, tabPane.pages, true, tabPane.pages.size() == 4 ? 3 : 2);
    }

    if (assistantModel.deferredTaxes.get() == DeferredTaxes.DEFERRED_TAXES) {
      setPageIncluded(deferredTaxesTabPage, tabPane.pages, true, 2);
    }

    return tabPane;
  }
  
  /**
   * Changes the list only when needed: inserting a page that is already present, or removing an
   * absent one, does nothing, so repeated calls with the same flag are harmless.
   */
  private void setPageIncluded(TabPane.Page page, WListSet<TabPane.Page> pages, boolean include, int index) {
    if (include && !pages.contains(page)) {
      pages.injectAt(index, page);  
    } else if (!include && pages.contains(page)) {
      pages.extract(page);
    }
  }
}
