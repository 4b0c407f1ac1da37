// Plain stand-in for the host platform: a dropdown of the transaction types of the selected account or item.
package com.calnolio.fi_app_ui.components.selectionfields;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.tree.RNode;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.fi_api.common.NamedRef;

import java.util.function.Supplier;

public final class TransactionTypeSelectionField extends NamedRefSelectionField {
    private final Supplier<? extends ObjectIterable<NamedRef>> choices;

    TransactionTypeSelectionField(FieldBuilder<?> builder, Supplier<? extends ObjectIterable<NamedRef>> choices) {
        super(builder, choices);
        this.choices = choices;
    }

    /** The offered transaction types, below a hidden root. */
    public RTree<NamedRef> tree() {
        IList<RNode<NamedRef>> types = IList.ofAll(choices.get().map(type -> new Node(type, 1, IList.of())));
        Node root = new Node(null, 0, types);
        return new RTree<>() {
            @Override
            public RNode<NamedRef> root() {
                return root;
            }

            @Override
            public ObjectIterable<RNode<NamedRef>> nodes() {
                return types;
            }
        };
    }

    private record Node(NamedRef payload, int level, ObjectIterable<RNode<NamedRef>> descendants) implements RNode<NamedRef> {
    }
}
