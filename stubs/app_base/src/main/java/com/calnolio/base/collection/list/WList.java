// Plain stand-in for the host platform: mutable observable list.
package com.calnolio.base.collection.list;

import com.calnolio.base.collection.Update;
import com.calnolio.base.collection.solo.RBoolean;
import com.calnolio.base.collection.solo.WBoolean;
import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collector;

public final class WList<T> implements RList<T>, Beamable {
    public static final BeamInfo<?> BEAM_INFO = BeamInfo.of(WList.class, 2, 1);

    private final List<T> items = new ArrayList<>();
    private final List<Consumer<ListChangeEvent<T>>> listeners = new ArrayList<>();

    private WList() {
    }

    public static <T> WList<T> of() {
        return new WList<>();
    }

    @SafeVarargs
    public static <T> WList<T> of(T... items) {
        return new WList<T>().inject(items);
    }

    public static <T> WList<T> ofAll(Iterable<? extends T> src) {
        return new WList<T>().injectAll(src);
    }

    public static <T> Collector<T, ?, WList<T>> collector() {
        return Collector.of(WList::new, (list, item) -> list.items.add(item),
                (a, b) -> a.injectAll(b));
    }

    public WList<T> inject(T item) {
        items.add(item);
        fire();
        return this;
    }

    @SafeVarargs
    public final WList<T> inject(T... newItems) {
        Collections.addAll(items, newItems);
        fire();
        return this;
    }

    public WList<T> injectAll(Iterable<? extends T> src) {
        src.forEach(items::add);
        fire();
        return this;
    }

    public void injectAt(int index, T item) {
        items.add(index, item);
        fire();
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    public int indexOf(Object o) {
        return items.indexOf(o);
    }

    @Override
    public boolean contains(Object o) {
        return items.contains(o);
    }

    @Override
    public Iterator<T> iterator() {
        return Collections.unmodifiableList(items).iterator();
    }

    public void clear() {
        if (!items.isEmpty()) {
            items.clear();
            fire();
        }
    }

    public void reset(Iterable<? extends T> src) {
        List<T> copy = new ArrayList<>();
        src.forEach(copy::add);
        items.clear();
        items.addAll(copy);
        fire();
    }

    public IList<T> extractIf(Predicate<? super T> p) {
        List<T> removed = new ArrayList<>();
        for (Iterator<T> it = items.iterator(); it.hasNext(); ) {
            T item = it.next();
            if (p.test(item)) {
                removed.add(item);
                it.remove();
            }
        }
        if (!removed.isEmpty()) {
            fire();
        }
        return IList.ofAll(removed);
    }

    public void sort(Comparator<? super T> c) {
        items.sort(c);
        fire();
    }

    public void update(T element, Update<T> u) {
        u.apply(element);
        fire(element, u);
    }

    public RBoolean isPresentAsSolo() {
        WBoolean present = WBoolean.of(isPresent());
        onListChanged(e -> present.set(isPresent()));
        return present;
    }

    public void onListChanged(Consumer<ListChangeEvent<T>> l) {
        listeners.add(l);
    }

    public void offListChanged(Consumer<ListChangeEvent<T>> l) {
        listeners.remove(l);
    }

    private void fire() {
        fire(null, null);
    }

    private void fire(T updated, Update<T> update) {
        ListChangeEvent<T> event = new ListChangeEvent<>(this, IList.ofAll(items), updated, update);
        new ArrayList<>(listeners).forEach(l -> l.accept(event));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WList<?> other && items.equals(other.items);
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
