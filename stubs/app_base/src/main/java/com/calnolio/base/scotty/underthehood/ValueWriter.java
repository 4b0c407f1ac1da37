// Plain stand-in for the host platform: the output side of a Scotty stream.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.Beamable;

import java.io.IOException;

public interface ValueWriter {

    /** Writes a beamable (or null); the element writers write the contents of W-containers. */
    ValueWriter writeBeamable(Beamable value, GenericWriter... elementWriters) throws IOException;

    /** Plain values, for the writers of host classes. The string may be null. */
    ValueWriter writeString(String value) throws IOException;

    ValueWriter writeLong(long value) throws IOException;

    ValueWriter writeInt(int value) throws IOException;

    ValueWriter writeDouble(double value) throws IOException;

    ValueWriter writeBoolean(boolean value) throws IOException;
}
