// Plain stand-in for the host platform: ref of a data level.
package com.calnolio.fi_api.data_level;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class DataLevelRef extends GenericIdentifiableRef {
    public DataLevelRef(long oid, String code) {
        super(oid, code);
    }
}
