// Plain stand-in for the host platform: reads one element of a beamable container.
package com.calnolio.base.scotty.underthehood;

import java.io.IOException;

@FunctionalInterface
public interface GenericReader {
    Object read(ValueReader reader) throws IOException;
}
