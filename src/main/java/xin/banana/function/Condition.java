/*
 * Single-argument yes/no test, used to keep or drop values.
 */
package xin.banana.function;

public interface Condition<T> {
    boolean test(T t);
}
