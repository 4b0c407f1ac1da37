// Plain stand-in for the host platform: immutable list.
package com.calnolio.base.collection.list;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public interface IList<T> extends RList<T> {

    static <T> IList<T> of() {
        return new ImmutableList<>(List.of());
    }

    @SafeVarargs
    static <T> IList<T> of(T... items) {
        return new ImmutableList<>(Arrays.asList(items));
    }

    static <T> IList<T> ofAll(Iterable<? extends T> src) {
        return new ImmutableList<>(src);
    }

    static <T> Collector<T, ?, IList<T>> collector() {
        return Collectors.collectingAndThen(Collectors.toList(), IList::ofAll);
    }
}
