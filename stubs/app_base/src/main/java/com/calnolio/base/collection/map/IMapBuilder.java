// Plain stand-in for the host platform: builder of an immutable map.
package com.calnolio.base.collection.map;

import java.util.LinkedHashMap;
import java.util.Map;

public final class IMapBuilder<K, V> {
    private final Map<K, V> map = new LinkedHashMap<>();

    private IMapBuilder() {
    }

    public static <K, V> IMapBuilder<K, V> of() {
        return new IMapBuilder<>();
    }

    public IMapBuilder<K, V> inject(K key, V value) {
        map.put(key, value);
        return this;
    }

    public IMap<K, V> build() {
        return new ImmutableMap<>(map);
    }
}
