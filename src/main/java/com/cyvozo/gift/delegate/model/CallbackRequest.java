/*
 * Pairs an on/off flag with an optional action to run once the flag has been applied.
 */
package com.cyvozo.gift.delegate.model;

import rx.functions.Action0;

/**
 * 回调请求
 */
public class CallbackRequest {

    public boolean enabled;

    public Action0 onComplete;

    public CallbackRequest(boolean enabled, Action0 callback) {
        this.enabled = enabled;
        this.onComplete = callback;
    }

}
