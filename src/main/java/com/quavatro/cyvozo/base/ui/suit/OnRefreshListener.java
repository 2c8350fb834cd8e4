package com.quavatro.cyvozo.base.ui.suit;

/**
 * Asked to load again, e.g. when the user taps the error state of a {@link LoadingStateView}.
 */
public interface OnRefreshListener {
    void onRefresh();
}
