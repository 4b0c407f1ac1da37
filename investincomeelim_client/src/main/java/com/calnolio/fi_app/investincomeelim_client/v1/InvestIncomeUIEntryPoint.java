/*
 * Builds the user interface for an investment income elimination assistant as a tab pane. createUI
 * reads the assistant model and helper services from the Context and builds three fixed tabs. It
 * also keeps two optional tabs, transfers and distributions, in or out of the pane to follow two
 * boolean model flags, both at start and on each later change. Every tab receives the same model,
 * services, group, number format and edit mode.
 */
package com.calnolio.fi_app.investincomeelim_client.v1;

import com.calnolio.app_base_context.Context;
import com.calnolio.app_client_base.AbstractExternalLifeCycleUIEntryPoint;
import com.calnolio.base.collection.listset.WListSet;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.component.container.base.TabPane;
import com.calnolio.document.cinema.Cinema;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.investincomeelim_client.components.EliminationOfDistributionsTab;
import com.calnolio.fi_app.investincomeelim_client.components.EliminationOfTransfersTab;
import com.calnolio.fi_app.investincomeelim_client.components.EliminationTab;
import com.calnolio.fi_app.investincomeelim_client.components.GeneralTab;
import com.calnolio.fi_app.investincomeelim_client.components.ReportsTab;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;
import com.calnolio.fi_app_ui.styling.CalnoLioClassicStyleSheet;

import java.util.Objects;

@EnhancedBySuperJava
public final class InvestIncomeUIEntryPoint extends AbstractExternalLifeCycleUIEntryPoint {

    @Override
    protected Component createUI() {
        //Datenmodell
        InvestIncomeAssistantModel model = Objects.requireNonNull((InvestIncomeAssistantModel) Context.getValue("AssistantModel"));
        
        //Context-Objekte
        FiBasisActorApi fiBasisActorApi = Context.get(FiBasisActorApi.class);
        FiCoActorApi fiCoActorApi = Context.get(FiCoActorApi.class);
        UIContext uiContext = Context.get(UIContext.class);
        // Stops at once if a required context value is missing. fiBasisActorApi, fiCoActorApi and
        // uiContext are passed on unchecked.
        PreferencesComponentFactory compFactory = Objects.requireNonNull(Context.get(PreferencesComponentFactory.class));
        GroupRef group = Objects.requireNonNull((GroupRef) Context.getValue("GroupRef"));
        NumberFormatSetting numberSetting = Objects.requireNonNull((NumberFormatSetting) Context.getValue("NumberFormatSetting"));
        
        // Both optional tabs are created up front even when hidden, so the change listeners can
        // insert and remove these same page objects later.
        TabPane.Page transfersTab = new EliminationOfTransfersTab(model, fiBasisActorApi, fiCoActorApi, uiContext, compFactory, group, numberSetting, this.editMode()).createTab();
        TabPane.Page distributionsTab = new EliminationOfDistributionsTab(model, fiBasisActorApi, fiCoActorApi, uiContext, compFactory, group, numberSetting, this.editMode()).createTab();
        // The fixed order General, Elimination, Reports gives indexes 0, 1 and 2, and the optional
        // tabs are slotted in before Reports.
        TabPane tabPane = compFactory.createTabPane(new TabPane.Page[]{
                            new GeneralTab(model, fiBasisActorApi, fiCoActorApi, uiContext, compFactory, group, numberSetting, this.editMode()).createTab(),
                            new EliminationTab(model, fiBasisActorApi, fiCoActorApi,uiContext,compFactory, group,numberSetting, this.editMode()).createTab(), 
                            new ReportsTab(model, fiBasisActorApi, fiCoActorApi, uiContext, compFactory, group, numberSetting, this.editMode()).createTab()
        });
        //CSS-Stylesheet
        if(Cinema.current().css().isNull()){
            // A style sheet is set only when the current cinema has none, so one set earlier is
            // kept.
            Cinema.current().css().set(new CalnoLioClassicStyleSheet().build());
        }

        if (model.transferElimination.isTrue()) {
            // Index 2 puts Transfers after Elimination and ahead of Reports.
            setPageVisible(transfersTab, tabPane.pages, true, 2);
        } 
        // The listener passes the new flag value, so turning the flag off extracts the page and
        // turning it on inserts it again.
        model.transferElimination.onChanged((change)->{
            setPageVisible(transfersTab, tabPane.pages, change.newValue(), 2);
        });
       
        if (model.distributionElimination.isTrue()) {
        	// Worked example: with Transfers shown the pages are General, Elimination, Transfers,
        	// Reports, so size is 4 and Distributions goes to index 3. With only the three fixed
        	// tabs it goes to index 2, so in both cases it lands before Reports.
        	setPageVisible(distributionsTab, tabPane.pages, true, tabPane.pages.size()==4 ? 3 : 2);
        	
        }
        model.distributionElimination.onChanged((change)->{
        	// The index is worked out when the change fires, from the page count at that moment.
        	setPageVisible(distributionsTab, tabPane.pages, change.newValue(), tabPane.pages.size()==4 ? 3 : 2);
        });
        
        return tabPane;
    }

    /**
     * Setzt die Sichtbarkeit eines Tabs in einem Tabpane.
     * @param page Tab
     * @param tabs TabPage-Liste
     * @param visible Sichtbarkeit
     * @param pos Index
     */
    private void setPageVisible(TabPane.Page page, WListSet<TabPane.Page> tabs, boolean visible, int pos) {
        // When visible, the page is inserted at pos through injectAt. Otherwise pos is ignored and
        // the page is extracted wherever it sits.
        if (visible) {
            tabs.injectAt(pos, page);
        } else {
            tabs.extract(page);
        }
    }

}
