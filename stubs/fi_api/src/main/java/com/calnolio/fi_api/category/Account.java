// Plain stand-in for the host platform: master data of an account.
package com.calnolio.fi_api.category;

import com.calnolio.base.collection.list.IList;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.period.PeriodType;

public class Account extends Category {
    public Account(String name, AccountRef ref, DebitCreditType debitCreditType, PeriodType periodType, DataType dataType,
                   CategoryShiftConfiguration categoryShiftConfiguration, int decimals) {
        super(name, ref, debitCreditType, periodType, dataType, categoryShiftConfiguration, IList.of(),
                new AccountProperties(decimals));
    }
}
