/*
 * Zero-argument factory; collect and orElseGet call it for a fresh value.
 */
package xin.banana.function;

public interface Provider<T> {
    T get();
}
