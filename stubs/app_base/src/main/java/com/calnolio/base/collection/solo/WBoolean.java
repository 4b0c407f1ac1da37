// Plain stand-in for the host platform: mutable observable boolean.
package com.calnolio.base.collection.solo;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class WBoolean implements RBoolean, Beamable {
    public static final BeamInfo<WBoolean> BEAM_INFO = BeamInfo.of(WBoolean.class, 2, 4);

    private boolean value;
    private final List<Consumer<BooleanChangeEvent>> listeners = new ArrayList<>();

    private WBoolean(boolean value) {
        this.value = value;
    }

    public static WBoolean of(boolean v) {
        return new WBoolean(v);
    }

    public static WBoolean ofFalse() {
        return of(false);
    }

    public static WBoolean ofTrue() {
        return of(true);
    }

    public void set(boolean v) {
        if (v != value) {
            value = v;
            BooleanChangeEvent event = new BooleanChangeEvent(v);
            new ArrayList<>(listeners).forEach(l -> l.accept(event));
        }
    }

    @Override
    public boolean isTrue() {
        return value;
    }

    @Override
    public void onChanged(Consumer<BooleanChangeEvent> l) {
        listeners.add(l);
    }

    public void offChanged(Consumer<BooleanChangeEvent> l) {
        listeners.remove(l);
    }

    public void syncWith(WBoolean other) {
        set(other.isTrue());
        other.onChanged(e -> set(e.newValue()));
        onChanged(e -> other.set(e.newValue()));
    }

    public void bindTo(RBoolean source) {
        set(source.isTrue());
        source.onChanged(e -> set(e.newValue()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WBoolean other && value == other.value;
    }

    @Override
    public int hashCode() {
        return Boolean.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
