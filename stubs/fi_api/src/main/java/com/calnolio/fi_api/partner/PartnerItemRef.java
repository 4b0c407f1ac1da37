// Plain stand-in for the host platform: ref of a partner item.
package com.calnolio.fi_api.partner;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class PartnerItemRef extends GenericIdentifiableRef {
    static final PartnerItemRef DEFAULT = new PartnerItemRef(-1, "-");

    public PartnerItemRef(long oid, String code) {
        super(oid, code);
    }
}
