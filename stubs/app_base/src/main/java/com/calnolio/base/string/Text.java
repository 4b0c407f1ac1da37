// Plain stand-in for the host platform: a plain display text.
package com.calnolio.base.string;

public record Text(String value) {

    public static Text of(String value) {
        return new Text(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
