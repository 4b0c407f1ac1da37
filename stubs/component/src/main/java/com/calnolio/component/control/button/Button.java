// Plain stand-in for the host platform: push button.
package com.calnolio.component.control.button;

import com.calnolio.document.element.component.Component;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public class Button extends Component {
    public enum Type { COMPONENT_PRIMARY }

    private final List<Consumer<Button>> handlers = new ArrayList<>();

    /** The type only styles the button. */
    public Button(Type type, String text) {
        setLabel(text);
    }

    public void onFire(Consumer<Button> handler) {
        handlers.add(handler);
    }

    /** A click: runs the handlers with this button as the event. */
    public void fire() {
        handlers.forEach(handler -> handler.accept(this));
    }
}
