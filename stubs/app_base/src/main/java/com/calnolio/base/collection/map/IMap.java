// Plain stand-in for the host platform: immutable map.
package com.calnolio.base.collection.map;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collector;

public interface IMap<K, V> extends RMap<K, V> {

    static <K, V> IMap<K, V> of() {
        return new ImmutableMap<>(Map.of());
    }

    static <K, V> IMap<K, V> ofAll(RMap<? extends K, ? extends V> src) {
        Map<K, V> copy = new LinkedHashMap<>();
        src.forEach(e -> copy.put(e.key(), e.value()));
        return new ImmutableMap<>(copy);
    }

    static <K, V> Collector<RMap.Entry<K, V>, ?, IMap<K, V>> collector() {
        return Collector.of(LinkedHashMap<K, V>::new, (map, e) -> map.put(e.key(), e.value()),
                (a, b) -> {
                    a.putAll(b);
                    return a;
                }, ImmutableMap::new);
    }
}
