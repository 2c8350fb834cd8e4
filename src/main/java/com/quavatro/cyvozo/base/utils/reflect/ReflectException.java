package com.quavatro.cyvozo.base.utils.reflect;

/**
 * A reflective lookup or call that failed: the class, method or argument types were not found, or
 * the call threw.
 */
public class ReflectException extends RuntimeException {
    public ReflectException(Throwable cause) {
        super(cause);
    }

    public ReflectException(String message) {
        super(message);
    }
}
