// Plain stand-in for the host platform: a value Scotty can write and read.
package com.calnolio.base.scotty;

public interface Beamable {

    /** The id of the nearest class that declares a BeamInfo. */
    default BeamId beamId() {
        return BeamInfo.forClass(getClass()).beamId();
    }
}
