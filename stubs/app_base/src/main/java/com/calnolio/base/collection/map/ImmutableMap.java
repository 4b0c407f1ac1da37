// Plain stand-in for the host platform: the IMap implementation over a java.util linked map.
package com.calnolio.base.collection.map;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

final class ImmutableMap<K, V> implements IMap<K, V> {
    private final Map<K, V> map;

    ImmutableMap(Map<? extends K, ? extends V> src) {
        map = new LinkedHashMap<>(src);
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
        return map.entrySet().stream().map(e -> Entry.of(e.getKey(), e.getValue())).iterator();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableMap<?, ?> other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
