// Plain stand-in for the host platform: master data of an item (a node above accounts and sub-items).
package com.calnolio.fi_api.category;

import com.calnolio.base.collection.list.IList;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.period.PeriodType;

public class Item extends Category {
    public Item(String name, ItemRef ref, DebitCreditType debitCreditType, PeriodType periodType,
                CategoryShiftConfiguration categoryShiftConfiguration, IList<CategoryRef> categories) {
        super(name, ref, debitCreditType, periodType, DataType.AMOUNT, categoryShiftConfiguration, categories,
                new AccountProperties(0));
    }
}
