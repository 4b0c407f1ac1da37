// Plain stand-in for the host platform: ref of a value holder (a consolidation scope or unit).
package com.calnolio.fi_api.accounting_unit;

import com.calnolio.fi_api.common.Ref;

public interface AccountingUnitRef extends Ref {
}
