/*
 * Fans each RoomLifecycle callback out to a fixed list of panels, calling them in list order with
 * the same arguments. findPanel lets the host find one panel by type, and for an interface type
 * with no match it falls back to a proxy from ProxyFactory.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.mechanism.proxy.ProxyFactory;

import java.util.Collections;
import java.util.List;

public class LifecycleDispatcher implements RoomLifecycle {

    private final List<RoomLifecycle> panels;

    public LifecycleDispatcher(List<RoomLifecycle> panels) {
        // An unmodifiable view: the dispatcher cannot change the list, but changes the caller
        // makes to the original list are still seen.
        this.panels = Collections.unmodifiableList(panels);
    }

    /**
     * Returns the first panel in list order that is an instance of the type.
     */
    public <T extends RoomLifecycle> T findPanel(Class<? extends T> type) {
        for (RoomLifecycle panel : this.panels) {
            if (type.isInstance(panel)) {
                //noinspection unchecked
                return (T) panel;
            }
        }
        // Only interface types get the proxy fallback; for a class with no match the result is
        // null.
        if (type.isInterface()) {
            //noinspection unchecked
            return (T) ProxyFactory.create(type);
        }
        return null;
    }

    @Override
    public void onAttach() {
        // Each hook calls every panel once in list order, so panel order fixes the order of the
        // side effects.
        Iterables.forEach(panels, RoomLifecycle::onAttach);
    }

    @Override
    public void onDetach() {
        Iterables.forEach(panels, RoomLifecycle::onDetach);
    }

    @Override
    public void onResume() {
        Iterables.forEach(panels, RoomLifecycle::onResume);
    }

    @Override
    public void onShow() {
        Iterables.forEach(panels, RoomLifecycle::onShow);
    }

    @Override
    public void onHide() {
        Iterables.forEach(panels, RoomLifecycle::onHide);
    }

    @Override
    public void onPause() {
        Iterables.forEach(panels, RoomLifecycle::onPause);
    }

    @Override
    public void onViewBound(View fragmentView) {
        Iterables.forEach(panels, rl -> dispatchViewBound(fragmentView, rl));
    }

    private static void dispatchViewBound(View fragmentView, RoomLifecycle rl) {
        rl.onViewBound(fragmentView);
    }

    @Override
    public void onCreate(Bundle data) {
        Iterables.forEach(panels, rl -> dispatchCreate(data, rl));
    }

    private static void dispatchCreate(Bundle data, RoomLifecycle rl) {
        rl.onCreate(data);
    }

    @Override
    public void onRoomChanged() {
        Iterables.forEach(panels, RoomLifecycle::onRoomChanged);
    }

    @Override
    public void onOrientationChanged() {
        Iterables.forEach(panels, RoomLifecycle::onOrientationChanged);
    }

    @Override
    public void onViewReady(View fragmentView) {
        Iterables.forEach(panels, rl -> dispatchViewReady(fragmentView, rl));
    }

    private static void dispatchViewReady(View fragmentView, RoomLifecycle rl) {
        rl.onViewReady(fragmentView);
    }
}
