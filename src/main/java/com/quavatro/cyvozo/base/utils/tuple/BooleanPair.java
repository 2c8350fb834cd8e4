package com.quavatro.cyvozo.base.utils.tuple;

/**
 * Two values kept together.
 */
public class BooleanPair<A, B> {

    public final A first;
    public final B second;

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
}
