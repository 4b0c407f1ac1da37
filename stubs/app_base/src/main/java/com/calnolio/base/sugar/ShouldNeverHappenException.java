// Plain stand-in for the host platform: thrown where the code reaches a state it rules out.
package com.calnolio.base.sugar;

public class ShouldNeverHappenException extends RuntimeException {

    public ShouldNeverHappenException() {
    }

    public ShouldNeverHappenException(String message) {
        super(message);
    }
}
