// Plain stand-in for the host platform: a module's service that defines its beamable classes by beam id.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

public interface ScottysAgent {

    long[] getManagedBeamIds();

    /** The definition for a managed id, or null. */
    BeamableDef<?> load(long beamId);

    /** {type index, version}. */
    static int[] splitBeamId(long beamId) {
        return new int[]{(int) (beamId >>> 32), (int) beamId};
    }

    static <T extends Beamable, X> BeamableDef<T> register(BeamInfo<T> info, String name) {
        return new SimpleBeamableDef<>(info, name);
    }
}
