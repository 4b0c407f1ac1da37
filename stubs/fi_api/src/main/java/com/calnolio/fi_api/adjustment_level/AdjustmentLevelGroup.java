// Plain stand-in for the host platform: master data of an adjustment level group.
package com.calnolio.fi_api.adjustment_level;

import java.util.Set;

public final class AdjustmentLevelGroup extends AdjustmentLevelElement {
    private final Set<AdjustmentLevelElementRef> included;

    public AdjustmentLevelGroup(AdjustmentLevelGroupRef ref, String name, Set<AdjustmentLevelElementRef> included) {
        super(ref, name);
        this.included = included;
    }

    /** Whether the element belongs to this group, directly or through a nested group. */
    public boolean includes(AdjustmentLevelElementRef element) {
        return included.contains(element);
    }
}
