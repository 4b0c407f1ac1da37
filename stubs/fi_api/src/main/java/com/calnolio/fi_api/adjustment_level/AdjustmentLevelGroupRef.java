// Plain stand-in for the host platform: ref of an adjustment level group.
package com.calnolio.fi_api.adjustment_level;

public final class AdjustmentLevelGroupRef extends AdjustmentLevelElementRef {
    public AdjustmentLevelGroupRef(long oid, String code, boolean consolidatable) {
        super(oid, code, consolidatable);
    }
}
