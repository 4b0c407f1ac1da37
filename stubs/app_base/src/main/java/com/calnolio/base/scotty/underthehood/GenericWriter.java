// Plain stand-in for the host platform: writes one element of a beamable container.
package com.calnolio.base.scotty.underthehood;

import java.io.IOException;

@FunctionalInterface
public interface GenericWriter {
    void write(ValueWriter writer, Object element) throws IOException;
}
