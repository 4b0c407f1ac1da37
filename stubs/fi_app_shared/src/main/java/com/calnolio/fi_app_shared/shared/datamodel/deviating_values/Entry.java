// Plain stand-in for the host platform: a row of deviating values for a pair of companies.
package com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;
import com.calnolio.fi_api.common.NamedRef;

public final class Entry implements Beamable {

    public static final BeamInfo<Entry> BEAM_INFO = BeamInfo.of(Entry.class, 781, 2);

    private NamedRef company1;
    private NamedRef company2;
    private final DeviatingValues deviatingValues;

    /** Companies may be null (not chosen yet). */
    public Entry(NamedRef company1, NamedRef company2, DeviatingValues deviatingValues) {
        this.company1 = company1;
        this.company2 = company2;
        this.deviatingValues = deviatingValues;
    }

    public NamedRef getCompany1() {
        return company1;
    }

    public void setCompany1(NamedRef company1) {
        this.company1 = company1;
    }

    public NamedRef getCompany2() {
        return company2;
    }

    public void setCompany2(NamedRef company2) {
        this.company2 = company2;
    }

    public DeviatingValues getDeviatingValues() {
        return deviatingValues;
    }
}
