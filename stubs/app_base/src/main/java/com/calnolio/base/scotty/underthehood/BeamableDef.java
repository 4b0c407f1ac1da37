// Plain stand-in for the host platform: the definition of a beamable class, with its reader and writer.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;

import java.io.IOException;

public interface BeamableDef<T> {

    BeamableDef<T> superClass(BeamId superId);

    BeamableDef<T> field(int sinceVersion, String name, Type type);

    BeamableDef<T> transientField(String name);

    BeamableDef<T> read(Reader<T> reader);

    BeamableDef<T> write(Writer<? super T> writer);

    BeamInfo<T> info();

    String name();

    /** Null for a class registered by name only (enums). */
    Reader<T> reader();

    Writer<? super T> writer();

    @FunctionalInterface
    interface Reader<T> {
        T read(BeamableObjectReader reader) throws IOException;
    }

    @FunctionalInterface
    interface Writer<T> {
        void write(T value, ValueWriter writer) throws IOException;
    }
}
