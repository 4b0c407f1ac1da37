// Plain stand-in for the host platform: ref of an adjustment level or adjustment level group.
package com.calnolio.fi_api.adjustment_level;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public abstract class AdjustmentLevelElementRef extends GenericIdentifiableRef {
    private final boolean consolidatable;

    protected AdjustmentLevelElementRef(long oid, String code, boolean consolidatable) {
        super(oid, code);
        this.consolidatable = consolidatable;
    }

    public boolean isConsolidatable() {
        return consolidatable;
    }
}
