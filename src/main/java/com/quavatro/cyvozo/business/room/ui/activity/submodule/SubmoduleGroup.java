/*
 * Sends the room screen's lifecycle, touch, activity-result and new-intent callbacks to a fixed
 * list of submodules. The activity can then treat the whole list as one RoomSubModuleCallbacks.
 * findSubmodule lets callers reach a single module by its type.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.mechanism.proxy.ProxyFactory;

import java.util.Collections;
import java.util.List;

public class SubmoduleGroup implements RoomSubModuleCallbacks {
    private final List<RoomSubModuleCallbacks> submodules;

    public SubmoduleGroup(List<RoomSubModuleCallbacks> submodules) {
        // The unmodifiable wrapper blocks changes made through this group; it is a view over the
        // list passed in.
        this.submodules = Collections.unmodifiableList(submodules);
    }

    /**
     * Returns the first submodule that is an instance of cls, which may be a subclass or an
     * implementer. When none matches, an interface type yields an object from ProxyFactory so
     * callers can skip a null check, while a class type yields null.
     */
    public <T extends RoomSubModuleCallbacks> T findSubmodule(Class<? extends T> cls) {
        for (RoomSubModuleCallbacks submodule : this.submodules) {
            if (cls.isInstance(submodule)) {
                return cls.cast(submodule);
            }
        }

        if (cls.isInterface()) {
            return (T) ProxyFactory.create(cls);
        } else {
            return null;
        }
    }

    /**
     * Each dispatch helper forwards its arguments to one submodule; the matching override passes
     * every submodule to it through Iterables.forEach.
     */
    private static void dispatchCreate(Bundle bundle, RoomSubModuleCallbacks submodule) { submodule.onCreate(bundle); }
    @Override
    public void onCreate(Bundle bundle) { Iterables.forEach(this.submodules, submodule -> dispatchCreate(bundle, submodule)); }

    @Override
    public void onStop() { Iterables.forEach(this.submodules, RoomSubModuleCallbacks::onStop); }

    @Override
    public void onResume() { Iterables.forEach(this.submodules, RoomSubModuleCallbacks::onResume); }

    @Override
    public void onStart() { Iterables.forEach(this.submodules, RoomSubModuleCallbacks::onStart); }

    @Override
    public void onDestroy() { Iterables.forEach(this.submodules, RoomSubModuleCallbacks::onDestroy); }

    @Override
    public void onPause() { Iterables.forEach(this.submodules, RoomSubModuleCallbacks::onPause); }

    private static void dispatchTouch(MotionEvent motionEvent, RoomSubModuleCallbacks submodule) { submodule.onTouchEvent(motionEvent); }
    @Override
    public void onTouchEvent(MotionEvent motionEvent) { Iterables.forEach(this.submodules, submodule -> dispatchTouch(motionEvent, submodule)); }

    private static void dispatchActivityResult(int requestCode, int resultCode, Intent data, RoomSubModuleCallbacks submodule) { submodule.onActivityResult(requestCode, resultCode, data); }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) { Iterables.forEach(this.submodules, submodule -> dispatchActivityResult(requestCode, resultCode, data, submodule)); }

    private static void dispatchNewIntent(Intent intent, RoomSubModuleCallbacks submodule) { submodule.onNewIntent(intent); }
    @Override
    public void onNewIntent(Intent intent) { Iterables.forEach(this.submodules, submodule -> dispatchNewIntent(intent, submodule)); }
}
