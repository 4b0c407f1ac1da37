// Plain stand-in for the host platform: base class of the entity refs; kind and oid decide equality.
package com.calnolio.fi_api.common;

public abstract class GenericIdentifiableRef implements Ref {
    public final long oid;
    private final String code;

    protected GenericIdentifiableRef(long oid, String code) {
        this.oid = oid;
        this.code = code;
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass() && ((GenericIdentifiableRef) other).oid == oid;
    }

    @Override
    public int hashCode() {
        return getClass().getName().hashCode() * 31 + Long.hashCode(oid);
    }

    @Override
    public String toString() {
        return code;
    }
}
