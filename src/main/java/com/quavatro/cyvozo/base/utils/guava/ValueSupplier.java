package com.quavatro.cyvozo.base.utils.guava;

/**
 * Supplies a value, made when asked for.
 */
public interface ValueSupplier<T> {

    T get();
}
