/*
 * Lifecycle callbacks with empty defaults, so implementers override only the events they need.
 */
package com.quavatro.cyvozo.common.widget.delegate;

public interface WidgetLifecycle {
    default void onStart() {
    }

    default void onStop() {
    }

    default void onViewCreated() {
    }

    default void onAttach() {
    }

    default void onDetach() {
    }

    default void onDestroy() {
    }

}
