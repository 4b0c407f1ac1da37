// Plain stand-in for the host platform: how query rows are split by partner.
package com.calnolio.fi_api.values.query;

public enum PartnerSplitup {
    /** One row per partner item (the default). */
    BY_PARTNER,
    /** Partners summed up; the rows carry the query's partner ref (default: no partner). */
    NONE
}
