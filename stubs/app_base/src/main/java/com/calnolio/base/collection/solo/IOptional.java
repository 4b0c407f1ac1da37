// Plain stand-in for the host platform: immutable optional value.
package com.calnolio.base.collection.solo;

public interface IOptional<T> extends ROptional<T> {

    static <T> IOptional<T> of() {
        return of(null);
    }

    static <T> IOptional<T> of(T valueOrNull) {
        return new ImmutableOptional<>(valueOrNull);
    }
}
