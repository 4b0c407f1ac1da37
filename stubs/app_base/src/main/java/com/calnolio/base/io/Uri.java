// Plain stand-in for the host platform: a URI.
package com.calnolio.base.io;

public record Uri(String value) {

    public static Uri of(String value) {
        return new Uri(value);
    }

    @Override
    public String toString() {
        return value;
    }
}
