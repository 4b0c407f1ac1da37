// Plain stand-in for the host platform: ref of a consolidation scope (area).
package com.calnolio.fi_api.group;

import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.common.GenericIdentifiableRef;

public final class ConsolidationScopeRef extends GenericIdentifiableRef implements AccountingUnitRef {
    public ConsolidationScopeRef(long oid, String code) {
        super(oid, code);
    }
}
