// Plain stand-in for the host platform: read view of an optional value.
package com.calnolio.base.collection.solo;

import java.util.NoSuchElementException;
import java.util.Optional;

public interface ROptional<T> {

    T getOrNull();

    default boolean isPresent() {
        return getOrNull() != null;
    }

    default boolean isNull() {
        return !isPresent();
    }

    default T get() {
        if (isNull()) {
            throw new NoSuchElementException("No value present");
        }
        return getOrNull();
    }

    default Optional<T> getAsOptional() {
        return Optional.ofNullable(getOrNull());
    }
}
