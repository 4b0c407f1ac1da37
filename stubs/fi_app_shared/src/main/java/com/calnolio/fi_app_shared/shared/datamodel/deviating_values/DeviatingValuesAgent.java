// Plain stand-in for the host platform: the Scotty agent that writes and reads the deviating-values rows.
package com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.fi_api.common.NamedRef;

public final class DeviatingValuesAgent implements ScottysAgent {

    // Type index 781 with versions 2 (Entry), 3 (SimpleEntry) and 4 (PercentageEntry), as in their BEAM_INFOs.
    @Override
    public long[] getManagedBeamIds() {
        return new long[]{(781L << 32) + 2, (781L << 32) + 3, (781L << 32) + 4};
    }

    @Override
    public BeamableDef<?> load(long beamId) {
        int[] parts = ScottysAgent.splitBeamId(beamId);
        if (parts[0] != 781) {
            return null;
        }
        if (parts[1] == 2) {
            return ScottysAgent.register(Entry.BEAM_INFO, "Entry")
                    .read(reader -> {
                        ValueReader values = reader.position("company1");
                        return new Entry(values.readBeamable(NamedRef.class), values.readBeamable(NamedRef.class),
                                values.readBeamable(DeviatingValues.class));
                    })
                    .write((entry, writer) -> writer.writeBeamable(entry.getCompany1())
                            .writeBeamable(entry.getCompany2()).writeBeamable(entry.getDeviatingValues()));
        }
        if (parts[1] == 3) {
            return ScottysAgent.register(SimpleEntry.BEAM_INFO, "SimpleEntry")
                    .read(reader -> {
                        ValueReader values = reader.position("differencesAccount");
                        SimpleEntry entry = new SimpleEntry();
                        entry.setDifferencesAccount(values.readBeamable(NamedRef.class));
                        entry.setDifferencesTransactionType(values.readBeamable(NamedRef.class));
                        return entry;
                    })
                    .write((entry, writer) -> writer.writeBeamable(entry.getDifferencesAccount())
                            .writeBeamable(entry.getDifferencesTransactionType()));
        }
        if (parts[1] == 4) {
            return ScottysAgent.register(PercentageEntry.BEAM_INFO, "PercentageEntry")
                    .read(reader -> {
                        ValueReader values = reader.position("intercompanyPLRate");
                        return new PercentageEntry(values.readBeamable(WDouble.class), values.readBeamable(WDouble.class),
                                values.readBeamable(WDouble.class));
                    })
                    .write((entry, writer) -> writer.writeBeamable(entry.getIntercompanyPLRate())
                            .writeBeamable(entry.getReclassPLRate()).writeBeamable(entry.getDeferredTaxRate()));
        }
        return null;
    }
}
