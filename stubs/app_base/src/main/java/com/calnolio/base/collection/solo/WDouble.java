// Plain stand-in for the host platform: mutable observable double.
package com.calnolio.base.collection.solo;

import com.calnolio.base.scotty.BeamInfo;
import com.calnolio.base.scotty.Beamable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class WDouble implements RDouble, Beamable {
    public static final BeamInfo<WDouble> BEAM_INFO = BeamInfo.of(WDouble.class, 2, 5);

    private double value;
    private final List<Consumer<DoubleChangeEvent>> listeners = new ArrayList<>();

    private WDouble(double value) {
        this.value = value;
    }

    public static WDouble of(double v) {
        return new WDouble(v);
    }

    @Override
    public double get() {
        return value;
    }

    public void set(double v) {
        if (Double.compare(v, value) != 0) {
            value = v;
            DoubleChangeEvent event = new DoubleChangeEvent(v);
            new ArrayList<>(listeners).forEach(l -> l.accept(event));
        }
    }

    @Override
    public void onChanged(Consumer<DoubleChangeEvent> l) {
        listeners.add(l);
    }

    public RDouble minus(RDouble other) {
        WDouble result = of(value - other.get());
        Consumer<DoubleChangeEvent> update = e -> result.set(value - other.get());
        onChanged(update);
        other.onChanged(update);
        return result;
    }

    public void bindTo(RDouble source) {
        set(source.get());
        source.onChanged(e -> set(e.newValue()));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WDouble other && Double.compare(value, other.value) == 0;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
