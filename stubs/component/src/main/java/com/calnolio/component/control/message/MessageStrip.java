// Plain stand-in for the host platform: message box (info or error) around some content.
package com.calnolio.component.control.message;

import com.calnolio.base.string.Text;
import com.calnolio.component.view.TextView;
import com.calnolio.document.element.component.Component;

import java.util.List;

public class MessageStrip extends Component {
    public enum Type { INFO, ERROR }

    private final Type type;
    private final Component content;

    private MessageStrip(Type type, Component content) {
        this.type = type;
        this.content = content;
    }

    /** The flag only shapes the rendering. */
    public static MessageStrip of(Type type, Component content, boolean flag) {
        return new MessageStrip(type, content);
    }

    public static MessageStrip of(Type type, Text text, boolean flag) {
        return new MessageStrip(type, TextView.of(text.toString()));
    }

    @Override
    protected String valueText() {
        return type.name();
    }

    @Override
    protected Iterable<? extends Component> childComponents() {
        return List.of(content);
    }
}
