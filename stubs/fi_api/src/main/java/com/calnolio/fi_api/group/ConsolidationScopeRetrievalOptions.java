// Plain stand-in for the host platform: which scopes of a group a scope list contains.
package com.calnolio.fi_api.group;

import com.calnolio.base.collection.listset.IListSet;
import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;

public final class ConsolidationScopeRetrievalOptions {
    public final GroupRef groupRef;
    public final FilterMode filterMode;
    public final IListSet<ConsolidationScopeRef> consolidationScopeRefs;

    private ConsolidationScopeRetrievalOptions(ConsolidationScopeRetrievalOptionsBuilder builder) {
        groupRef = builder.groupRef;
        filterMode = builder.filterMode;
        consolidationScopeRefs = builder.consolidationScopeRefs;
    }

    public static class ConsolidationScopeRetrievalOptionsBuilder {
        private GroupRef groupRef;
        private FilterMode filterMode = FilterMode.ALL;
        private IListSet<ConsolidationScopeRef> consolidationScopeRefs;

        public ConsolidationScopeRetrievalOptionsBuilder groupRef(GroupRef groupRef) {
            this.groupRef = groupRef;
            return this;
        }

        public ConsolidationScopeRetrievalOptionsBuilder filterMode(FilterMode filterMode) {
            this.filterMode = filterMode;
            return this;
        }

        public ConsolidationScopeRetrievalOptionsBuilder consolidationScopeRefs(IListSet<ConsolidationScopeRef> refs) {
            this.consolidationScopeRefs = refs;
            return this;
        }

        public ConsolidationScopeRetrievalOptions build() {
            return new ConsolidationScopeRetrievalOptions(this);
        }
    }

    /** ALL scopes, all EXCLUDE-ing the listed ones, or only the listed ones (INCLUDE, "Individual"). */
    public enum FilterMode implements BeamableEnum {
        ALL, EXCLUDE, INCLUDE;

        public static final BeamInfo<FilterMode> BEAM_INFO = BeamInfo.ofEnum(FilterMode.class, 780, 3);

        public BeamId beamId() {
            return BEAM_INFO.beamId();
        }
    }
}
