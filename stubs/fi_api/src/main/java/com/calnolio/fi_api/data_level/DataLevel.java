// Plain stand-in for the host platform: master data of a data level.
package com.calnolio.fi_api.data_level;

import com.calnolio.base.time.MonthOfYearInterval;

public final class DataLevel {
    private final MonthOfYearInterval interval;

    public DataLevel(MonthOfYearInterval interval) {
        this.interval = interval;
    }

    /** The months the data level holds. */
    public MonthOfYearInterval interval() {
        return interval;
    }
}
