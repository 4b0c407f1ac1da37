// Plain stand-in for the host platform: mutable ordered set without duplicates.
package com.calnolio.base.collection.listset;

import com.calnolio.base.collection.iterate.ObjectIterable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class WListSet<T> implements ObjectIterable<T> {
    private final List<T> items = new ArrayList<>();

    private WListSet() {
    }

    public static <T> WListSet<T> of() {
        return new WListSet<>();
    }

    public boolean present(T item) {
        return !items.contains(item) && items.add(item);
    }

    public void injectAt(int index, T item) {
        if (!items.contains(item)) {
            items.add(index, item);
        }
    }

    public void extract(T item) {
        items.remove(item);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
