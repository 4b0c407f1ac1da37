// Plain stand-in for the host platform: the posting of one consolidation scope, made of named blocks.
package com.calnolio.fi_api.values.posting;

import com.calnolio.base.collection.map.IMapBuilder;
import com.calnolio.base.collection.map.RMap;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelRef;
import com.calnolio.fi_api.common.MasterCapableRef;
import com.calnolio.fi_api.currency.CurrencyRef;
import com.calnolio.fi_api.data_level.DataLevelRef;
import com.calnolio.fi_api.group.ConsolidationScopeRef;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Posting {
    public final String name;
    private final String description;
    private final DataLevelRef dataLevelRef;
    private final ConsolidationScopeRef consolidationScopeRef;
    private final AdjustmentLevelRef adjustmentLevelRef;
    private final CurrencyRef currencyRef;
    private final MasterCapableRef masterRef;
    private final boolean flag;
    private final Map<String, PostingBlock> blocks = new LinkedHashMap<>();

    public Posting(String name, String description, DataLevelRef dataLevelRef, ConsolidationScopeRef consolidationScopeRef,
                   AdjustmentLevelRef adjustmentLevelRef, CurrencyRef currencyRef, MasterCapableRef masterRef, boolean flag) {
        this.name = name;
        this.description = description;
        this.dataLevelRef = dataLevelRef;
        this.consolidationScopeRef = consolidationScopeRef;
        this.adjustmentLevelRef = adjustmentLevelRef;
        this.currencyRef = currencyRef;
        this.masterRef = masterRef;
        this.flag = flag;
    }

    public String description() {
        return description;
    }

    public DataLevelRef dataLevelRef() {
        return dataLevelRef;
    }

    public ConsolidationScopeRef consolidationScopeRef() {
        return consolidationScopeRef;
    }

    public AdjustmentLevelRef adjustmentLevelRef() {
        return adjustmentLevelRef;
    }

    public CurrencyRef currencyRef() {
        return currencyRef;
    }

    public MasterCapableRef masterRef() {
        return masterRef;
    }

    /** As passed by the scripts (true in ProfitLossCA); its meaning is not known. */
    public boolean flag() {
        return flag;
    }

    /** The block of the name, created empty if absent. */
    public PostingBlock presentBlock(String blockName) {
        return blocks.computeIfAbsent(blockName, PostingBlock::new);
    }

    /** The blocks by name, in the order they were created. */
    public RMap<String, PostingBlock> blocks() {
        IMapBuilder<String, PostingBlock> lookup = IMapBuilder.of();
        blocks.forEach(lookup::inject);
        return lookup.build();
    }

    /** Removes lines without a non-zero amount and blocks without lines, in place. */
    public Posting strip() {
        blocks.values().forEach(block -> block.lines.values().removeIf(line -> !line.values().hasTransactionFigures()));
        blocks.values().removeIf(block -> block.lines.isEmpty());
        return this;
    }

    public boolean isEmpty() {
        return blocks.values().stream()
                .allMatch(block -> block.lines.values().stream().noneMatch(line -> line.values().hasTransactionFigures()));
    }

    /** A header line, then one line per posting line: block | issue | account | unit | partner | type | month: amount, ... */
    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("Posting '" + name + "' (scope " + consolidationScopeRef + ", level "
                + adjustmentLevelRef + ", data level " + dataLevelRef + ", currency " + currencyRef + ")");
        blocks.values().forEach(block -> block.lines.values().forEach(line ->
                text.append("\n  ").append(block.name.isEmpty() ? "\"\"" : block.name).append(" | ").append(line)));
        return text.toString();
    }
}
