/*
 * Immutable holder of at most one non-null value, driven by rx Func1 and Action1 callbacks and
 * ValueSupplier. Every empty instance is the shared EMPTY, and each method branches on whether
 * value is null: present values flow through callbacks, while empty ones short-circuit to EMPTY or
 * to a fallback.
 */
package com.quavatro.cyvozo.base.utils.functional;

import com.quavatro.cyvozo.base.utils.ObjectUtils;
import com.quavatro.cyvozo.base.utils.guava.ValueSupplier;

import java.util.NoSuchElementException;

import rx.functions.Action1;
import rx.functions.Func1;

public final class Optional<T> {

    /**
     * empty() hands out this one object for every type.
     */
    private static final Optional<?> EMPTY = new Optional<>();

    private final T value;

    private Optional() {
        this.value = null;
    }

    public static<T> Optional<T> empty() {
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    private Optional(T value) {
        this.value = ObjectUtils.requireNonNull(value);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public static <T> Optional<T> ofNullable(T value) {
        return value == null ? empty() : of(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("No value present");
        }
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public void ifPresent(Action1<? super T> consumer) {
        if (value != null)
            consumer.call(value);
    }

    public Optional<T> filter(Func1<? super T, Boolean> predicate) {
        ObjectUtils.requireNonNull(predicate);
        if (!isPresent()) {
            return this;
        } else {
            // A matching value returns this instance rather than a copy; a predicate returning
            // null fails on unboxing.
            return predicate.call(value) ? this : empty();
        }
    }

    public<U> Optional<U> map(Func1<? super T, ? extends U> mapper) {
        ObjectUtils.requireNonNull(mapper);
        if (!isPresent()) {
            return empty();
        } else {
            // A mapper returning null gives an empty result, e.g. Optional.of("a").map(s -> null)
            // is empty.
            return Optional.ofNullable(mapper.call(value));
        }
    }

    public<U> Optional<U> flatMap(Func1<? super T, Optional<U>> mapper) {
        ObjectUtils.requireNonNull(mapper);
        if (!isPresent()) {
            return empty();
        } else {
            // The mapper's Optional is returned as is, not wrapped again.
            return ObjectUtils.requireNonNull(mapper.call(value));
        }
    }

    public T orElse(T other) {
        return value != null ? value : other;
    }

    public T orElseGet(ValueSupplier<? extends T> other) {
        // The supplier is called only when no value is present.
        return value != null ? value : other.get();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof Optional)) {
            return false;
        }

        Optional<?> other = (Optional<?>) obj;
        // Empty optionals from empty() already matched by identity above; present values compare
        // through ObjectUtils.equal.
        return ObjectUtils.equal(value, other.value);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hash(value);
    }

    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
