// Plain stand-in for the host platform: mutable insertion-ordered map.
package com.calnolio.base.collection.map;

public final class WLinkedMap<K, V> extends WMap<K, V> {

    private WLinkedMap() {
    }

    public static <K, V> WLinkedMap<K, V> of() {
        return new WLinkedMap<>();
    }
}
