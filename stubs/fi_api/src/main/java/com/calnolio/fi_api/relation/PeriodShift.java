// Plain stand-in for the host platform: whether values are posted in their month or in the last month.
package com.calnolio.fi_api.relation;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;

public enum PeriodShift implements BeamableEnum {
    NO_SHIFT, SHIFT_TO_LAST_PERIOD;

    public static final BeamInfo<PeriodShift> BEAM_INFO = BeamInfo.ofEnum(PeriodShift.class, 780, 6);

    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }
}
