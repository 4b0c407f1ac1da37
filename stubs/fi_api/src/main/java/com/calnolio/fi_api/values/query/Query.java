// Plain stand-in for the host platform: a value query (periods, value holder, data level) with keyed sub-queries.
package com.calnolio.fi_api.values.query;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

import java.util.ArrayList;
import java.util.List;

public final class Query {
    public final MonthOfYearInterval periods;
    public final CurrencyRef currency;
    public final DataLevelRef dataLevel;
    /** A consolidation scope (all its units) or a single unit. */
    public final AccountingUnitRef valueHolder;
    public final CategorySplitup categorySplitup;
    public final PartnerSplitup partnerSplitup;
    public final PartnerItemRef partnerRef;
    public final List<SubQuery> subQueries = new ArrayList<>();

    Query(MonthOfYearInterval periods, CurrencyRef currency, DataLevelRef dataLevel, AccountingUnitRef valueHolder,
          CategorySplitup categorySplitup, PartnerSplitup partnerSplitup, PartnerItemRef partnerRef) {
        this.periods = periods;
        this.currency = currency;
        this.dataLevel = dataLevel;
        this.valueHolder = valueHolder;
        this.categorySplitup = categorySplitup;
        this.partnerSplitup = partnerSplitup;
        this.partnerRef = partnerRef;
    }

    public static Query ofReportingCurrency(MonthOfYearInterval periods, CurrencyRef currency, DataLevelRef dataLevel,
                                            AccountingUnitRef valueHolder) {
        return new Query(periods, currency, dataLevel, valueHolder, CategorySplitup.SplitUpByAccount,
                PartnerSplitup.BY_PARTNER, null);
    }

    public Query injectSubQuery(SubQuery subQuery) {
        subQueries.add(subQuery);
        return this;
    }

    public static final class SubQuery {
        public final String key;
        public final IList<? extends CategoryRef> categories;
        /** A real transaction type, or TransactionTypeApi.querySaldo() / queryVZ(). */
        public final TransactionTypeRef transactionType;
        /** A level, or a group meaning the sum over its levels. */
        public final AdjustmentLevelElementRef adjustmentLevel;

        private SubQuery(String key, IList<? extends CategoryRef> categories, TransactionTypeRef transactionType,
                         AdjustmentLevelElementRef adjustmentLevel) {
            this.key = key;
            this.categories = categories;
            this.transactionType = transactionType;
            this.adjustmentLevel = adjustmentLevel;
        }

        public static SubQuery of(String key, IList<? extends CategoryRef> categories, TransactionTypeRef transactionType,
                                  AdjustmentLevelElementRef adjustmentLevel) {
            return new SubQuery(key, categories, transactionType, adjustmentLevel);
        }
    }
}
