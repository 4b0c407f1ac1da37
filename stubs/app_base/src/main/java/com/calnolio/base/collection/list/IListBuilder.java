// Plain stand-in for the host platform: builder of an immutable list.
package com.calnolio.base.collection.list;

import java.util.ArrayList;
import java.util.List;

public final class IListBuilder<T> {
    private final List<T> items = new ArrayList<>();

    private IListBuilder() {
    }

    public static <T> IListBuilder<T> of() {
        return new IListBuilder<>();
    }

    public IListBuilder<T> inject(T item) {
        items.add(item);
        return this;
    }

    public IListBuilder<T> injectAll(Iterable<? extends T> src) {
        src.forEach(items::add);
        return this;
    }

    public IList<T> build() {
        return IList.ofAll(items);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
