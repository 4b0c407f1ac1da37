/*
 * Lists where the rate parameters come from: entered by hand, or read from statistical ledger
 * accounts. Each constant carries an English display name, and BeamInfo makes the enum beamable.
 */
package com.calnolio.fi_app.profitlossca_shared.datamodel;

import com.calnolio.base.scotty.BeamId;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.BeamableEnum;
import com.calnolio.base.superjava.EnhancedBySuperJava;
import com.calnolio.base.superjava.GeneratedBySuperJava;
import com.calnolio.document.locale.UIText;

@SuppressWarnings("unused")
@EnhancedBySuperJava
public enum ParameterOrigin implements BeamableEnum {
  CONFIGURE_MANUALLY("Manual configuration"),
  RETRIEVE_FROM_STATISTICAL_LEDGER("Statistical ledger");

  public static final BeamInfo<ParameterOrigin> BEAM_INFO =
      BeamInfo.ofEnum(ParameterOrigin.class, 779, 5816);

  public final String nameEng;

  /**
   * The annotation marks the argument as English UI text; the constructor keeps it unchanged in
   * nameEng.
   */
  ParameterOrigin(@UIText(UIText.Language.EN) String nameEng) {
    this.nameEng = nameEng;
  }

  @GeneratedBySuperJava
  @Override
  public BeamId beamId() {
    return BEAM_INFO.beamId();
  }
}
