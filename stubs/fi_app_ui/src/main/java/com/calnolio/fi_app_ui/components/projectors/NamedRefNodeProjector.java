// Plain stand-in for the host platform: marks which nodes of a selection field's tree may be chosen.
package com.calnolio.fi_app_ui.components.projectors;

import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_app_ui.elementfilter.ElementFilter;

public final class NamedRefNodeProjector {

    private final ElementFilter filter;

    /** The flag's meaning is not known from the callers (always true); it is accepted and not used. */
    public NamedRefNodeProjector(ElementFilter filter, boolean flag) {
        this.filter = filter;
    }

    public boolean isSelectable(NamedRef node) {
        return filter.test(node);
    }
}
