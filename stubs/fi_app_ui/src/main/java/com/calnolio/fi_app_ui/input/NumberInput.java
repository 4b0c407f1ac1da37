// Plain stand-in for the host platform: number input bound to a WDouble.
package com.calnolio.fi_app_ui.input;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

public final class NumberInput {
    private final NumberField field;

    private NumberInput(NumberField field) {
        this.field = field;
    }

    public static NumberInput of(WDouble value, NumberFormatSetting format) {
        return new NumberInput(new NumberField(value, 0.0, format, 1, "", true));
    }

    public Component component() {
        return field;
    }
}
