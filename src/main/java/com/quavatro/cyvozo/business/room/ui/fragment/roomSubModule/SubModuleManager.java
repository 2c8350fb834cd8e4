/*
 * Holds the room's sub-modules and passes each host lifecycle callback to every module in list
 * order through Iterables.forEach. getModule returns the first module that is an instance of the
 * requested type; for an interface with no match it falls back to ServiceFactory.create, and
 * otherwise it returns null. Several dispatch names map to other callbacks: view destruction calls
 * onHide, back press calls onReset, and low memory calls onPause.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.quavatro.cyvozo.base.utils.functional.Iterables;
import com.quavatro.cyvozo.mechanism.service.ServiceFactory;

import java.util.Collections;
import java.util.List;

public class SubModuleManager {

    private final List<RoomSubModuleListener> modules;

    public SubModuleManager(List<RoomSubModuleListener> modules) {
        // The wrapper blocks changes through this manager, but changes made later to the caller's
        // list still show through it.
        this.modules = Collections.unmodifiableList(modules);
    }

    public <T extends RoomSubModuleListener> T getModule(Class<? extends T> moduleClass) {
        for (RoomSubModuleListener module : modules) {
            if (moduleClass.isInstance(module)) {
                // The isInstance check means a subclass or implementer of moduleClass matches, and
                // when several do, the earliest in the list wins.
                return (T) module;
            }
        }
        if (moduleClass.isInterface()) {
            // Only interfaces fall back to ServiceFactory; a class with no matching module gives
            // null.
            return (T) ServiceFactory.create(moduleClass);
        }
        return null;
    }

    public void dispatchCreate(final Bundle bundle) {
        Iterables.forEach(modules, module -> module.onCreate(bundle));
    }

    public void dispatchStart() {
        Iterables.forEach(modules, RoomSubModuleListener::onStart);
    }

    public void dispatchStop() {
        Iterables.forEach(modules, RoomSubModuleListener::onStop);
    }

    public void dispatchResume() {
        Iterables.forEach(modules, RoomSubModuleListener::onResume);
    }

    public void dispatchPause() {
        Iterables.forEach(modules, RoomSubModuleListener::onPause);
    }

    public void dispatchDestroyView() {
        Iterables.forEach(modules, RoomSubModuleListener::onHide);
    }

    public void dispatchDestroy() {
        Iterables.forEach(modules, RoomSubModuleListener::onDestroy);
    }

    public void dispatchViewCreated(final View rootView) {
        Iterables.forEach(modules, module -> module.onViewCreated(rootView));
    }

    public void dispatchBundle(final Bundle bundle) {
        Iterables.forEach(modules, module -> module.onRestoreState(bundle));
    }

    public void dispatchBackPressed() {
        // Back press goes to onReset on every module.
        Iterables.forEach(modules, RoomSubModuleListener::onReset);
    }

    public void dispatchLowMemory() {
        // Low memory reuses onPause.
        Iterables.forEach(modules, RoomSubModuleListener::onPause);
    }

    public void dispatchViewReady(final View rootView) {
        Iterables.forEach(modules, module -> module.onViewReady(rootView));
    }

    public void dispatchConfiguration(Configuration configuration) {
        Iterables.forEach(modules, module -> module.onConfigurationChanged(configuration));
    }
}
