// Plain stand-in for the host platform: the IMap implementation over a java.util linked map.
package com.calnolio.base.collection.map;

import java.util.Map;

final class ImmutableMap<K, V> extends JdkBackedMap<K, V> implements IMap<K, V> {

    ImmutableMap(Map<? extends K, ? extends V> src) {
        super(src);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImmutableMap<?, ?> other && map.equals(other.map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
