// Plain stand-in for the host platform: ref of a single adjustment level (a posting target).
package com.calnolio.fi_api.adjustment_level;

public final class AdjustmentLevelRef extends AdjustmentLevelElementRef {
    public AdjustmentLevelRef(long oid, String code, boolean consolidatable) {
        super(oid, code, consolidatable);
    }
}
