// Plain stand-in for the host platform: the input side of a Scotty stream.
package com.calnolio.base.scotty.underthehood;

import java.io.IOException;

public interface ValueReader {

    /** Reads what writeBeamable wrote; the element readers read the contents of W-containers. */
    <T> T readBeamable(Class<T> cls, GenericReader... elementReaders) throws IOException;

    String readString() throws IOException;

    long readLong() throws IOException;

    int readInt() throws IOException;

    double readDouble() throws IOException;

    boolean readBoolean() throws IOException;
}
