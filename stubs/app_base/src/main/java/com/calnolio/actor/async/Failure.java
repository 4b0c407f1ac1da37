// Plain stand-in for the host platform: why a promise failed (a reason plus a message).
package com.calnolio.actor.async;

public final class Failure {

    /** Implemented by every failure reason: BasicReason and the reasons of other modules. */
    public interface Reason {
    }

    public enum BasicReason implements Reason {
        SHUTDOWN, ERROR, NOT_FOUND
    }

    private final Reason reason;
    private final String message;
    private final Throwable cause;

    private Failure(Reason reason, String message, Throwable cause) {
        this.reason = reason;
        this.message = message;
        this.cause = cause;
    }

    public static Failure ofReason(Reason reason, String message) {
        return new Failure(reason, message, null);
    }

    public static Failure error(Throwable throwable) {
        return new Failure(BasicReason.ERROR, String.valueOf(throwable), throwable);
    }

    public static Failure notFound(String message) {
        return new Failure(BasicReason.NOT_FOUND, message, null);
    }

    public Reason reason() {
        return reason;
    }

    public String message() {
        return message;
    }

    public Throwable cause() {
        return cause;
    }

    @Override
    public String toString() {
        return reason + ": " + message;
    }
}
