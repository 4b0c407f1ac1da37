/*
 * Books the monthly differences of a pair combination onto the difference account, splitting each
 * month's difference between the two consolidation units. The constructor names the posting block
 * and sums each unit's values from the combination responses. bookDifference reads what is already
 * booked on the difference account in both directions. It then picks, month by month, which unit
 * takes the difference by comparing the units' absolute end balances now and in the month before.
 * Finally it writes one posting line per unit.
 */
package com.calnolio.fi_app.inex_server.v1._internal;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.CalendarMonth;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_api.values.query.ValueResponse;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;

import org.jetbrains.annotations.NotNull;

@EnhancedBySuperJava
public final class PairCombinationHandler extends CombinationHandler {

    /**
     * Responses keyed by directed relation; only those on the difference account are read, once
     * for (unit1, unit2) and once for (unit2, unit1).
     */
    private final IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> relationResponses;
    private final CalendarMonth fiscalYearStartMonth;

    public PairCombinationHandler(Posting posting, CalendarMonth fiscalYearStartMonth,
                                  ConsolidationUnit unit1, ConsolidationUnit unit2,
                                  InexConfig config,
                                  @NotNull ObjectIterable<ValueResponse> combinationResponse,
                                  IMap<Relation<ConsolidationUnit>, IList<ValueResponse>> relationResponses) {
        super(config, unit1, unit2);

        this.fiscalYearStartMonth = fiscalYearStartMonth;
        this.relationResponses = relationResponses;
        // The unit that compares lower is named first, so both argument orders give the same block
        // label.
        block = posting.presentBlock(unit1.compareTo(unit2) < 0
                ? unit1.name + " <-> " + unit2.name : unit2.name + " <-> " + unit1.name
        );

        // Each response is added to the totals of the unit whose ref it carries; responses for any
        // other holder are ignored.
        combinationResponse.forEach(response -> {
            if (response.financialValueHolderRef.equals(unit1.ref())) {
                response.values.forEach(e -> totalsUnit1.add(e.key(), e.value()));
            }
            if (response.financialValueHolderRef.equals(unit2.ref())) {
                response.values.forEach(e -> totalsUnit2.add(e.key(), e.value()));
            }
        });
    }

    @Override
    public void bookDifference(MonthOfYearInterval moy) {
        final PeriodValues diffsUnit1 = new PeriodValues();
        final PeriodValues diffsUnit2 = new PeriodValues();

        // booked values of the difference account for combination (unit1, unit2)
        final PeriodValues relation12 = relationResponses.getOrDefault(
                Relation.of(unit1, unit2), IList.of()
        ).filter(res -> res.categoryRef.equals(differenceAccountRef))
                .map(res -> res.values)
                .reduceOrDefault(this::combineValues, new PeriodValues());

        // booked values of the difference account for combination (unit2, unit1)
        final PeriodValues relation21 = relationResponses.getOrDefault(
                Relation.of(unit2, unit1), IList.of()
        ).filter(res -> res.categoryRef.equals(differenceAccountRef))
                .map(res -> res.values)
                .reduceOrDefault(this::combineValues, new PeriodValues());

        // Months with a zero total book nothing. After each booked month the new diffs are added
        // into relation12 and relation21, so bookByEndBalance in a later month works from earlier
        // bookings plus the ones just made.
        for (MonthOfYear p : moy) {
            if (totals.value(p) != 0) {
                bookMonthDifference(relation12, relation21, diffsUnit1, diffsUnit2, p);
                relation12.add(p, diffsUnit1.value(p));
                relation21.add(p, diffsUnit2.value(p));
            }
        }

        createPostingLineForDifferences(diffsUnit1, unit1, unit2);
        createPostingLineForDifferences(diffsUnit2, unit2, unit1);
    }

