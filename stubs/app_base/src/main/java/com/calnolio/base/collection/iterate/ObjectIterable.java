// Plain stand-in for the host platform: the common read-only iterable with query helpers.
package com.calnolio.base.collection.iterate;

import com.calnolio.base.collection.list.IList;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collector;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public interface ObjectIterable<T> extends Iterable<T> {

    static <T> ObjectIterable<T> of() {
        return IList.of();
    }

    default ObjectIterable<T> filter(Predicate<? super T> p) {
        return IList.ofAll(stream(this).filter(p).collect(Collectors.toList()));
    }

    default <R> ObjectIterable<R> map(Function<? super T, ? extends R> f) {
        List<R> result = new ArrayList<>();
        for (T item : this) {
            result.add(f.apply(item));
        }
        return IList.ofAll(result);
    }

    default <R, A> R collect(Collector<? super T, A, R> c) {
        return stream(this).collect(c);
    }

    default ObjectIterable<T> distinct() {
        return IList.ofAll(new LinkedHashSet<>(stream(this).collect(Collectors.toList())));
    }

    default boolean isEmpty() {
        return !iterator().hasNext();
    }

    default boolean isPresent() {
        return !isEmpty();
    }

    default int size() {
        return (int) stream(this).count();
    }

    default boolean contains(Object o) {
        return anyMatch(item -> Objects.equals(item, o));
    }

    default boolean anyMatch(Predicate<? super T> p) {
        return stream(this).anyMatch(p);
    }

    default boolean noneMatch(Predicate<? super T> p) {
        return stream(this).noneMatch(p);
    }

    default T first() {
        return iterator().next();
    }

    default T firstOrNull() {
        return isEmpty() ? null : first();
    }

    default T firstMatchOrNull(Predicate<? super T> p) {
        for (T item : this) {
            if (p.test(item)) {
                return item;
            }
        }
        return null;
    }

    default Optional<T> firstAsOptional() {
        return Optional.ofNullable(firstOrNull());
    }

    default T reduce(BinaryOperator<T> op) {
        return stream(this).reduce(op).orElseThrow();
    }

    default T reduceOrDefault(BinaryOperator<T> op, T dflt) {
        return stream(this).reduce(op).orElse(dflt);
    }

    default String toString(String separator) {
        return stream(this).map(String::valueOf).collect(Collectors.joining(separator));
    }

    private static <T> Stream<T> stream(ObjectIterable<T> items) {
        return StreamSupport.stream(items.spliterator(), false);
    }
}
