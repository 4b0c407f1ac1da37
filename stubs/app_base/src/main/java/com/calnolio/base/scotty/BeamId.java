// Plain stand-in for the host platform: a beam id, (type index << 32) + version.
package com.calnolio.base.scotty;

public final class BeamId {

    private final long value;

    BeamId(long value) {
        this.value = value;
    }

    long value() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof BeamId id && id.value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toString(value);
    }
}
