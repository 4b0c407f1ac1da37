// Plain stand-in for the host platform: change of a boolean value.
package com.calnolio.base.collection.solo;

public record BooleanChangeEvent(boolean newValue) {

    public boolean isTrue() {
        return newValue;
    }

    public boolean isFalse() {
        return !newValue;
    }
}
