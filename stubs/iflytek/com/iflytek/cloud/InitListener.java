/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), which Maven Central does not serve:
 * the callback a synthesizer gives its engine's start code to (0 = ready).
 */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
