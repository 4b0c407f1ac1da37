// Plain stand-in for the host platform: the context of an online model validation.
package com.calnolio.fi_app_integration;

import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.data_level.DataLevelRef;

public final class AssistantConfigurationContext {

    private final String remoteStageAlias; // null: local addresses
    private final DataLevelRef dataLevelRef;
    private final MonthOfYearInterval periodInterval;

    public AssistantConfigurationContext(String remoteStageAlias, DataLevelRef dataLevelRef,
            MonthOfYearInterval periodInterval) {
        this.remoteStageAlias = remoteStageAlias;
        this.dataLevelRef = dataLevelRef;
        this.periodInterval = periodInterval;
    }

    public String getRemoteStageAlias() {
        return remoteStageAlias;
    }

    public DataLevelRef getDataLevelRef() {
        return dataLevelRef;
    }

    public MonthOfYearInterval getPeriodInterval() {
        return periodInterval;
    }
}
