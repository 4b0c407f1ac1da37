// Plain stand-in for the host platform: base class of an app's configuration UI entry point.
package com.calnolio.app_client_base;

import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.document.element.component.Component;

public abstract class AbstractExternalLifeCycleUIEntryPoint {
    private final WBoolean editMode = WBoolean.ofTrue();

    protected abstract Component createUI();

    /** The UI is always editable in this stand-in. */
    protected RBoolean editMode() {
        return editMode;
    }

    /** For the host: builds the entry point's component tree. */
    public final Component create() {
        return createUI();
    }
}
