package com.quavatro.cyvozo.base.utils.guava;

/**
 * Supplies a value on demand; {@link Suppliers} wraps one to cache or synchronize it.
 */
public interface ValueSupplier<T> {

    T get();
}
