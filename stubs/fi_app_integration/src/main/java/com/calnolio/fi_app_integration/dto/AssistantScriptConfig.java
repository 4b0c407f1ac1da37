// Plain stand-in for the host platform: what the host hands a worker script: the settings and the run parameters.
package com.calnolio.fi_app_integration.dto;

import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.GroupRef;

public final class AssistantScriptConfig {

    public final Settings settings;
    public final GroupRef groupRef;
    public final DataLevelRef dataLevelRef;
    public final MonthOfYearInterval periodInterval;
    public final String assistantNodeName;
    public final MasterCapableRef masterCapableRef;

    public AssistantScriptConfig(Settings settings, GroupRef groupRef, DataLevelRef dataLevelRef,
            MonthOfYearInterval periodInterval, String assistantNodeName, MasterCapableRef masterCapableRef) {
        this.settings = settings;
        this.groupRef = groupRef;
        this.dataLevelRef = dataLevelRef;
        this.periodInterval = periodInterval;
        this.assistantNodeName = assistantNodeName;
        this.masterCapableRef = masterCapableRef;
    }
}
