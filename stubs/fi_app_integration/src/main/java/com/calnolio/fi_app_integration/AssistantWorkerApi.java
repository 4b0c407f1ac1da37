// Plain stand-in for the host platform: the API a worker script offers to the host.
package com.calnolio.fi_app_integration;

import com.calnolio.actor.async.AbortablePromise;
import com.calnolio.fi_app_integration.dto.AssistantExecutionResult;
import com.calnolio.fi_app_integration.dto.AssistantScriptConfig;

public interface AssistantWorkerApi {

    AbortablePromise<AssistantExecutionResult> execute(AssistantScriptConfig config, String invocationId);
}
