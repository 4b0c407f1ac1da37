// Plain stand-in for the host platform: the unit histories of one consolidation scope.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.map.IMap;
import com.calnolio.base.time.MonthOfYear;
import com.calnolio.base.time.MonthOfYearInterval;
import com.calnolio.fi_api.accountinginfo.AccountingInfo;
import com.calnolio.fi_api.accountinginfo.AccountingMethod;
import com.calnolio.fi_api.period.Moment;
import com.calnolio.fi_api.relation.Combinations;
import com.calnolio.fi_api.relation.PairCombinationInfo;
import com.calnolio.fi_api.relation.PairCombinationInfos;
import com.calnolio.fi_api.relation.Relation;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ConsolidationScopeHistory {
    public final ConsolidationScopeRef consolidationScopeRef;
    public final IMap<ConsolidationUnitRef, ConsolidationUnitHistory> consolidationUnitHistories;

    public ConsolidationScopeHistory(ConsolidationScopeRef scopeRef,
                                     IMap<ConsolidationUnitRef, ConsolidationUnitHistory> unitHistories) {
        this.consolidationScopeRef = scopeRef;
        this.consolidationUnitHistories = unitHistories;
    }

    /**
     * Pairs the given units that have a history here, for the months in which both are fully or
     * proportionally consolidated at the moment; a proportional unit is weighted by its quota.
     */
    public Combinations buildCombinations(IList<ConsolidationUnit> units, MonthOfYearInterval periods, Moment moment) {
        List<ConsolidationUnit> present = new ArrayList<>();
        units.forEach(unit -> {
            if (consolidationUnitHistories.containsKey(unit.ref())) {
                present.add(unit);
            }
        });
        Map<Relation<ConsolidationUnit>, PairCombinationInfos> relations = new LinkedHashMap<>();
        for (ConsolidationUnit a : present) {
            for (ConsolidationUnit b : present) {
                List<PairCombinationInfos.PeriodInfo> infos = new ArrayList<>();
                for (MonthOfYear month : periods) {
                    AccountingInfo infoA = consolidationUnitHistories.get(a.ref()).accountingInfo(month, moment);
                    AccountingInfo infoB = consolidationUnitHistories.get(b.ref()).accountingInfo(month, moment);
                    if (a != b && infoA.accountingMethod.isFullOrProportional()
                            && infoB.accountingMethod.isFullOrProportional()) {
                        infos.add(new PairCombinationInfos.PeriodInfo(month,
                                new PairCombinationInfo(share(infoA), share(infoB)), periods.last()));
                    }
                }
                if (!infos.isEmpty()) {
                    relations.put(Relation.of(a, b), new PairCombinationInfos(infos));
                }
            }
        }
        return new Combinations(relations);
    }

    private static double share(AccountingInfo info) {
        return info.accountingMethod == AccountingMethod.PROPORTIONAL ? info.quota : 1.0;
    }
}
