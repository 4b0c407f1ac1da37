// Plain stand-in for the host platform: read view of a map, iterable over its entries.
package com.calnolio.base.collection.map;

import com.calnolio.base.collection.iterate.ObjectIterable;

import java.util.Optional;
import java.util.function.Function;

public interface RMap<K, V> extends ObjectIterable<RMap.Entry<K, V>> {

    V get(Object key);

    default boolean containsKey(Object key) {
        return keys().contains(key);
    }

    default V getOrDefault(Object key, V dflt) {
        return containsKey(key) ? get(key) : dflt;
    }

    default V getOrNull(Object key) {
        return get(key);
    }

    default Optional<V> getAsOptional(Object key) {
        return Optional.ofNullable(get(key));
    }

    default ObjectIterable<K> keys() {
        return map(Entry::key);
    }

    default ObjectIterable<V> values() {
        return map(Entry::value);
    }

    default <K2, V2> ObjectIterable<Entry<K2, V2>> mapToMapEntry(Function<? super Entry<K, V>, ? extends K2> keyFn,
                                                              Function<? super Entry<K, V>, ? extends V2> valueFn) {
        return map(e -> Entry.of(keyFn.apply(e), valueFn.apply(e)));
    }

    record Entry<K, V>(K key, V value) {

        public static <K, V> Entry<K, V> of(K key, V value) {
            return new Entry<>(key, value);
        }
    }
}
