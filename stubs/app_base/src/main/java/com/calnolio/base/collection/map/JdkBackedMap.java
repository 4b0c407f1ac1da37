// Plain stand-in for the host platform: the read side of RMap over a java.util linked map, shared by IMap and WMap.
package com.calnolio.base.collection.map;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class JdkBackedMap<K, V> implements RMap<K, V> {
    final Map<K, V> map;

    JdkBackedMap(Map<? extends K, ? extends V> src) {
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
        List<Entry<K, V>> entries = new ArrayList<>();
        map.forEach((k, v) -> entries.add(Entry.of(k, v)));
        return entries.iterator();
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
