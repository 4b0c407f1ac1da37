// Plain stand-in for the host platform: a ref plus its display name; equal when the refs are equal.
package com.calnolio.fi_api.common;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.io.Serializable;

public final class NamedRef implements Beamable, Serializable {
    public static final BeamInfo<NamedRef> BEAM_INFO = BeamInfo.of(NamedRef.class, 780, 1);

    private final Ref ref;
    private final String name;

    private NamedRef(Ref ref, String name) {
        this.ref = ref;
        this.name = name;
    }

    public static NamedRef of(Ref ref) {
        return new NamedRef(ref, String.valueOf(ref));
    }

    public static NamedRef of(Ref ref, String name) {
        return new NamedRef(ref, name);
    }

    @SuppressWarnings("unchecked")
    public <R extends Ref> R getRef() {
        return (R) ref;
    }

    public String name() {
        return name;
    }

    public long oid() {
        return ((GenericIdentifiableRef) ref).oid;
    }

    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof NamedRef && ref.equals(((NamedRef) other).ref);
    }

    @Override
    public int hashCode() {
        return ref.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
