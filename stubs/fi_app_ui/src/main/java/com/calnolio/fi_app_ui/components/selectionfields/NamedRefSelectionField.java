// Plain stand-in for the host platform: a dropdown of named refs offered from the fi_api store, bound to a model value.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.base.string.Qid;
import com.calnolio.component.control.combobox.ComboBox;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.component.control.combobox.ComboBoxValidator.Reason;
import com.calnolio.component.control.message.MessageStrip;
import com.calnolio.document.element.component.Component;
import com.calnolio.fi_api.common.NamedRef;

import java.util.Arrays;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

public class NamedRefSelectionField {
    private final SelectionBox box = new SelectionBox();
    private final Supplier<? extends ObjectIterable<NamedRef>> choices;
    private final ComboBoxValidator<NamedRef> validator;
    private final RBoolean editMode;
    private final String prompt;
    private final BiConsumer<NamedRef, IList<NamedRef>> multiSelection;
    private MessageStrip message;

    /** Takes the builder's current settings; the choices are read afresh whenever they are needed. */
    NamedRefSelectionField(FieldBuilder<?> builder, Supplier<? extends ObjectIterable<NamedRef>> choices) {
        this.choices = choices;
        validator = builder.validator;
        editMode = builder.editMode;
        prompt = builder.prompt;
        multiSelection = builder.multiSelection;
        if (builder.label != null) {
            box.setLabel(builder.label);
        }
        WOptional<NamedRef> model = builder.model;
        if (model != null) {
            box.value.set(model.getOrNull());
            model.onChanged(e -> box.value.set(e.newValue()));
            box.value.onChanged(e -> model.set(e.newValue()));
        }
        box.value.onChanged(e -> check(e.newValue(), Reason.CURRENT_VALUE));
        check(box.value.getOrNull(), Reason.CURRENT_VALUE);
    }

    public Component getContainer() {
        return box;
    }

    public void setId(Qid id) {
        box.setId(id);
    }

    public WOptional<NamedRef> value() {
        return box.value;
    }

    /** Shows the validator's message for the value; true if there is none. */
    private boolean check(NamedRef value, Reason reason) {
        message = value == null || validator == null ? null : validator.validate(value, reason).message();
        return message == null;
    }

    /** The field's component: the chosen element, and the validator's message while there is one. */
    public final class SelectionBox extends ComboBox<NamedRef, NamedRefSelectionField> {

        /** The elements offered, read afresh from the store. */
        public ObjectIterable<NamedRef> choices() {
            return choices.get();
        }

        /**
         * What picking in the dropdown does: only offered elements, only in edit mode, the first checked as
         * a new value; further picks go to the multi-selection handler. False if the pick is refused.
         */
        public boolean choose(NamedRef... picks) {
            ObjectIterable<NamedRef> offered = choices();
            if (picks.length == 0 || editMode != null && editMode.isFalse()
                    || !Arrays.stream(picks).allMatch(offered::contains) || !check(picks[0], Reason.NEW_VALUE)) {
                return false;
            }
            value.set(picks[0]);
            if (picks.length > 1 && multiSelection != null) {
                multiSelection.accept(picks[0], IList.of(Arrays.copyOfRange(picks, 1, picks.length)));
            }
            return true;
        }

        @Override
        protected String kindText() {
            return "ComboBox";
        }

        @Override
        protected String valueText() {
            String shown = value.isPresent() ? value.get().name() : "(" + (prompt == null ? "empty" : prompt) + ")";
            return editMode != null && editMode.isFalse() ? shown + " (read-only)" : shown;
        }

        @Override
        protected Iterable<? extends Component> childComponents() {
            return message == null ? List.of() : List.of(message);
        }
    }
}
