// Plain stand-in for the host platform: master data of an adjustment level.
package com.calnolio.fi_api.adjustment_level;

public class AdjustmentLevelElement {
    public final String name;
    private final AdjustmentLevelElementRef ref;

    public AdjustmentLevelElement(AdjustmentLevelElementRef ref, String name) {
        this.ref = ref;
        this.name = name;
    }

    public AdjustmentLevelElementRef ref() {
        return ref;
    }
}
