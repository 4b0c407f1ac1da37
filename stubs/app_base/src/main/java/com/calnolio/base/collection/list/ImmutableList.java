// Plain stand-in for the host platform: the IList implementation over a java.util list.
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

final class ImmutableList<T> implements IList<T> {
    private final List<T> items = new ArrayList<>();

    ImmutableList(Iterable<? extends T> src) {
        src.forEach(items::add);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableList<?> other && items.equals(other.items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
