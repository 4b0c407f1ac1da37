// Plain stand-in for the host platform: a directed relation from one element to another.
package com.calnolio.fi_api.relation;

import java.util.Objects;

public final class Relation<T> {
    public final T from;
    public final T to;

    private Relation(T from, T to) {
        this.from = from;
        this.to = to;
    }

    public static <T> Relation<T> of(T from, T to) {
        return new Relation<>(from, to);
    }

    public Relation<T> reverse() {
        return new Relation<>(to, from);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Relation && Objects.equals(from, ((Relation<?>) other).from)
                && Objects.equals(to, ((Relation<?>) other).to);
    }

    @Override
    public int hashCode() {
        return Objects.hash(from, to);
    }

    /** For example "A -> B". */
    @Override
    public String toString() {
        return from + " -> " + to;
    }
}
