// Plain stand-in for the host platform: a text field showing a WDouble in a number format; typed text goes back to it.
package com.calnolio.fi_app_ui.input;

import com.calnolio.base.collection.solo.WDouble;
import com.calnolio.base.collection.solo.WObject;
import com.calnolio.base.string.Text;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.UILocale;
import com.calnolio.fi_app_ui.format.NumberFormatSetting;

import java.util.List;

public final class NumberField extends Component {
    /** The text in the field; setting it is what typing does. */
    public final WObject<String> text;
    private final WDouble value;
    private final double defaultValue;
    private final NumberFormatSetting format;
    private final double scale;
    private final String suffix;
    private final boolean editable;
    private boolean showing;
    private MessageStrip error;

    /** scale: shown = value * scale (100 for a percentage shown as "30.00 %"). */
    NumberField(WDouble value, double defaultValue, NumberFormatSetting format, double scale, String suffix, boolean editable) {
        this.value = value;
        this.defaultValue = defaultValue;
        this.format = format;
        this.scale = scale;
        this.suffix = suffix;
        this.editable = editable;
        text = WObject.of(format(value.get()));
        value.onChanged(e -> show(e.newValue()));
        text.onChanged(e -> {
            if (!showing) {
                read(e.newValue());
            }
        });
    }

    private String format(double number) {
        return format.format(number * scale) + suffix;
    }

    private void show(double number) {
        showing = true;
        text.set(format(number));
        showing = false;
    }

    /** Empty text means the default value; text that is no number or out of range keeps the model and shows an error. */
    private void read(String typed) {
        error = null;
        if (editable) {
            double number = defaultValue;
            if (typed != null && !typed.isBlank()) {
                try {
                    number = format.parse(typed.strip().replace(suffix.strip(), "")) / scale;
                } catch (NumberFormatException e) {
                    error = strip("Please enter a number!");
                    return;
                }
                if (!format.inRange(number)) {
                    error = strip("The value '%s' is outside the allowed range!");
                    return;
                }
            }
            value.set(number);
        }
        show(value.get());
    }

    private MessageStrip strip(String message) {
        return MessageStrip.of(MessageStrip.Type.ERROR, Text.of(UILocale.translate_en(message, text.get())), false);
    }

    @Override
    protected String valueText() {
        return editable ? text.get() : text.get() + " (read-only)";
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return error == null ? List.of() : List.of(error);
    }
}
