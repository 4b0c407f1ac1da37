// Plain stand-in for the host platform: ref of a consolidation dimension element (a company or investment).
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class ConsolidationDimensionElementRef extends GenericIdentifiableRef {
    public ConsolidationDimensionElementRef(long oid, String code) {
        super(oid, code);
    }
}
