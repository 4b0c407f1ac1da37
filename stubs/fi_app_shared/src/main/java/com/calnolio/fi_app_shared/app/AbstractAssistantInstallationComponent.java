// Plain stand-in for the host platform: the installation component that creates and migrates an assistant's model.
package com.calnolio.fi_app_shared.app;

import com.calnolio.actor.async.Promise;
import com.calnolio.fi_app_shared.assistant.AssistantModel;

public abstract class AbstractAssistantInstallationComponent {

    /** Called by the host when a new assistant node is created. */
    protected abstract Promise<AssistantModel> createNewAssistantModel();

    /** Called by the host when a stored model is loaded, to migrate it. */
    protected abstract AssistantModel updateAssistantModel(AssistantModel old);
}
