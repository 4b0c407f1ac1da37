// Plain stand-in for the host platform: a promise of a job that could be aborted (it completes at once here).
package com.calnolio.actor.async;

public class AbortablePromise<T> extends Promise<T> {

    public AbortablePromise(Promise<T> promise) {
        super(promise.value, promise.failure);
    }
}
