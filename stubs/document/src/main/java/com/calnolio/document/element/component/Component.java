// Plain stand-in for the host platform: base class of every UI node (no rendering; prints itself as text).
package com.calnolio.document.element.component;

import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.string.Qid;
import com.calnolio.document.css.Attribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public abstract class Component {
    public final WBoolean visible = WBoolean.ofTrue();
    public final ExtrasProperty extras = new ExtrasProperty();
    private Qid id;
    private String label = "";

    public void setId(Qid id) {
        this.id = id;
    }

    public void requestFocus() {
        // Nothing is rendered, so there is no focus to move.
    }

    /** Finds this component or a descendant by its id; null if there is none. */
    @SuppressWarnings("unchecked")
    public <C extends Component> C lookup(Qid id) {
        if (id.equals(this.id)) {
            return (C) this;
        }
        for (Component child : childComponents()) {
            Component found = child.lookup(id);
            if (found != null) {
                return (C) found;
            }
        }
        return null;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Prints this component and, unless hidden, its children: one indented line each. */
    public String printTree() {
        StringBuilder out = new StringBuilder();
        print(out, 0);
        return out.toString();
    }

    private void print(StringBuilder out, int depth) {
        out.append("  ".repeat(depth)).append(kindText());
        String text = labelText();
        if (text != null && !text.isEmpty()) {
            out.append(" \"").append(text).append('"');
        }
        text = valueText();
        if (text != null && !text.isEmpty()) {
            out.append(" = ").append(text);
        }
        if (visible.isFalse()) {
            out.append(" [hidden]\n");
            return;
        }
        out.append('\n');
        for (Component child : childComponents()) {
            child.print(out, depth + 1);
        }
    }

    // Hooks for printing: subclasses say what they show and what they contain.
    protected String kindText() {
        Class<?> type = getClass();
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    protected String labelText() {
        return label;
    }

    /** The shown value; null or empty if the component has none. */
    protected String valueText() {
        return null;
    }

    protected Iterable<? extends Component> childComponents() {
        return List.of();
    }

    /** Layout attributes of a component; each change makes a new Extras. */
    public static final class Extras {
        private final Map<Attribute<?>, Object> values;

        private Extras(Map<Attribute<?>, Object> values) {
            this.values = values;
        }

        public <V> Extras withAttributeValue(Attribute<V> key, V value) {
            Map<Attribute<?>, Object> copy = new HashMap<>(values);
            copy.put(key, value);
            return new Extras(copy);
        }
    }

    public static final class ExtrasProperty {
        private Extras value = new Extras(Map.of());

        public void set(UnaryOperator<Extras> update) {
            value = update.apply(value);
        }
    }
}
