// Plain stand-in for the host platform: the IListSet implementation over a java.util linked set.
package com.calnolio.base.collection.listset;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

final class ImmutableListSet<T> implements IListSet<T> {
    private final Set<T> items = new LinkedHashSet<>();

    ImmutableListSet(Iterable<? extends T> src) {
        src.forEach(items::add);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableSet(items).iterator();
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
        return o instanceof ImmutableListSet<?> other && items.equals(other.items);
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
