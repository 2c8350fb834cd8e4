/*
 * Checked exception carrying only a message, declared by registerGlobalJsBridge.
 */
package com.quavatro.cyvozo.h5container.api;

public class InKeJsException extends Exception {
    public InKeJsException(String message) {
        super(message);
    }
}
