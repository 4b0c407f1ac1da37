// Plain stand-in for the host platform: ref of a consolidation dimension.
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class ConsolidationDimensionRef extends GenericIdentifiableRef {
    public ConsolidationDimensionRef(long oid, String code) {
        super(oid, code);
    }
}
