// Plain stand-in for the host platform: a tree of named refs (account trees, scope trees).
package com.calnolio.fi_api;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;
import com.calnolio.base.collection.tree.RNode;
import com.calnolio.base.collection.tree.RTree;
import com.calnolio.fi_api.common.NamedRef;

import java.util.ArrayList;
import java.util.List;

final class NamedRefTree implements RTree<NamedRef> {
    final Node root;

    NamedRefTree(NamedRef root) {
        this.root = new Node(root, 0);
    }

    @Override
    public RNode<NamedRef> root() {
        return root;
    }

    static final class Node implements RNode<NamedRef> {
        private final NamedRef payload;
        private final int level;
        private final List<Node> children = new ArrayList<>();

        private Node(NamedRef payload, int level) {
            this.payload = payload;
            this.level = level;
        }

        Node add(NamedRef child) {
            Node node = new Node(child, level + 1);
            children.add(node);
            return node;
        }

        @Override
        public NamedRef payload() {
            return payload;
        }

        /** 0 for the root. */
        @Override
        public int level() {
            return level;
        }

        /** Every node below, depth first. */
        @Override
        public ObjectIterable<RNode<NamedRef>> descendants() {
            List<RNode<NamedRef>> below = new ArrayList<>();
            collect(below);
            return IList.ofAll(below);
        }

        private void collect(List<RNode<NamedRef>> below) {
            for (Node child : children) {
                below.add(child);
                child.collect(below);
            }
        }
    }
}
