// Plain stand-in for the host platform: ref of a currency (reporting and transaction currency).
package com.calnolio.fi_api.currency;

import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class CurrencyRef extends GenericIdentifiableRef {
    public CurrencyRef(long oid, String code) {
        super(oid, code);
    }
}
