package com.quavatro.cyvozo.base.utils;

/**
 * <b>Usage:</b> <br>
 * <p>
 * <li>Create: VolatileRef.of("1234")
 * <p>
 * <li>Set value: ref.setValue("2134")
 * <p>
 * <li>Get value: ref.getValue()
 */

public class VolatileRef<T> {

    public static <T> VolatileRef<T> of(T value) {
        return new VolatileRef<T>(value);
    }

    private VolatileRef(T value) {
        this.value = value;
    }

    /**
     * volatile makes a value set on one thread visible to getValue on another. Each read or write
     * is atomic alone, but a read followed by a set is not.
     */
    private volatile T value;

    public void setValue(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

}
