package com.quavatro.cyvozo.family.homepage.callback;

/**
 * Shared hook that lets a presenter tell a list view to show its empty state.
 */
public interface StatusCallback {
    void showEmptyState();
}
