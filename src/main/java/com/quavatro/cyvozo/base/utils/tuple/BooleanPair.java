package com.quavatro.cyvozo.base.utils.tuple;

import com.quavatro.cyvozo.base.utils.ObjectUtils;

/**
 * An immutable pair of values.
 */
public class BooleanPair<A, B> {
    private final A first;
    private final B second;

    public BooleanPair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> BooleanPair<A, B> create(A first, B second) {
        return new BooleanPair<>(first, second);
    }

    public A first() {
        return first;
    }

    public B second() {
        return second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BooleanPair)) {
            return false;
        }
        BooleanPair<?, ?> other = (BooleanPair<?, ?>) o;
        return ObjectUtils.equal(first, other.first) && ObjectUtils.equal(second, other.second);
    }

    @Override
    public int hashCode() {
        return ObjectUtils.hashAll(first, second);
    }
}
