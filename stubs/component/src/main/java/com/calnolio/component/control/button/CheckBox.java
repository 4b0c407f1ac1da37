// Plain stand-in for the host platform: check box; selected is its checked state.
package com.calnolio.component.control.button;

import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.document.element.component.Component;

public class CheckBox extends Component {
    public final WBoolean selected;

    public CheckBox(String label, boolean selected) {
        setLabel(label);
        this.selected = WBoolean.of(selected);
    }

    @Override
    protected String valueText() {
        return String.valueOf(selected.isTrue());
    }
}
