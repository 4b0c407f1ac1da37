// Plain stand-in for the host platform: deviating rates of a row (intercompany P&L, reclassification, deferred taxes).
package com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.scotty.BeamInfo;

public final class PercentageEntry implements DeviatingValues {

    public static final BeamInfo<PercentageEntry> BEAM_INFO = BeamInfo.of(PercentageEntry.class, 781, 4);

    private final WDouble intercompanyPLRate;
    private final WDouble reclassPLRate;
    private final WDouble deferredTaxRate;

    /** A new row starts with the current values of the given rates. */
    public PercentageEntry(WDouble intercompanyPLRate, WDouble reclassPLRate, WDouble deferredTaxRate) {
        this.intercompanyPLRate = WDouble.of(intercompanyPLRate.get());
        this.reclassPLRate = WDouble.of(reclassPLRate.get());
        this.deferredTaxRate = WDouble.of(deferredTaxRate.get());
    }

    public WDouble getIntercompanyPLRate() {
        return intercompanyPLRate;
    }

    public WDouble getReclassPLRate() {
        return reclassPLRate;
    }

    public WDouble getDeferredTaxRate() {
        return deferredTaxRate;
    }
}
