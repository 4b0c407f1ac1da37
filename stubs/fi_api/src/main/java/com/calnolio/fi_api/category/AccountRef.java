// Plain stand-in for the host platform: ref of an account.
package com.calnolio.fi_api.category;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public class AccountRef extends GenericIdentifiableRef implements CategoryRef {
    public AccountRef(long oid, String code) {
        super(oid, code);
    }
}
