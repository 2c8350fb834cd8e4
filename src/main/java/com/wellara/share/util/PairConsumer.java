/*
 * Callback that takes two values and returns nothing; lambdas can implement it.
 */
package com.wellara.share.util;

@FunctionalInterface
public interface PairConsumer<P1, P2> {
    void consume(P1 p1, P2 p2);
}
