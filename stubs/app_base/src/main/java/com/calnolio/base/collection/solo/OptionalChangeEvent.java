// Plain stand-in for the host platform: change of an optional value (null = absent).
package com.calnolio.base.collection.solo;

public record OptionalChangeEvent<T>(T oldValue, T newValue) {

    public boolean isNewValuePresent() {
        return newValue != null;
    }

    public boolean isNewValueNull() {
        return newValue == null;
    }

    public T newValueOrNull() {
        return newValue;
    }

    public boolean isOldValuePresent() {
        return oldValue != null;
    }
}
