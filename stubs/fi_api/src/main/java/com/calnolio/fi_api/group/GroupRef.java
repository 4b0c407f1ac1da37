// Plain stand-in for the host platform: ref of a group.
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class GroupRef extends GenericIdentifiableRef {
    public GroupRef(long oid, String code) {
        super(oid, code);
    }
}
