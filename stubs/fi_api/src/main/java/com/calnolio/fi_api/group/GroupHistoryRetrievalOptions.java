// Plain stand-in for the host platform: which group, data level and units a group history covers.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;
import com.calnolio.fi_api.data_level.DataLevelRef;

public final class GroupHistoryRetrievalOptions {
    public final GroupRef groupRef;
    public final DataLevelRef dataLevelRef;
    public final FilterMode filterMode;
    public final IListSet<ConsolidationUnitRef> consolidationUnitRefs;

    private GroupHistoryRetrievalOptions(GroupHistoryRetrievalOptionsBuilder builder) {
        groupRef = builder.groupRef;
        dataLevelRef = builder.dataLevelRef;
        filterMode = builder.filterMode;
        consolidationUnitRefs = builder.consolidationUnitRefs;
    }

    public static class GroupHistoryRetrievalOptionsBuilder {
        private GroupRef groupRef;
        private DataLevelRef dataLevelRef;
        private FilterMode filterMode = FilterMode.ALL;
        private IListSet<ConsolidationUnitRef> consolidationUnitRefs;

        public GroupHistoryRetrievalOptionsBuilder groupRef(GroupRef groupRef) {
            this.groupRef = groupRef;
            return this;
        }

        public GroupHistoryRetrievalOptionsBuilder dataLevelRef(DataLevelRef dataLevelRef) {
            this.dataLevelRef = dataLevelRef;
            return this;
        }

        public GroupHistoryRetrievalOptionsBuilder filterMode(FilterMode filterMode) {
            this.filterMode = filterMode;
            return this;
        }

        public GroupHistoryRetrievalOptionsBuilder consolidationUnitRefs(IListSet<ConsolidationUnitRef> refs) {
            this.consolidationUnitRefs = refs;
            return this;
        }

        public GroupHistoryRetrievalOptions build() {
            return new GroupHistoryRetrievalOptions(this);
        }
    }

    /** ALL units, all EXCLUDE-ing the listed ones, or only the listed ones (INCLUDE, "Individual"). */
    public enum FilterMode implements BeamableEnum {
        ALL, EXCLUDE, INCLUDE;

        public static final BeamInfo<FilterMode> BEAM_INFO = BeamInfo.ofEnum(FilterMode.class, 780, 4);

        public BeamId beamId() {
            return BEAM_INFO.beamId();
        }
    }
}
