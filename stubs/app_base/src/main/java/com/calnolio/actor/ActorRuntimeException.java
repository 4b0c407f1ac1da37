// Plain stand-in for the host platform: an unchecked exception carrying an actor Failure.
package com.calnolio.actor;

import com.calnolio.actor.async.Failure;

public class ActorRuntimeException extends RuntimeException {

    private final Failure failure;

    public ActorRuntimeException(Failure failure) {
        super(failure.toString(), failure.cause());
        this.failure = failure;
    }

    public Failure failure() {
        return failure;
    }
}
