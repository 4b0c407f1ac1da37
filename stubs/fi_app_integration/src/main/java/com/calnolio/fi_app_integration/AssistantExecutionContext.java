// Plain stand-in for the host platform: the run context a model turns its settings in with.
package com.calnolio.fi_app_integration;

import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.GroupRef;

public final class AssistantExecutionContext {

    public final GroupRef groupRef;
    public final DataLevelRef dataLevelRef;

    public AssistantExecutionContext(GroupRef groupRef, DataLevelRef dataLevelRef) {
        this.groupRef = groupRef;
        this.dataLevelRef = dataLevelRef;
    }
}
