package com.quavatro.cyvozo.business.room.ui.fragment.submodules;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Takes a room screen's parts through the screen's life, in list order, and finds a part by its
 * class.
 */
public class SubModuleManager {

    private final List<RoomSubmoduleBase> modules;

    public SubModuleManager(List<RoomSubmoduleBase> modules) {
        this.modules = Collections.unmodifiableList(new ArrayList<>(modules));
    }

    public void create() {
        for (RoomSubmoduleBase module : modules) {
            module.onCreate();
        }
    }

    public void attach(View view) {
        for (RoomSubmoduleBase module : modules) {
            module.onViewCreated(view);
        }
    }

    public void destroy() {
        for (RoomSubmoduleBase module : modules) {
            module.onRelease();
        }
    }

    /** The first part that is of the class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends RoomSubmoduleBase> T find(Class<? extends T> clazz) {
        for (RoomSubmoduleBase module : modules) {
            if (clazz.isInstance(module)) {
                return (T) module;
            }
        }
        return null;
    }
}
