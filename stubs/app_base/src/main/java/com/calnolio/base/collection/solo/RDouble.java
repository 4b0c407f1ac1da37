// Plain stand-in for the host platform: read view of an observable double.
package com.calnolio.base.collection.solo;

import java.util.function.Consumer;

public interface RDouble {

    double get();

    void onChanged(Consumer<DoubleChangeEvent> l);

    default RBoolean isGreaterThan(double v) {
        return isGreaterThan(WDouble.of(v));
    }

    default RBoolean isGreaterThan(RDouble v) {
        WBoolean result = WBoolean.of(get() > v.get());
        Consumer<DoubleChangeEvent> update = e -> result.set(get() > v.get());
        onChanged(update);
        v.onChanged(update);
        return result;
    }
}
