package com.wellara.core.provider;

import java.util.function.Supplier;

/**
 * Makes the providers that services are registered with. {@link #of} builds a new instance on each
 * call; {@link #singleton} builds one on the first call and keeps it.
 */
public class Providers<T> implements Supplier<T> {

    private final Supplier<? extends T> factory;
    private final boolean single;
    private volatile T instance;

    private Providers(Supplier<? extends T> factory, boolean single) {
        this.factory = factory;
        this.single = single;
    }

    public static <T> Providers<T> of(Supplier<? extends T> factory) {
        return new Providers<>(factory, false);
    }

    public static <T> Providers<T> singleton(Supplier<? extends T> factory) {
        return new Providers<>(factory, true);
    }

    @Override
    public T get() {
        if (!single) {
            return factory.get();
        }
        T value = instance;
        if (value == null) {
            synchronized (this) {
                if (instance == null) {
                    instance = factory.get();
                }
                value = instance;
            }
        }
        return value;
    }
}
