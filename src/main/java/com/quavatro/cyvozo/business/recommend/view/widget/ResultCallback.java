/*
 * Callback that delivers a result of type T together with an int array.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

public interface ResultCallback<T> {
    void onResult(T result, int[] values);
}
