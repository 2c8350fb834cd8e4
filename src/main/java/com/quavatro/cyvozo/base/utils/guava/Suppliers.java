package com.quavatro.cyvozo.base.utils.guava;

/**
 * Wrappers around a {@link ValueSupplier}.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /** Asks the delegate once, on the first get, and returns that value from then on. */
    public static <T> ValueSupplier<T> memoize(ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            private volatile boolean made;
            private T value;

            @Override
            public T get() {
                if (!made) {
                    synchronized (this) {
                        if (!made) {
                            value = delegate.get();
                            made = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /** Lets one thread at a time into the delegate's get. */
    public static <T> ValueSupplier<T> synchronizedSupplier(ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}
