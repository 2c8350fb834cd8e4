/*
 * Fans each lifecycle, touch, activity-result and new-intent callback out to a fixed list of
 * listeners, in list order. It also lets callers look up a component by type. Listeners are
 * supplied once at construction, and the list cannot be changed through this object.
 */
package com.quavatro.cyvozo.business.social.room.activity.modules;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.mechanism.proxy.ProxyFactory;

import java.util.Collections;
import java.util.List;

public class CompositeActivityListener implements ActivityListener {

    private final List<ActivityListener> listeners;

    public CompositeActivityListener(List<ActivityListener> listeners) {
        // An unmodifiable view over the caller's list, not a copy. It blocks changes made through
        // this class only.
        this.listeners = Collections.unmodifiableList(listeners);
    }

    /**
     * Returns the first listener, in list order, that is an instance of the type. A plain class
     * type with no match yields null, so callers must check for it.
     */
    public <T extends ActivityListener> T findComponent(Class<? extends T> type) {
        for (ActivityListener listener : listeners) {
            if (type.isInstance(listener)) {
                return (T) listener;
            }
        }
        // No registered listener matches: interfaces get a component from the factory
        if (type.isInterface()) {
            return (T) ProxyFactory.create(type);
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Every listener writes into the same Bundle, so their keys share one namespace.
        Iterables.forEach(listeners, l -> l.onSaveInstanceState(outState));
    }

    @Override
    public void onCreate() {
        Iterables.forEach(listeners, ActivityListener::onCreate);
    }

    @Override
    public void onStart() {
        Iterables.forEach(listeners, ActivityListener::onStart);
    }

    @Override
    public void onResume() {
        Iterables.forEach(listeners, ActivityListener::onResume);
    }

    @Override
    public void onPause() {
        Iterables.forEach(listeners, ActivityListener::onPause);
    }

    @Override
    public void onStop() {
        Iterables.forEach(listeners, ActivityListener::onStop);
    }

    @Override
    public void onDestroy() {
        Iterables.forEach(listeners, ActivityListener::onDestroy);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        Iterables.forEach(listeners, l -> l.onTouchEvent(event));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterables.forEach(listeners, l -> l.onActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onNewIntent(Intent intent) {
        Iterables.forEach(listeners, l -> l.onNewIntent(intent));
    }

}
