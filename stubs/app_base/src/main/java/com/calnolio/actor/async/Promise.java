// Plain stand-in for the host platform: a promise that completes at once, with a value or a Failure.
package com.calnolio.actor.async;

import com.calnolio.actor.ActorRuntimeException;
import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

public class Promise<T> {

    final T value;
    final Failure failure;

    Promise(T value, Failure failure) {
        this.value = value;
        this.failure = failure;
    }

    /** The type is taken from the target, not from the argument (callers widen it). */
    @SuppressWarnings("unchecked")
    public static <T> Promise<T> of(Object value) {
        return new Promise<>((T) value, null);
    }

    public static Promise<Void> okVoid() {
        return new Promise<>(null, null);
    }

    public static <T> Promise<T> failed(Failure failure) {
        return new Promise<>(null, failure);
    }

    /** All values in input order, or the first failure. */
    public static <T> Promise<List<T>> ofAll(IList<? extends Promise<? extends T>> promises) {
        List<T> values = new ArrayList<>();
        for (Promise<? extends T> promise : promises) {
            if (promise.failure != null) {
                return failed(promise.failure);
            }
            values.add(promise.value);
        }
        return of(values);
    }

    /** U lets an explicitly typed lambda take a subtype of T, e.g. {@code (Item item) -> ..} on a Category. */
    @SuppressWarnings("unchecked")
    public <R, U extends T> Promise<R> thenAwait(Function<? super U, ? extends Promise<R>> fn) {
        return failure != null ? failed(failure) : run(() -> fn.apply((U) value));
    }

    public <R> Promise<R> thenAwait(Supplier<? extends Promise<R>> fn) {
        return failure != null ? failed(failure) : run(fn);
    }

    public <R> Promise<R> thenMap(Function<? super T, ? extends R> fn) {
        return failure != null ? failed(failure) : run(() -> of(fn.apply(value)));
    }

    public <R> Promise<R> thenMap(Supplier<? extends R> fn) {
        return failure != null ? failed(failure) : run(() -> of(fn.get()));
    }

    public Promise<Void> thenDontWait(Consumer<? super T> consumer) {
        return failure != null ? failed(failure) : run(() -> {
            consumer.accept(value);
            return okVoid();
        });
    }

    public Promise<Void> thenDontWait(Runnable runnable) {
        return failure != null ? failed(failure) : run(() -> {
            runnable.run();
            return okVoid();
        });
    }

    @SuppressWarnings("unchecked")
    public Promise<T> catchThenAwait(Function<? super Failure, ? extends Promise<? extends T>> fn) {
        return failure == null ? this : run(() -> (Promise<T>) fn.apply(failure));
    }

    public Promise<Void> asVoid() {
        return failure != null ? failed(failure) : okVoid();
    }

    /** A comment only labels the promise; the result stays the same. */
    @SuppressWarnings("unchecked")
    public <R extends T> Promise<R> comment(String note) {
        return (Promise<R>) this;
    }

    @SuppressWarnings("unchecked")
    public <R extends T> Promise<R> comment(Class<?> cls, String method) {
        return (Promise<R>) this;
    }

    @SuppressWarnings("unchecked")
    public <R extends T> Promise<R> comment(Class<?> cls, String method, String fileName, int line) {
        return (Promise<R>) this;
    }

    /** The value; a failed promise throws ActorRuntimeException. */
    public T get() {
        if (failure != null) {
            throw new ActorRuntimeException(failure);
        }
        return value;
    }

    /** The failure, or null when the promise succeeded. */
    public Failure failure() {
        return failure;
    }

    private static <R> Promise<R> run(Supplier<? extends Promise<R>> step) {
        try {
            return step.get();
        } catch (ActorRuntimeException e) {
            return failed(e.failure());
        } catch (RuntimeException e) {
            return failed(Failure.error(e));
        }
    }
}
