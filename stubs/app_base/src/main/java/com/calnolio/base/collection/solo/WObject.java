// Plain stand-in for the host platform: mutable observable object value.
package com.calnolio.base.collection.solo;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

public final class WObject<T> implements Beamable {
    public static final BeamInfo<?> BEAM_INFO = BeamInfo.of(WObject.class, 2, 3);

    private T value;
    private final List<Consumer<ObjectChangeEvent<T>>> listeners = new ArrayList<>();

    private WObject(T value) {
        this.value = value;
    }

    public static <T> WObject<T> of(T initial) {
        return new WObject<>(initial);
    }

    public T get() {
        return value;
    }

    public void set(T v) {
        if (!Objects.equals(v, value)) {
            value = v;
            ObjectChangeEvent<T> event = new ObjectChangeEvent<>(v);
            new ArrayList<>(listeners).forEach(l -> l.accept(event));
        }
    }

    public void onChanged(Consumer<ObjectChangeEvent<T>> l) {
        listeners.add(l);
    }

    public void offChanged(Consumer<ObjectChangeEvent<T>> l) {
        listeners.remove(l);
    }

    public RBoolean mapToBoolean(Predicate<? super T> p) {
        WBoolean result = WBoolean.of(p.test(value));
        onChanged(e -> result.set(p.test(e.newValue())));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WObject<?> other && Objects.equals(value, other.value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
