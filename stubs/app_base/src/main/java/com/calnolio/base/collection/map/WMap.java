// Plain stand-in for the host platform: mutable map (keeps insertion order).
package com.calnolio.base.collection.map;

import java.util.Map;
import java.util.function.Supplier;

public class WMap<K, V> extends JdkBackedMap<K, V> {

    protected WMap() {
        super(Map.of());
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
}
