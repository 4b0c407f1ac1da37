// Plain stand-in for the host platform: ref of the element that owns the postings of a run.
package com.calnolio.fi_api.common;

public final class MasterCapableRef extends GenericIdentifiableRef {
    public MasterCapableRef(long oid, String code) {
        super(oid, code);
    }
}
