package com.quavatro.cyvozo.base.utils.store;

import com.quavatro.cyvozo.base.utils.ObjectUtils;

/**
 * A pair of values that reference an {@link Enum} as a key.
 * @param <T> An enum
 * @param <V> Some object. Can be null
 */
public class Pair2<T extends Enum, V> {
    /**
     * Key enum; toString dereferences it, so it must not be null when printed.
     */
    public final T first;
    public final V second;

    public Pair2(T first) {
        this(first, null);
    }

    public Pair2(T first, V second) {
        this.first = first;
        this.second = second;
    }

    /**
     * Exact class match, so a subclass instance never equals a Pair2.
     */
    @Override public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Pair2 that = (Pair2) o;

        return ObjectUtils.equal(this.first, that.first)
                && ObjectUtils.equal(this.second, that.second);
    }

    @Override public int hashCode() {
        return ObjectUtils.hashAll(first, second);
    }

    @Override public String toString() {
        return second != null
                ? first.toString() + ": " + second.toString()
                : first.toString();
    }
}
