// Plain stand-in for the host platform: a dropdown of accounts and items.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.fi_api.common.NamedRef;

import java.util.function.Supplier;

public final class CategorySelectionField extends NamedRefSelectionField {
    CategorySelectionField(FieldBuilder<?> builder, Supplier<? extends ObjectIterable<NamedRef>> choices) {
        super(builder, choices);
    }
}
