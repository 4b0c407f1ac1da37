// Plain stand-in for the host platform: check of a combo box choice.
package com.calnolio.component.control.combobox;

import com.calnolio.component.control.message.MessageStrip;

public interface ComboBoxValidator<T> {
    Result validate(T value, Reason reason);

    enum Reason { NEW_VALUE, CURRENT_VALUE }

    /** message is null when the choice is valid; otherwise it is the strip to show. */
    record Result(MessageStrip message) {
    }
}
