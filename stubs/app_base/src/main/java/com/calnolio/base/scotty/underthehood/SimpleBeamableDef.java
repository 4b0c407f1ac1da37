// Plain stand-in for the host platform: the BeamableDef that ScottysAgent.register builds.
package com.calnolio.base.scotty.underthehood;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;

final class SimpleBeamableDef<T> implements BeamableDef<T> {

    private final BeamInfo<T> info;
    private final String name;
    private Reader<T> reader;
    private Writer<? super T> writer;

    SimpleBeamableDef(BeamInfo<T> info, String name) {
        this.info = info;
        this.name = name;
    }

    // The stream holds the fields in the order the writer writes them, so the declared
    // superclass and field list are only a description and are not kept.
    @Override
    public BeamableDef<T> superClass(BeamId superId) {
        return this;
    }

    @Override
    public BeamableDef<T> field(int sinceVersion, String name, Type type) {
        return this;
    }

    @Override
    public BeamableDef<T> transientField(String name) {
        return this;
    }

    @Override
    public BeamableDef<T> read(Reader<T> reader) {
        this.reader = reader;
        return this;
    }

    @Override
    public BeamableDef<T> write(Writer<? super T> writer) {
        this.writer = writer;
        return this;
    }

    @Override
    public BeamInfo<T> info() {
        return info;
    }

    @Override
    public String name() {
        return name;
    }

    @Override
    public Reader<T> reader() {
        return reader;
    }

    @Override
    public Writer<? super T> writer() {
        return writer;
    }
}
