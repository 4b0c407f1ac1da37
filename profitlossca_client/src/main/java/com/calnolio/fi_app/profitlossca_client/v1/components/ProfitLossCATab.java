/*
 * Defines the contract shared by the assistant's tab builders: each one turns the shared model,
 * the service APIs and the UI factories into one tab page.
 */
package com.calnolio.fi_app.profitlossca_client.v1.components;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
@EnhancedBySuperJava
public interface ProfitLossCATab {

  /**
   * Implementations build the page from the model and APIs; the tab classes here keep their own
   * settings in constructor fields.
   */
  TabPane.Page createTab(
      ProfitLossCAAssistantModel assistantModel,
      FiBasisActorApi basisActorApi,
      FiCoActorApi coActorApi,
      @NotNull UIContext uiContext,
      @NotNull PreferencesComponentFactory componentFactory);
}
