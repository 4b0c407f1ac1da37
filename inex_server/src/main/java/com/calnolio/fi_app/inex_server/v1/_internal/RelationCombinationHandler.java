/*
 * Books the difference account for one directed relation, putting each month's whole difference on
 * the relation's to-unit.
 */
package com.calnolio.fi_app.inex_server.v1._internal;

import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.period.PeriodValues;
import com.calnolio.fi_api.relation.Relation;
import com.calnolio.fi_api.values.posting.Posting;
import com.calnolio.fi_app.inex_shared.datamodel.InexConfig;

@EnhancedBySuperJava
public final class RelationCombinationHandler extends CombinationHandler {

    public RelationCombinationHandler(
            Posting posting, Relation<ConsolidationUnit> relation, InexConfig config
    ) {
        super(config, relation.from, relation.to);
        // The block is labelled with the relation's string form rather than with ordered unit
        // names as in the pair handler.
        this.block = posting.presentBlock(relation.toString());
    }

    @Override
    public void bookDifference(MonthOfYearInterval moy) {
        final PeriodValues diffs = new PeriodValues();
        // Every month in the interval adds -totals.value(p), zero totals included, and the whole
        // series is posted for unit2, which is relation.to.
        for (MonthOfYear p : moy) {
            diffs.add(p, -totals.value(p));
        }
        createPostingLineForDifferences(diffs, unit2, unit1);
    }
}
