// Plain stand-in for the host platform: whether deferred taxes are recognised.
package com.calnolio.fi_api.common;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;

public enum DeferredTaxes implements BeamableEnum {
    DEFERRED_TAXES, NO_DEFERRED_TAXES;

    public static final BeamInfo<DeferredTaxes> BEAM_INFO = BeamInfo.ofEnum(DeferredTaxes.class, 780, 2);

    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }
}
