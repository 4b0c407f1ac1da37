/*
 * Supplies the assistant model when the assistant is installed, and keeps an existing model
 * unchanged when it is updated. A new model is built from the app version looked up for this
 * component. It is returned as an already-completed promise, tagged with the class, method and
 * source file for diagnostics. Updates return the given instance as is, so no migration happens.
 */
package com.calnolio.fi_app.profitlossca_server.installation;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_app.profitlossca_shared.datamodel.ProfitLossCAAssistantModel;
import com.calnolio.fi_app_integration.AppVersionSupport;
import com.calnolio.fi_app_shared.app.AbstractAssistantInstallationComponent;
import com.calnolio.fi_app_shared.assistant.AssistantModel;

/**
 * Installation component for the Profit Loss CA assistant server component.
 */
@EnhancedBySuperJava
public final class ProfitLossCAInstallationComponent extends AbstractAssistantInstallationComponent {

    @Override
    protected Promise<AssistantModel> createNewAssistantModel() {
        return Promise.of(new ProfitLossCAAssistantModel(AppVersionSupport.getAppVersion(this)))
                .comment(ProfitLossCAInstallationComponent.class, "createNewAssistantModel",
                "ProfitLossCAInstallationComponent.java", 20);
    }

    @Override
    protected AssistantModel updateAssistantModel(AssistantModel assistantModel) {
        return assistantModel;
    }

}
