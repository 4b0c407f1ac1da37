// Plain stand-in for the host platform: how intercompany values are combined.
package com.calnolio.fi_api.relation;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;

public enum CombinationType implements BeamableEnum {
    PAIR_COMBINATION, INTERCOMPANY_RELATIONSHIP;

    public static final BeamInfo<CombinationType> BEAM_INFO = BeamInfo.ofEnum(CombinationType.class, 780, 5);

    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }
}
