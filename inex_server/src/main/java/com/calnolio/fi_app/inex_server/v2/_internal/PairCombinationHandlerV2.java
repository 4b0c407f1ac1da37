/*
 * Handles one pair of consolidation units: the constructor opens a posting block titled with both
 * unit names, and bookDifference turns the accumulated totals into offsetting values booked from
 * one unit to the other.
 */
package com.calnolio.fi_app.inex_server.v2._internal;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_app.inex_server.v1._internal.CombinationHandler;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;

@EnhancedBySuperJava
public final class PairCombinationHandlerV2 extends CombinationHandler {

    public PairCombinationHandlerV2(Posting posting, ConsolidationUnit unit1, ConsolidationUnit unit2,
            InexConfig config) {
        super(config, unit1, unit2);
        // Names are ordered by unit comparison, so pairs (A, B) and (B, A) both get the title "A
        // <-> B" when A sorts first.
        String postingLineTitle = unit1.compareTo(unit2) < 0
                ? unit1.name + " <-> " + unit2.name
                : unit2.name + " <-> " + unit1.name;
        this.block = posting.presentBlock(postingLineTitle);
    }

    @Override
    public void bookDifference(MonthOfYearInterval periodInterval) {
        PeriodValues differenceValues = new PeriodValues();
        ConsolidationUnit payingUnit;
        ConsolidationUnit receivingUnit;
        // The unit with the higher oid pays; when the oids are equal, unit2 is chosen.
        if (unit1.ref().oid > unit2.ref().oid) {
            payingUnit = unit1;
            receivingUnit = unit2;
        } else {
            payingUnit = unit2;
            receivingUnit = unit1;
        }

        for (MonthOfYear month : periodInterval) {
            // Months with a zero total are skipped; a total of 120 in a month is booked as -120,
            // which cancels it.
            if (this.totals.value(month) != 0) {
                differenceValues.add(month, -this.totals.value(month));
            }
        }

        createPostingLineForDifferences(differenceValues, payingUnit, receivingUnit);
    }
}
