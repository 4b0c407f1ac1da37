// Plain stand-in for the host platform: ref of a consolidation unit.
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class ConsolidationUnitRef extends GenericIdentifiableRef implements AccountingUnitRef {
    public ConsolidationUnitRef(long oid, String code) {
        super(oid, code);
    }
}
