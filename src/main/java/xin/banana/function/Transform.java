/*
 * Single-argument mapping from T to R, used by map operations.
 */
package xin.banana.function;

public interface Transform<T, R> {
    R apply(T t);
}
