// Plain stand-in for the host platform: the values of a deviating-values row (SimpleEntry or PercentageEntry).
package com.calnolio.fi_app_shared.shared.datamodel.deviating_values;

import com.calnolio.base.scotty.Beamable;

public interface DeviatingValues extends Beamable {
}
