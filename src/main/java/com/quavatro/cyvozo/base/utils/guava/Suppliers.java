package com.quavatro.cyvozo.base.utils.guava;

/**
 * Wrappers around a {@link ValueSupplier}.
 */
public final class Suppliers {

    private Suppliers() {
    }

    /**
     * Asks the delegate once, on the first get, and returns that value from then on.
     */
    public static <T> ValueSupplier<T> memoize(final ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            private volatile boolean initialized;
            private T value;

            @Override
            public T get() {
                if (!initialized) {
                    synchronized (this) {
                        if (!initialized) {
                            value = delegate.get();
                            initialized = true;
                        }
                    }
                }
                return value;
            }
        };
    }

    /**
     * Lets one thread at a time into the delegate.
     */
    public static <T> ValueSupplier<T> synchronizedSupplier(final ValueSupplier<T> delegate) {
        return new ValueSupplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}
