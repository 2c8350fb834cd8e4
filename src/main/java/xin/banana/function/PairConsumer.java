/*
 * Two-argument callback; collect uses it to add an element to a container.
 */
package xin.banana.function;

public interface PairConsumer<T, U> {
    void accept(T first, U second);
}
