// Plain stand-in for the host platform: read view of a tree; nodes() is the root and all its descendants.
package com.calnolio.base.collection.tree;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;

import java.util.Objects;

public interface RTree<T> {

    RNode<T> root();

    default RNode<T> node(T payload) {
        return nodes().firstMatchOrNull(n -> Objects.equals(n.payload(), payload));
    }

    default ObjectIterable<RNode<T>> nodes() {
        return IList.of(root()).followedBy(IList.ofAll(root().descendants()));
    }

    default ObjectIterable<T> payloads() {
        return nodes().map(RNode::payload);
    }
}
