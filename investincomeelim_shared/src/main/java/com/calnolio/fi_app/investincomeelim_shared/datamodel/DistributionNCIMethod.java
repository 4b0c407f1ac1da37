/*
 * Lists the two DistributionNCIMethod choices, master data or individual configuration, each with
 * an English UI label, and gives the enum a beam identity through BEAM_INFO that beamId reports.
 */
package com.calnolio.fi_app.investincomeelim_shared.datamodel;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.document.locale.UIText;

@EnhancedBySuperJava
public enum DistributionNCIMethod implements BeamableEnum {

    MASTER_DATA("Master data"),
    /**
     * InvestIncomeConfig.validateDistributionNci checks the deviating distribution only when this
     * constant is the chosen method.
     */
    INDIVIDUAL_CONFIGURATION("Individual configuration");

    public static final BeamInfo<DistributionNCIMethod> BEAM_INFO =
            BeamInfo.ofEnum(DistributionNCIMethod.class, 779, 5786);

    public final String nameEng;

    DistributionNCIMethod(@UIText(UIText.Language.EN) String nameEng) {
        this.nameEng = nameEng;
    }

    @GeneratedBySuperJava
    public BeamId beamId() {
        return BEAM_INFO.beamId();
    }
}
