// Plain stand-in for the host platform: titled section panels (a VBox labelled with the title).
package com.calnolio.fi_app_ui.components;

import com.calnolio.base.string.Qid;
import com.calnolio.component.container.base.VBox;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_app_ui.components.factory.ComponentFactory;

public final class Sections {

    private Sections() {
    }

    public static Component of(ComponentFactory factory, String title, Component content) {
        return VBox.of(title, content);
    }

    /** The info strip, found again by its id, is shown above the content. */
    public static Component of(ComponentFactory factory, String title, Component content, MessageStrip info, Qid infoId) {
        info.setId(infoId);
        return VBox.of(title, info, content);
    }

    public static Component ofSub(ComponentFactory factory, String title, Component content) {
        return VBox.of(title, content);
    }

    public static Component ofSubWithoutHeader(ComponentFactory factory, Component content) {
        return VBox.of(content);
    }
}
