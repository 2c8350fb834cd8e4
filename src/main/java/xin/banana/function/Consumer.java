/*
 * Single-argument callback that consumes a value and returns nothing.
 */
package xin.banana.function;

public interface Consumer<T> {
    void accept(T t);
}
