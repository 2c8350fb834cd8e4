/*
 * Keeps delegates in registration order and passes each lifecycle event to all of them in that
 * order. Lookups by class return the first match.
 */
package com.quavatro.cyvozo.common.widget.delegate;

import com.quavatro.cyvozo.base.ui.widget.proxy.InterfaceProxy;
import com.quavatro.cyvozo.base.utils.functional.Iterables;

import java.util.ArrayList;
import java.util.List;

public class LifecycleRegistry implements WidgetLifecycle {

    /**
     * Grows only; nothing is ever removed, and the same delegate may be added twice.
     */
    private List<LifecycleViewDelegate> listeners = new ArrayList<>();

    public LifecycleRegistry() {
    }

    public void register(LifecycleViewDelegate lifecycleViewDelegate) {
        listeners.add(lifecycleViewDelegate);
    }

    /**
     * The first registered instance of the class wins. With no match, an interface gets a proxy
     * from InterfaceProxy.create, while a concrete class gets null, so callers that dereference
     * the result rely on that delegate having been registered.
     */
    public <T extends LifecycleViewDelegate> T find(Class<? extends T> clazz) {
        for (LifecycleViewDelegate lifecycleViewDelegate : listeners) {
            if (clazz.isInstance(lifecycleViewDelegate)) {
                return (T) lifecycleViewDelegate;
            }
        }
        if (clazz.isInterface()) {
            // an interface without a registered delegate gets a proxy instance
            return (T) InterfaceProxy.create(clazz);
        }
        return null;
    }

    @Override
    public void onStart() {
        Iterables.forEach(listeners, WidgetLifecycle::onStart);
    }

    @Override
    public void onStop() {
        Iterables.forEach(listeners, WidgetLifecycle::onStop);
    }

    @Override
    public void onDestroy() {
        Iterables.forEach(listeners, WidgetLifecycle::onDestroy);
    }

    @Override
    public void onViewCreated() {
        Iterables.forEach(listeners, WidgetLifecycle::onViewCreated);
    }

    @Override
    public void onAttach() {
        Iterables.forEach(listeners, WidgetLifecycle::onAttach);
    }

    @Override
    public void onDetach() {
        Iterables.forEach(listeners, WidgetLifecycle::onDetach);
    }
}
