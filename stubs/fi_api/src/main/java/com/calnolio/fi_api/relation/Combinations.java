// Plain stand-in for the host platform: the unit combinations of a scope history over an interval.
package com.calnolio.fi_api.relation;

import com.calnolio.fi_api.group.ConsolidationUnit;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

public final class Combinations {
    private final Map<Relation<ConsolidationUnit>, PairCombinationInfos> relations;

    /** relations: every ordered pair of units consolidated together in some month, in unit-list order. */
    public Combinations(Map<Relation<ConsolidationUnit>, PairCombinationInfos> relations) {
        this.relations = relations;
    }

    public void forEachRelation(BiConsumer<Relation<ConsolidationUnit>, PairCombinationInfos> action) {
        relations.forEach(action);
    }

    /** Every unordered pair once; a is the unit that comes first in the unit list. */
    public void forEachPair(BiConsumer<Pair<ConsolidationUnit>, PairCombinationInfos> action) {
        Set<Relation<ConsolidationUnit>> seen = new HashSet<>();
        relations.forEach((relation, infos) -> {
            seen.add(relation);
            if (!seen.contains(relation.reverse())) {
                action.accept(Pair.of(relation.from, relation.to), infos);
            }
        });
    }
}
