// Plain stand-in for the host platform: mutable observable optional value (null = absent).
package com.calnolio.base.collection.solo;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

public final class WOptional<T> implements ROptional<T>, Beamable {
    public static final BeamInfo<?> BEAM_INFO = BeamInfo.of(WOptional.class, 2, 2);

    private T value;
    private final List<Consumer<OptionalChangeEvent<T>>> listeners = new ArrayList<>();

    private WOptional(T value) {
        this.value = value;
    }

    public static <T> WOptional<T> of() {
        return new WOptional<>(null);
    }

    public static <T> WOptional<T> of(T valueOrNull) {
        return new WOptional<>(valueOrNull);
    }

    @Override
    public T getOrNull() {
        return value;
    }

    public void set(T valueOrNull) {
        if (!Objects.equals(valueOrNull, value)) {
            OptionalChangeEvent<T> event = new OptionalChangeEvent<>(value, valueOrNull);
            value = valueOrNull;
            new ArrayList<>(listeners).forEach(l -> l.accept(event));
        }
    }

    public void clear() {
        set(null);
    }

    public void onChanged(Consumer<OptionalChangeEvent<T>> l) {
        listeners.add(l);
    }

    public void offChanged(Consumer<OptionalChangeEvent<T>> l) {
        listeners.remove(l);
    }

    public RBoolean isPresentAsSolo() {
        WBoolean present = WBoolean.of(isPresent());
        onChanged(e -> present.set(e.isNewValuePresent()));
        return present;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WOptional<?> other && Objects.equals(value, other.value);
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
