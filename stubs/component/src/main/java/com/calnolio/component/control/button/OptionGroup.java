// Plain stand-in for the host platform: radio group; value holds the chosen option.
package com.calnolio.component.control.button;

import com.calnolio.document.element.component.Component;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.function.Consumer;

public class OptionGroup extends Component {
    public enum Style { V_RADIO }

    public final Value value = new Value();
    private final Map<Object, String> options;

    private OptionGroup(Map<Object, String> options, Object initialValue) {
        this.options = options;
        value.current = initialValue;
    }

    /** All options, the chosen one marked (x). */
    @Override
    protected String valueText() {
        StringJoiner text = new StringJoiner(" | ");
        options.forEach((option, label) -> text.add((option.equals(value.current) ? "(x) " : "( ) ") + label));
        return text.toString();
    }

    public static final class Value {
        private final List<Consumer<OptionChangeEvent>> listeners = new ArrayList<>();
        private Object current;

        public void set(Object newValue) {
            if (!Objects.equals(current, newValue)) {
                current = newValue;
                OptionChangeEvent event = new OptionChangeEvent(newValue);
                new ArrayList<>(listeners).forEach(listener -> listener.accept(event));
            }
        }

        public void onChanged(Consumer<OptionChangeEvent> listener) {
            listeners.add(listener);
        }
    }

    public static final class OptionChangeEvent {
        private final Object newValue;

        private OptionChangeEvent(Object newValue) {
            this.newValue = newValue;
        }

        public boolean isNewValuePresent() {
            return newValue != null;
        }

        /** Typed by the caller's target, as the option values are of any type. */
        @SuppressWarnings("unchecked")
        public <V> V newValue() {
            return (V) newValue;
        }
    }

    public static final class Builder {
        private final Map<Object, String> options = new LinkedHashMap<>();
        private final Object initialValue;

        /** The style only shapes the rendering. */
        public Builder(Style style, Object initialValue) {
            this.initialValue = initialValue;
        }

        public Builder addOption(Object value, String label) {
            options.put(value, label);
            return this;
        }

        public OptionGroup build() {
            return new OptionGroup(options, initialValue);
        }
    }
}
