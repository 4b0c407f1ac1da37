// Plain stand-in for the host platform: read view of a tree node.
package com.calnolio.base.collection.tree;

import com.calnolio.base.collection.iterate.ObjectIterable;

public interface RNode<T> {

    T payload();

    int level();

    ObjectIterable<RNode<T>> descendants();
}
