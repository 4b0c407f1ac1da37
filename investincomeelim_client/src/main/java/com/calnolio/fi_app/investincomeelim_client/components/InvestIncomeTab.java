/*
 * Holds the dependencies every assistant tab needs: the shared model, the UI context, both actor
 * APIs, the group, the number format, edit mode and the component factory. Subclasses pass these
 * eight values to the constructor and then read the protected final fields when they build their
 * components. The constructor is package-private, so only classes in this package can extend it.
 * All tabs built from the same model therefore edit the same model fields.
 */
package com.calnolio.fi_app.investincomeelim_client.components;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_api.FiBasisActorApi;
import com.calnolio.fi_api.FiCoActorApi;
import com.calnolio.fi_api.group.GroupRef;
import com.calnolio.fi_app.investincomeelim_shared.datamodel.InvestIncomeAssistantModel;
import com.calnolio.fi_app_ui.UIContext;
import com.calnolio.fi_app_ui.components.factory.PreferencesComponentFactory;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
abstract public class InvestIncomeTab {

    /**
     * The same model instance is given to every tab, so changes made in one tab are seen by the
     * others.
     */
    protected final InvestIncomeAssistantModel model;
    protected final UIContext uiContext;
    protected final FiBasisActorApi fiBasisActorApi;
    protected final FiCoActorApi fiCoActorApi;
    protected final GroupRef groupRef;
    protected final NumberFormatSetting numberFormatSetting;
    /**
     * The subclasses pass editMode on to their selection fields and lists rather than reading it
     * themselves.
     */
    protected final RBoolean editMode;
    @NotNull protected final PreferencesComponentFactory componentFactory;

    InvestIncomeTab(final InvestIncomeAssistantModel model,
                    final UIContext uiContext,
                    final FiBasisActorApi fiBasisActorApi,
                    final FiCoActorApi fiCoActorApi,
                    @NotNull final PreferencesComponentFactory componentFactory,
                    @NotNull final GroupRef groupRef,
                    @NotNull final NumberFormatSetting numberFormatSetting,
                    @NotNull final RBoolean editMode) {
        this.model = model;
        this.fiBasisActorApi = fiBasisActorApi;
        this.fiCoActorApi = fiCoActorApi;

        this.uiContext = uiContext;
        this.componentFactory = componentFactory;
        this.groupRef = groupRef;
        this.numberFormatSetting = numberFormatSetting;
        this.editMode = editMode;
    }
}
