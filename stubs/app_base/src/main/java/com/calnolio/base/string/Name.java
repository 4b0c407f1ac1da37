// Plain stand-in for the host platform: a name.
package com.calnolio.base.string;

public record Name(String value) {

    public static Name of(String value) {
        return new Name(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
