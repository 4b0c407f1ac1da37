package com.calnolio.fi_app.inex_server.v1._internal;

import com.calnolio.base.sugar.ShouldNeverHappenException;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.category.AccountRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.PairCombinationInfo;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;
import com.calnolio.fi_api.values.posting.PostingBlock;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;
import com.calnolio.fi_app_integration.AssistantsLocale;

/**
 * Base for combining the values of one pair of consolidation units. It sums the quotated values
 * per period and books them, and later the resulting differences, into the posting block.
 * Subclasses decide in bookDifference which difference goes to which unit.
 */
@EnhancedBySuperJava
public abstract class CombinationHandler
{
    // input values
    protected final ConsolidationUnit unit1;
    protected final ConsolidationUnit unit2;
    protected final MonthOfYearInterval bookablePeriodInterval;
    protected final AccountRef differenceAccountRef;
    protected final TransactionTypeRef differenceTransactionTypeRef;

    // values that are added during operation
    protected final PeriodValues totals = new PeriodValues();
    /**
     * totals holds the sum over both units, and totalsUnit1 and totalsUnit2 hold each unit's
     * share, so per period totals equals their sum. All three include periods outside the bookable
     * interval.
     */
    protected final PeriodValues totalsUnit1 = new PeriodValues();
    protected final PeriodValues totalsUnit2 = new PeriodValues();

    /**
     * Must be assigned before addValue or createPostingLineForDifferences is called, since both
     * use it without a null check.
     */
    protected PostingBlock block;

    /**
     * Creates a new base for pair combinations.
     * @param commonInputValues common inex config instance
     * @param unit1 unit 1 to combine
     * @param unit2 unit 2 to combine
     */
    protected CombinationHandler(InexConfig commonInputValues,
                                 ConsolidationUnit unit1,
                                 ConsolidationUnit unit2)
    {
        // A deviating difference configured for the relation of unit1 to unit2, built in that
        // order, overrides both the default difference account and the default transaction type.
        var lookupResult = commonInputValues.deviatingDifferences()
                                            .getAsOptional(Relation.of(unit1.consolidationDimensionElementRef,unit2.consolidationDimensionElementRef));

        if(lookupResult.isPresent())
        {
            this.differenceAccountRef = (AccountRef) lookupResult.get().a;
            this.differenceTransactionTypeRef = (TransactionTypeRef) lookupResult.get().b;
        }
        else
        {
            this.differenceAccountRef = commonInputValues.defaultDifferenceAccountRef();
            this.differenceTransactionTypeRef = commonInputValues.defaultDifferenceTransactionTypeRef();
        }

        this.bookablePeriodInterval = commonInputValues.periodInterval();

        this.unit1 = unit1;
        this.unit2 = unit2;
    }

    /**
     * Adds the given value, quotated for its unit, to the totals and, within the bookable period, to the posting block.
     * @param consumerAccountRef the consumer account
     * @param consumerConsolidationUnit the consumer consolidation unit
     * @param consumerPartnerItemRef the consumer partner ref
     * @param transactionTypeRef transaction type
     * @param period period of the value
     * @param value the value
     * @param pairCombinationInfo information about pair combination
     */
    public final void addValue(CategoryRef consumerAccountRef,
                               ConsolidationUnit consumerConsolidationUnit,
                               PartnerItemRef consumerPartnerItemRef,
                               TransactionTypeRef transactionTypeRef,
                               MonthOfYear period,
                               long value,
                               PairCombinationInfo pairCombinationInfo)
    {
        final long quotatedValue;

        // The consumer unit must be one of the pair. Any other unit throws before any total is
        // touched. If unit1 equals unit2, the value counts for unit1 only.
        if(consumerConsolidationUnit.equals(unit1))
        {
            quotatedValue = pairCombinationInfo.quotate1(value);
            totalsUnit1.add(period,quotatedValue);
        }
        else if(consumerConsolidationUnit.equals(unit2))
        {
            quotatedValue = pairCombinationInfo.quotate2(value);
            totalsUnit2.add(period,quotatedValue);
        }
        else
        {
            throw new ShouldNeverHappenException();
        }

        // Values outside the bookable interval still reach the totals below but produce no posting
        // value.
        if (this.bookablePeriodInterval.contains(period))
        {
            //noinspection ConstantConditions
            block.presentLine(AssistantsLocale.translate_en("Intercompany elimination"),
                              consumerAccountRef,
                              consumerConsolidationUnit.ref(),
                              consumerPartnerItemRef,
                              transactionTypeRef)
                 .addValue(period, quotatedValue);
        }

        totals.add(period,quotatedValue);
    }

    /**
     * Adds posting lines based on the total differences.
     * @param periodOfPostingLine the periods to check for creating posting lines
     */
    public abstract void bookDifference(MonthOfYearInterval periodOfPostingLine);

    /**
     * Books the difference value between the provided combination values and given unit.
     * @param combinationValues combination values
     * @param unitToBookDifference the unit to book the difference into
     * @param unitFromWhichDifferenceWasCalculated the unit whose partner item is used for the difference
     */
    protected final void createPostingLineForDifferences(PeriodValues combinationValues,
                                                         ConsolidationUnit unitToBookDifference,
                                                         ConsolidationUnit unitFromWhichDifferenceWasCalculated)
    {
        // Without any value no difference line is created, not even an empty one.
        if(!combinationValues.hasAnyValue())
        {
            return;
        }

        // The partner item comes from the unit the difference was calculated from, while the line
        // is booked on unitToBookDifference. A null partner item throws before any line is
        // touched.
        var partnerItemToUseForDifference = unitFromWhichDifferenceWasCalculated.partnerItemRef;

        if(partnerItemToUseForDifference == null)
        {
            throw new IllegalStateException("snh: partner item is null for consolidation unit " + unitFromWhichDifferenceWasCalculated.name
                    + " [OID=" + unitFromWhichDifferenceWasCalculated.ref().oid + "]!");
        }
        var difference = block.presentLine(AssistantsLocale.translate_en("Differences"),
                                           this.differenceAccountRef,
                                           unitToBookDifference.ref(),
                                           partnerItemToUseForDifference,
                                           differenceTransactionTypeRef);

        for(var differencesPeriodValue : combinationValues)
        {
            // As in addValue, periods outside the bookable interval are dropped.
            if(this.bookablePeriodInterval.contains(differencesPeriodValue.key()))
            {
                difference.addValue(differencesPeriodValue.key(), differencesPeriodValue.value());
            }
        }
    }
}
