// Plain stand-in for the host platform: the settings every selection-field builder shares; they persist between builds.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WOptional;
import com.calnolio.component.control.combobox.ComboBoxValidator;
import com.calnolio.fi_api.common.NamedRef;

import java.util.function.BiConsumer;

public abstract class FieldBuilder<B extends FieldBuilder<B>> {
    ComboBoxValidator<NamedRef> validator;
    RBoolean editMode;
    WOptional<NamedRef> model;
    String label;
    String prompt;
    BiConsumer<NamedRef, IList<NamedRef>> multiSelection;

    FieldBuilder() {
    }

    public B validator(ComboBoxValidator<NamedRef> validator) {
        this.validator = validator;
        return self();
    }

    /** The field can be changed only while editMode is true (no editMode: always). */
    public B editMode(RBoolean editMode) {
        this.editMode = editMode;
        return self();
    }

    /** The field and the model value follow each other. */
    public B model(WOptional<NamedRef> model) {
        this.model = model;
        return self();
    }

    public B labelText_en(String label) {
        this.label = label;
        return self();
    }

    public B promptText_en(String prompt) {
        this.prompt = prompt;
        return self();
    }

    /** Gets the first of several elements picked at once and the others. */
    public B multiSelection(BiConsumer<NamedRef, IList<NamedRef>> onMultiSelection) {
        this.multiSelection = onMultiSelection;
        return self();
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }
}
