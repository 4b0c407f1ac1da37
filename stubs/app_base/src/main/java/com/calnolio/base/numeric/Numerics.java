// Plain stand-in for the host platform: numeric defaults.
package com.calnolio.base.numeric;

import java.math.RoundingMode;

public final class Numerics {

    public static final RoundingMode DEFAULT_ROUNDING_MODE = RoundingMode.HALF_UP;

    private Numerics() {
    }
}
