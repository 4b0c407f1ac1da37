// Plain stand-in for the host platform: an enum Scotty writes by constant name.
package com.calnolio.base.scotty;

public interface BeamableEnum extends Beamable {
}
