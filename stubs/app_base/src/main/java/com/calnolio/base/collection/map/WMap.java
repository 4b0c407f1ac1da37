// Plain stand-in for the host platform: mutable map (keeps insertion order).
package com.calnolio.base.collection.map;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class WMap<K, V> implements RMap<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    protected WMap() {
    }

    public static <K, V> WMap<K, V> of() {
        return new WMap<>();
    }

    public void inject(K key, V value) {
        map.put(key, value);
    }

    public void injectAll(RMap<? extends K, ? extends V> src) {
        src.forEach(e -> map.put(e.key(), e.value()));
    }

    public void force(K key, V value) {
        map.put(key, value);
    }

    public void present(K key, Supplier<? extends V> f) {
        presentReturningValue(key, f);
    }

    public V presentReturningValue(K key, Supplier<? extends V> f) {
        if (!map.containsKey(key)) {
            map.put(key, f.get());
        }
        return map.get(key);
    }

    public void clear() {
        map.clear();
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public ObjectIterable<K> keys() {
        return IList.ofAll(map.keySet());
    }

    @Override
    public ObjectIterable<V> values() {
        return IList.ofAll(map.values());
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Iterator<Entry<K, V>> iterator() {
        List<Entry<K, V>> entries = new ArrayList<>();
        map.forEach((k, v) -> entries.add(Entry.of(k, v)));
        return entries.iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
