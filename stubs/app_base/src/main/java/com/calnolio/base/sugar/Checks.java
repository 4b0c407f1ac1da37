// Plain stand-in for the host platform: state checks that throw IllegalStateException.
package com.calnolio.base.sugar;

public final class Checks {

    private Checks() {
    }

    public static void checkState(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkStateNotNull(Object value, String message) {
        checkState(value != null, message);
    }
}
