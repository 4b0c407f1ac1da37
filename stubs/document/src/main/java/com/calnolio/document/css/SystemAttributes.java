// Plain stand-in for the host platform: the layout attributes the host knows.
package com.calnolio.document.css;

import com.calnolio.document.attribute.HAlign;
import com.calnolio.document.layout.LabelAlign;

public final class SystemAttributes {
    public static final Attribute<LabelAlign> ATTRIBUTE_LABEL_ALIGN = new Attribute<>("label-align");
    public static final Attribute<HAlign> ATTRIBUTE_H_ALIGN_PREF = new Attribute<>("h-align-pref");

    private SystemAttributes() {
    }
}
