// Plain stand-in for the host platform: builds queries; build() takes a snapshot, so the builder can be reused.
package com.calnolio.fi_api.values.query;

import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.partner.PartnerItemRef;

public final class QueryBuilder {
    private MonthOfYearInterval periods;
    private CurrencyRef currency;
    private DataLevelRef dataLevel;
    private AccountingUnitRef valueHolder;
    private CategorySplitup categorySplitup = CategorySplitup.SplitUpByAccount;
    private PartnerSplitup partnerSplitup = PartnerSplitup.BY_PARTNER;
    private PartnerItemRef partnerRef;

    public QueryBuilder() {
    }

    public QueryBuilder setPeriodInterval(MonthOfYearInterval periods) {
        this.periods = periods;
        return this;
    }

    public QueryBuilder setReportingCurrencyRef(CurrencyRef currency) {
        this.currency = currency;
        return this;
    }

    public QueryBuilder setDataLevelRef(DataLevelRef dataLevel) {
        this.dataLevel = dataLevel;
        return this;
    }

    public QueryBuilder setFinancialValueHolder(AccountingUnitRef valueHolder) {
        this.valueHolder = valueHolder;
        return this;
    }

    public QueryBuilder setCategorySplitup(CategorySplitup categorySplitup) {
        this.categorySplitup = categorySplitup;
        return this;
    }

    public QueryBuilder setPartnerSplitup(PartnerSplitup partnerSplitup) {
        this.partnerSplitup = partnerSplitup;
        return this;
    }

    public QueryBuilder setPartnerRef(PartnerItemRef partnerRef) {
        this.partnerRef = partnerRef;
        return this;
    }

    public Query build() {
        return new Query(periods, currency, dataLevel, valueHolder, categorySplitup, partnerSplitup, partnerRef);
    }
}
