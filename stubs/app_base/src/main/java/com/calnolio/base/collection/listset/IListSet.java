// Plain stand-in for the host platform: immutable insertion-ordered set.
package com.calnolio.base.collection.listset;

import com.calnolio.base.collection.set.ISet;

import java.util.stream.Collector;
import java.util.stream.Collectors;

public interface IListSet<T> extends ISet<T> {

    static <T> IListSet<T> ofAll(Iterable<? extends T> src) {
        return new ImmutableListSet<>(src);
    }

    static <T> Collector<T, ?, IListSet<T>> collector() {
        return Collectors.collectingAndThen(Collectors.toList(), IListSet::ofAll);
    }
}
