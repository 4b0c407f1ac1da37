// Plain stand-in for the host platform: ref of an item.
package com.calnolio.fi_api.category;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public class ItemRef extends GenericIdentifiableRef implements CategoryRef {
    public ItemRef(long oid, String code) {
        super(oid, code);
    }
}
