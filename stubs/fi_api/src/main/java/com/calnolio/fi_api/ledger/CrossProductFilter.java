// Plain stand-in for the host platform: restricts the categories offered from a workspace.
package com.calnolio.fi_api.ledger;

import com.calnolio.fi_api.category.Category;
import com.calnolio.fi_api.period.PeriodType;

import java.util.List;

public final class CrossProductFilter {
    public final List<PeriodType> periodTypes;
    public final List<Category.DataType> dataTypes;

    private CrossProductFilter(List<PeriodType> periodTypes, List<Category.DataType> dataTypes) {
        this.periodTypes = periodTypes;
        this.dataTypes = dataTypes;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private List<PeriodType> periodTypes = List.of();
        private List<Category.DataType> dataTypes = List.of();

        public Builder setPeriodTypeFilter(PeriodType... types) {
            periodTypes = List.of(types);
            return this;
        }

        public Builder setDataTypeFilter(Category.DataType... types) {
            dataTypes = List.of(types);
            return this;
        }

        public CrossProductFilter build() {
            return new CrossProductFilter(periodTypes, dataTypes);
        }
    }
}
