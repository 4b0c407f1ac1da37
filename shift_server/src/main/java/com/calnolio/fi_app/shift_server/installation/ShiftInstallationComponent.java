/*
 * Installs the shift assistant: a new installation gets a ShiftAssistantModel carrying the app
 * version, while an update keeps the existing model unchanged.
 */
package com.calnolio.fi_app.shift_server.installation;

import com.calnolio.actor.async.Promise;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.fi_app.shift_shared.datamodel.ShiftAssistantModel;
import com.calnolio.fi_app_integration.AppVersionSupport;
import com.calnolio.fi_app_shared.app.AbstractAssistantInstallationComponent;
import com.calnolio.fi_app_shared.assistant.AssistantModel;

@EnhancedBySuperJava
public final class ShiftInstallationComponent extends AbstractAssistantInstallationComponent {

    /**
     * The model is built at once and returned as an already completed promise.
     */
    protected Promise<AssistantModel> createNewAssistantModel() {
        return Promise.of(new ShiftAssistantModel(AppVersionSupport.getAppVersion(this)));
    }

    protected AssistantModel updateAssistantModel(AssistantModel old) {
        return old;
    }

}
