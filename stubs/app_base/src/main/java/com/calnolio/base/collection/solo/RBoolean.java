// Plain stand-in for the host platform: read view of an observable boolean.
package com.calnolio.base.collection.solo;

import java.util.function.Consumer;

public interface RBoolean {

    boolean isTrue();

    void onChanged(Consumer<BooleanChangeEvent> l);

    default boolean isFalse() {
        return !isTrue();
    }

    default RBoolean and(RBoolean other) {
        WBoolean result = WBoolean.of(isTrue() && other.isTrue());
        Consumer<BooleanChangeEvent> update = e -> result.set(isTrue() && other.isTrue());
        onChanged(update);
        other.onChanged(update);
        return result;
    }
}
