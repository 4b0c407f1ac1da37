// Plain stand-in for the host platform: the run parameters and settings a worker script reads.
package com.calnolio.fi_app_integration;

import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.GroupRef;

import java.util.function.Supplier;

public interface ScriptConfig {

    MonthOfYearInterval periodInterval();

    DataLevelRef dataLevelRef();

    GroupRef groupRef();

    MasterCapableRef masterCapableRef();

    String assistantNodeName();

    void validate(Supplier<String> contextIndicator);
}
