/*
 * Generic callback pairing a refresh hook with a release hook.
 */
package com.quavatro.cyvozo.business.recommend.view.holder;

public interface CardCallback<T> {

    void onRefresh();

    void onRelease();
}
