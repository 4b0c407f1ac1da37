// Plain stand-in for the host platform: dropdown; value holds the chosen item (X: free, unused here).
package com.calnolio.component.control.combobox;

import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.document.element.component.Component;

public class ComboBox<T, X> extends Component {
    public final WOptional<T> value = WOptional.of();

    @Override
    protected String valueText() {
        return value.isPresent() ? String.valueOf(value.get()) : "(empty)";
    }
}
