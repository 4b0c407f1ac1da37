// Plain stand-in for the host platform: Scotty definitions of the fi beamables (NamedRef and the enums).
package com.calnolio.fi_api.common;

import com.calnolio.base.scotty.underthehood.BeamableDef;
import com.calnolio.base.scotty.underthehood.BeamableObjectReader;
import com.calnolio.base.scotty.underthehood.ScottysAgent;
import com.calnolio.base.scotty.underthehood.ValueReader;
import com.calnolio.base.scotty.underthehood.ValueWriter;
import com.calnolio.fi_api.adjustment_level.AdjustmentLevelElementRef;
import com.calnolio.fi_api.group.ConsolidationScopeRetrievalOptions;
import com.calnolio.fi_api.group.GroupHistoryRetrievalOptions;
import com.calnolio.fi_api.relation.CombinationType;
import com.calnolio.fi_api.relation.PeriodShift;

import java.io.IOException;
import java.util.List;
import java.util.stream.LongStream;

public final class FiApiScottysAgent implements ScottysAgent {
    /** By the version part of the beam id; the type index of the fi beamables is 780. */
    private static final List<BeamableDef<?>> DEFINITIONS = List.of(
            ScottysAgent.register(NamedRef.BEAM_INFO, "NamedRef")
                    .read(FiApiScottysAgent::readNamedRef).write(FiApiScottysAgent::writeNamedRef),
            ScottysAgent.register(DeferredTaxes.BEAM_INFO, "DeferredTaxes"),
            ScottysAgent.register(ConsolidationScopeRetrievalOptions.FilterMode.BEAM_INFO, "ConsolidationScopeFilterMode"),
            ScottysAgent.register(GroupHistoryRetrievalOptions.FilterMode.BEAM_INFO, "GroupHistoryFilterMode"),
            ScottysAgent.register(CombinationType.BEAM_INFO, "CombinationType"),
            ScottysAgent.register(PeriodShift.BEAM_INFO, "PeriodShift"));

    @Override
    public long[] getManagedBeamIds() {
        return LongStream.rangeClosed(1, DEFINITIONS.size()).map(version -> (780L << 32) + version).toArray();
    }

    @Override
    public BeamableDef<?> load(long beamId) {
        int[] parts = ScottysAgent.splitBeamId(beamId);
        return parts[0] == 780 && parts[1] >= 1 && parts[1] <= DEFINITIONS.size() ? DEFINITIONS.get(parts[1] - 1) : null;
    }

    /** The ref's class, oid, code and consolidatable flag (adjustment levels), then the name. */
    private static void writeNamedRef(NamedRef namedRef, ValueWriter writer) throws IOException {
        GenericIdentifiableRef ref = namedRef.getRef();
        writer.writeString(ref.getClass().getName()).writeLong(ref.oid).writeString(ref.toString())
                .writeBoolean(ref instanceof AdjustmentLevelElementRef && ((AdjustmentLevelElementRef) ref).isConsolidatable())
                .writeString(namedRef.name());
    }

    private static NamedRef readNamedRef(BeamableObjectReader objectReader) throws IOException {
        ValueReader reader = objectReader.position("ref");
        String kind = reader.readString();
        long oid = reader.readLong();
        String code = reader.readString();
        boolean consolidatable = reader.readBoolean();
        String name = reader.readString();
        try {
            Class<?> type = Class.forName(kind);
            Object ref = AdjustmentLevelElementRef.class.isAssignableFrom(type)
                    ? type.getConstructor(long.class, String.class, boolean.class).newInstance(oid, code, consolidatable)
                    : type.getConstructor(long.class, String.class).newInstance(oid, code);
            return NamedRef.of((Ref) ref, name);
        } catch (ReflectiveOperationException e) {
            throw new IOException("Cannot rebuild a " + kind, e);
        }
    }
}
