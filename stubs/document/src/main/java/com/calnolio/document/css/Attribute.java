// Plain stand-in for the host platform: key of a layout attribute with values of type V.
package com.calnolio.document.css;

public final class Attribute<V> {
    private final String name;

    Attribute(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
