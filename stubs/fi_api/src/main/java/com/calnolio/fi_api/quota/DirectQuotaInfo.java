// Plain stand-in for the host platform: the direct shareholders of an element and their quotas.
package com.calnolio.fi_api.quota;

import com.calnolio.base.collection.list.IList;
import com.calnolio.fi_api.group.ConsolidationDimensionElementRef;

import java.util.Map;

public final class DirectQuotaInfo {
    private final Map<ConsolidationDimensionElementRef, Double> quotas;

    public DirectQuotaInfo(Map<ConsolidationDimensionElementRef, Double> quotas) {
        this.quotas = quotas;
    }

    public IList<ConsolidationDimensionElementRef> shareholders() {
        return IList.ofAll(quotas.keySet());
    }

    /** The quota as a fraction, e.g. 0.6; 0 for a non-shareholder. */
    public double directQuotaOfShareholder(ConsolidationDimensionElementRef shareholder) {
        return quotas.getOrDefault(shareholder, 0.0);
    }
}
