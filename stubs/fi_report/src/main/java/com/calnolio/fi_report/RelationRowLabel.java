// Plain stand-in for the host platform: a row label naming two units, "A -> B" (relation) or "A <-> B" (pair).
package com.calnolio.fi_report;

import com.calnolio.fi_api.group.ConsolidationUnit;
import com.calnolio.fi_api.relation.CombinationType;

public final class RelationRowLabel {

    private final String text;

    private RelationRowLabel(String text) {
        this.text = text;
    }

    public static RelationRowLabel of(ConsolidationUnit from, ConsolidationUnit to, CombinationType type) {
        String arrow = type == CombinationType.PAIR_COMBINATION ? " <-> " : " -> ";
        return new RelationRowLabel(from.name + arrow + to.name);
    }

    @Override
    public String toString() {
        return text;
    }
}
