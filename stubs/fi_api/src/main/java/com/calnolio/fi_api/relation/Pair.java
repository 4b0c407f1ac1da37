// Plain stand-in for the host platform: an ordered pair of two values.
package com.calnolio.fi_api.relation;

import java.util.Objects;

public final class Pair<T> {
    public final T a;
    public final T b;

    private Pair(T a, T b) {
        this.a = a;
        this.b = b;
    }

    public static <T> Pair<T> of(T a, T b) {
        return new Pair<>(a, b);
    }

    public Relation<T> toAB() {
        return Relation.of(a, b);
    }

    public Relation<T> toBA() {
        return Relation.of(b, a);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Pair && Objects.equals(a, ((Pair<?>) other).a) && Objects.equals(b, ((Pair<?>) other).b);
    }

    @Override
    public int hashCode() {
        return Objects.hash(a, b);
    }

    @Override
    public String toString() {
        return "(" + a + ", " + b + ")";
    }
}
