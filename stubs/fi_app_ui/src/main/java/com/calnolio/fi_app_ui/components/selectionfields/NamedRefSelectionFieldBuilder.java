// Plain stand-in for the host platform: builds dropdowns over a set of named refs, optionally narrowed by a node projector.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.fi_api.common.NamedRef;
import com.calnolio.fi_app_ui.components.projectors.NamedRefNodeProjector;

import java.util.function.Supplier;

public final class NamedRefSelectionFieldBuilder extends FieldBuilder<NamedRefSelectionFieldBuilder> {
    private final Supplier<? extends ObjectIterable<NamedRef>> elements;
    private NamedRefNodeProjector nodeProjector;

    /** elements: all elements of the field's kind, read afresh for each use. */
    public NamedRefSelectionFieldBuilder(Supplier<? extends ObjectIterable<NamedRef>> elements) {
        this.elements = elements;
    }

    public NamedRefSelectionFieldBuilder nodeProjector(NamedRefNodeProjector nodeProjector) {
        this.nodeProjector = nodeProjector;
        return this;
    }

    public NamedRefSelectionField build() {
        NamedRefNodeProjector projector = nodeProjector;
        return new NamedRefSelectionField(this,
                () -> projector == null ? elements.get() : elements.get().filter(projector::isSelectable));
    }
}
