// Plain stand-in for the host platform: a named block of posting lines.
package com.calnolio.fi_api.values.posting;

import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.fi_api.accounting_unit.AccountingUnitRef;
import com.calnolio.fi_api.category.CategoryRef;
import com.calnolio.fi_api.partner.PartnerItemRef;
import com.calnolio.fi_api.transaction_type.TransactionTypeRef;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PostingBlock {
    public final String name;
    final Map<PostingLine.Key, PostingLine> lines = new LinkedHashMap<>();

    PostingBlock(String name) {
        this.name = name;
    }

    /** The line of the key, created empty if absent. */
    public PostingLine presentLine(String issue, CategoryRef category, AccountingUnitRef unit, PartnerItemRef partner,
                                   TransactionTypeRef transactionType) {
        return lines.computeIfAbsent(new PostingLine.Key(issue, category, unit, partner, transactionType, null),
                PostingLine::new);
    }

    /** The lines by key, in the order they were created. */
    public RMap<PostingLine.Key, PostingLine> lineLookup() {
        IMapBuilder<PostingLine.Key, PostingLine> lookup = IMapBuilder.of();
        lines.forEach(lookup::inject);
        return lookup.build();
    }
}
