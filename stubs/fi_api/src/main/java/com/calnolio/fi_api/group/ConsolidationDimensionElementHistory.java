// Plain stand-in for the host platform: the direct shareholdings in an element over time.
package com.calnolio.fi_api.group;

import com.calnolio.base.time.MonthOfYear;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.quota.DirectQuotaInfo;

import java.util.Map;
import java.util.NavigableMap;

public final class ConsolidationDimensionElementHistory {
    private final NavigableMap<Long, DirectQuotaInfo> quotas;

    /** quotas: the shareholdings in force from each {@link ConsolidationUnitHistory#time} on. */
    public ConsolidationDimensionElementHistory(NavigableMap<Long, DirectQuotaInfo> quotas) {
        this.quotas = quotas;
    }

    /** The shareholdings in force at the moment, or null before the first one. */
    public DirectQuotaInfo directQuotaInfo(MonthOfYear month, Moment moment) {
        Map.Entry<Long, DirectQuotaInfo> entry = quotas.floorEntry(ConsolidationUnitHistory.time(month, moment));
        return entry == null ? null : entry.getValue();
    }
}
