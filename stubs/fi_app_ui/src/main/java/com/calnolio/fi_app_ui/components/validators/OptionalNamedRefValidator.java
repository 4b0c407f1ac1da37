// Plain stand-in for the host platform: rejects an element already chosen in another row, then applies the element check.
package com.calnolio.fi_app_ui.components.validators;

import com.calnolio.base.collection.list.WList;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStripValidator;
import com.calnolio.fi_app_ui.components.messagestrips.MessageStrips;

public final class OptionalNamedRefValidator implements ComboBoxValidator<NamedRef> {
    private final WList<WOptional<NamedRef>> allValues;
    private final MessageStripValidator<WOptional<NamedRef>> elementValidator;

    public OptionalNamedRefValidator(WList<WOptional<NamedRef>> allValues,
                                     MessageStripValidator<WOptional<NamedRef>> elementValidator) {
        this.allValues = allValues;
        this.elementValidator = elementValidator;
    }

    /** Only a new choice can be a duplicate: the current value is itself one of all values. */
    @Override
    public Result validate(NamedRef value, Reason reason) {
        WOptional<NamedRef> chosen = WOptional.of(value);
        if (reason == Reason.NEW_VALUE && allValues.contains(chosen)) {
            return MessageStrips.validate(MessageStrips.noDuplicate(value.name()));
        }
        return MessageStrips.validate(elementValidator.validate(allValues, chosen));
    }
}
