// Plain stand-in for the host platform: partner service.
package com.calnolio.fi_api.partner;

public interface PartnerApi {
    /** The "no partner" item. */
    static PartnerItemRef partnerItemDefaultRef() {
        return PartnerItemRef.DEFAULT;
    }
}
