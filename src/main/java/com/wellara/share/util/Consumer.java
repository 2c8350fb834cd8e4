/*
 * Callback that takes one value and returns nothing; lambdas can implement it.
 */
package com.wellara.share.util;

@FunctionalInterface
public interface Consumer<T> {
    void consume(T value);
}
