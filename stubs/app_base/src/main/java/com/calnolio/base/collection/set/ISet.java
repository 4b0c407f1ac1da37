// Plain stand-in for the host platform: immutable set.
package com.calnolio.base.collection.set;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.base.collection.listset.IListSet;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collector;
import java.util.stream.Collectors;

public interface ISet<T> extends ObjectIterable<T> {

    static <T> ISet<T> of() {
        return IListSet.ofAll(List.of());
    }

    @SafeVarargs
    static <T> ISet<T> of(T... items) {
        return IListSet.ofAll(Arrays.asList(items));
    }

    static <T> Collector<T, ?, ISet<T>> collector() {
        return Collectors.collectingAndThen(Collectors.toList(), IListSet::ofAll);
    }
}
