// Plain stand-in for the host platform: percentage input bound to a WDouble fraction (0.3 is shown as "30.00 %").
package com.calnolio.fi_app_ui.input;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

public final class PercentageInput {
    private final NumberField field;

    private PercentageInput(NumberField field) {
        this.field = field;
    }

    public static PercentageInput of(WDouble value, double defaultValue, NumberFormatSetting format) {
        return of(value, defaultValue, format, true);
    }

    public static PercentageInput of(WDouble value, double defaultValue, NumberFormatSetting format, boolean editable) {
        return new PercentageInput(new NumberField(value, defaultValue, format, 100, " %", editable));
    }

    public Component component() {
        return field;
    }

    public PercentageInput visible(boolean visible) {
        field.visible.set(visible);
        return this;
    }
}
