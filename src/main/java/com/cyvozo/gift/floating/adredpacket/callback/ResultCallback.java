/*
 * Generic callback that delivers a result value together with an integer error code.
 */
package com.cyvozo.gift.floating.adredpacket.callback;

public interface ResultCallback<T> {
    void onResult(T data, int errorcode);
}
