// Plain stand-in for the host platform: the Scotty agent that writes and reads CategoryTableEntry rows.
package com.calnolio.fi_app_ui.datamodel;

import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.fi_api.common.NamedRef;

public final class CategoryTableEntryAgent implements ScottysAgent {

    // Type index 782, version 1, as in CategoryTableEntry.BEAM_INFO.
    private static final long BEAM_ID = (782L << 32) + 1;

    @Override
    public long[] getManagedBeamIds() {
        return new long[]{BEAM_ID};
    }

    @Override
    public BeamableDef<?> load(long beamId) {
        if (beamId != BEAM_ID) {
            return null;
        }
        return ScottysAgent.register(CategoryTableEntry.BEAM_INFO, "CategoryTableEntry")
                .read(reader -> {
                    ValueReader values = reader.position("category");
                    return new CategoryTableEntry(values.readBeamable(NamedRef.class))
                            .transactionType(values.readBeamable(NamedRef.class));
                })
                .write((entry, writer) -> writer.writeBeamable(entry.getCategory()).writeBeamable(entry.getTransactionType()));
    }
}