    private void bookMonthDifference(
            PeriodValues relation12, PeriodValues relation21, PeriodValues diffUnit1, PeriodValues diffUnit2, MonthOfYear p
    ) {
        // Balances are compared by absolute size, so the sign never decides which unit takes the
        // difference. In every branch the two units together receive exactly -totals.value(p) for
        // month p.
        final long b1 = Math.abs(totalsUnit1.endBalance(p));
        final long b2 = Math.abs(totalsUnit2.endBalance(p));

        if (p.calendarMonth().isEqualTo(fiscalYearStartMonth)) {
            //If fiscal year starts with period: book by relative size of balances
            bookByBalanceComparison(p, b1, b2, diffUnit1, diffUnit2);
        } else {
            // Outside the fiscal-year start month, the previous month's end balances decide
            // whether the difference stays with the unit that had the larger balance or moves to
            // the other unit.
            final long bWo1 = Math.abs(totalsUnit1.endBalance(p.previous()));
            final long bWo2 = Math.abs(totalsUnit2.endBalance(p.previous()));

            if (bWo1 < bWo2) {
                if (b1 < b2) {
                    // weaker one stays weaker
                    diffUnit2.add(p, -totals.value(p));
                } else if (b1 > b2) {
                    // weaker switches to strong party: book by end balance relation
                    bookByEndBalance(p, relation21, diffUnit2, diffUnit1);
                } else {
                    // balances now equal: keep booking on unit2
                    diffUnit2.add(p, -totals.value(p));
                }
            } else if (bWo1 > bWo2) {
                // Mirror of the branch above: unit1 had the larger balance before. If it is now
                // smaller, its booked difference moves over to unit2; otherwise unit1 keeps taking
                // the difference, ties included.
                if (b1 < b2) {
                    bookByEndBalance(p, relation12, diffUnit1, diffUnit2);
                } else if (b1 > b2) {
                    diffUnit1.add(p, -totals.value(p));
                } else {
                    diffUnit1.add(p, -totals.value(p));
                }
            } else {
                // both units had the same balance before the current month p
                bookByBalanceComparison(p, b1, b2, diffUnit1, diffUnit2);
            }
        }
    }

    private void bookByBalanceComparison(MonthOfYear p, long b1, long b2, PeriodValues diffUnit1, PeriodValues diffUnit2) {
        if (b1 < b2) {
            // the difference goes to the unit with the larger balance
            diffUnit2.add(p, -totals.value(p));
        } else if (b1 > b2) {
            diffUnit1.add(p, -totals.value(p));
        } else {
            // With equal balances the unit with the lower or equal oid takes the difference, so
            // swapping unit1 and unit2 gives the same result.
            if (unit1.ref().oid <= unit2.ref().oid) {
                diffUnit1.add(p, -totals.value(p));
            } else {
                diffUnit2.add(p, -totals.value(p));
            }
        }
    }

    private void bookByEndBalance(MonthOfYear p, PeriodValues relationDiff, PeriodValues diffUnitFrom, PeriodValues diffUnitTo) {
        // Example: a total of 100 and a relationDiff end balance of 30 give diffUnitTo -100 + 30 =
        // -70 and diffUnitFrom -30. The month still sums to -100, and diffUnitFrom books the
        // negative of its end balance.
        diffUnitTo.add(p, -totals.value(p));
        diffUnitTo.add(p, relationDiff.endBalance(p));
        diffUnitFrom.add(p, -relationDiff.endBalance(p));

    }

    @NotNull
    private PeriodValues combineValues(@NotNull PeriodValues v1, @NotNull PeriodValues v2) {
        // reduce operator that combines both parameters into a PeriodValues
        final PeriodValues combination = new PeriodValues();
        // Sums both inputs month by month into a new PeriodValues; reduceOrDefault uses this to
        // merge several responses for one relation into one series.
        for (RMap.Entry<MonthOfYear, Long> e : v1) {
            combination.add(e.key(), e.value());
        }
        for (RMap.Entry<MonthOfYear, Long> e : v2) {
            combination.add(e.key(), e.value());
        }

        return combination;
    }
}
