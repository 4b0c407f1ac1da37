// Plain stand-in for the host platform: a point in time.
package com.calnolio.base.time;

public record Instant(java.time.Instant value) {

    public static Instant now() {
        return new Instant(java.time.Instant.now());
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
