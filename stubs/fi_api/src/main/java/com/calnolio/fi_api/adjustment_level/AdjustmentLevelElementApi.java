// Plain stand-in for the host platform: adjustment level service.
package com.calnolio.fi_api.adjustment_level;

import com.calnolio.actor.async.Promise;

public interface AdjustmentLevelElementApi {
    /** Resolves to an AdjustmentLevelGroup for a group ref. */
    Promise<AdjustmentLevelElement> lookupAdjustmentLevelElement(AdjustmentLevelElementRef element);
}
