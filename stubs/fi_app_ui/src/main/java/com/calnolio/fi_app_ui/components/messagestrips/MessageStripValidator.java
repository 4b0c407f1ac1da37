// Plain stand-in for the host platform: checks a value against the others of its list; null means valid.
package com.calnolio.fi_app_ui.components.messagestrips;

import com.calnolio.base.collection.list.RList;
import com.calnolio.component.control.message.MessageStrip;

@FunctionalInterface
public interface MessageStripValidator<T> {
    MessageStrip validate(RList<T> values, T value);
}
