/*
 * Plain holder for an error code, zero by default, and its message.
 */
package com.quavatro.cyvozo.mechanism.error;

public class ErrorInfo {
    public int code = 0;
    public String message;
}
