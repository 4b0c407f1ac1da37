// Plain stand-in for the host platform: the IOptional implementation.
package com.calnolio.base.collection.solo;

record ImmutableOptional<T>(T value) implements IOptional<T> {

    @Override
    public T getOrNull() {
        return value;
    }
}
