// Plain stand-in for the host platform: the UI row made from one model row.
package com.calnolio.component.control;

public final class Projection<P> {
    public final P component;

    private Projection(P component) {
        this.component = component;
    }

    public static <P> Projection<P> of(P component) {
        return new Projection<>(component);
    }
}
