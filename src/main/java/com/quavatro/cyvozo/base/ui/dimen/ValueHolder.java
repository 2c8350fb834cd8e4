package com.quavatro.cyvozo.base.ui.dimen;

/**
 * A mutable box, so that a callback can hand a value to the code that runs after it.
 */
public class ValueHolder<T> {
    private T value;

    private ValueHolder(T value) {
        this.value = value;
    }

    public static <T> ValueHolder<T> of(T value) {
        return new ValueHolder<>(value);
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
