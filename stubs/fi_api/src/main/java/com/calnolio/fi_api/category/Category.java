// Plain stand-in for the host platform: master data of an account or item.
package com.calnolio.fi_api.category;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.fi_api.category.container.CategoryShiftConfiguration;
import com.calnolio.fi_api.period.PeriodType;

public class Category {
    public final String name;
    private final CategoryRef ref;
    private final DebitCreditType debitCreditType;
    private final PeriodType periodType;
    private final DataType dataType;
    private final CategoryShiftConfiguration categoryShiftConfiguration;
    private final IList<CategoryRef> categories;
    private final AccountProperties properties;

    protected Category(String name, CategoryRef ref, DebitCreditType debitCreditType, PeriodType periodType,
                       DataType dataType, CategoryShiftConfiguration categoryShiftConfiguration,
                       IList<CategoryRef> categories, AccountProperties properties) {
        this.name = name;
        this.ref = ref;
        this.debitCreditType = debitCreditType;
        this.periodType = periodType;
        this.dataType = dataType;
        this.categoryShiftConfiguration = categoryShiftConfiguration;
        this.categories = categories;
        this.properties = properties;
    }

    public CategoryRef ref() {
        return ref;
    }

    public DebitCreditType debitCreditType() {
        return debitCreditType;
    }

    /** The shift configuration owned by this category, or null. */
    public CategoryShiftConfiguration categoryShiftConfiguration() {
        return categoryShiftConfiguration;
    }

    public PeriodType periodType() {
        return periodType;
    }

    public DataType dataType() {
        return dataType;
    }

    /** The direct children (accounts and sub-items); empty for an account. */
    public ObjectIterable<CategoryRef> categories() {
        return categories;
    }

    /** The account properties; an item has 0 decimals. */
    public AccountProperties getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum DebitCreditType { DEBIT, CREDIT }

    public enum DataType {
        AMOUNT("Amount"), PERCENTAGE("Percentage");

        public final String nameEng;

        DataType(String nameEng) {
            this.nameEng = nameEng;
        }
    }
}
