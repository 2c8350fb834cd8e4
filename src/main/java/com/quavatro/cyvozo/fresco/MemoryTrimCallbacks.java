/*
 * Bridges Android's low-memory callback to Fresco: Fresco registers its trimmable caches here, and
 * onLowMemory tells each one to trim. The trim type is foreground or background depending on
 * whether the app's process is showing. Configuration changes are ignored.
 */
package com.quavatro.cyvozo.fresco;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.quavatro.cyvozo.base.utils.android.Processes;
import com.quavatro.cyvozo.base.utils.AppContext;

import java.util.HashSet;
import java.util.Set;

class MemoryTrimCallbacks implements ComponentCallbacks, MemoryTrimmableRegistry {

    /**
     * A HashSet, so registering the same trimmable twice keeps one entry; every access holds
     * mLock.
     */
    private final Set<MemoryTrimmable> mTrimmables = new HashSet<>();
    private final Object mLock = new Object();

    @Override
    public void registerMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (mLock) {
            mTrimmables.add(trimmable);
        }
    }

    @Override
    public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
        synchronized (mLock) {
            mTrimmables.remove(trimmable);
        }
    }

    @Override
    public void onLowMemory() {
        final MemoryTrimType type;
        Context context = AppContext.getContext();
        if(Processes.isProcessShowing(context, context.getPackageName())) {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInForeground;
        } else {
            type = MemoryTrimType.OnSystemLowMemoryWhileAppInBackground;
        }
        // The lock is held through the whole loop, so registrations from other threads wait until
        // every trimmable has run.
        synchronized (mLock) {
            for (MemoryTrimmable trimmable : mTrimmables) {
                trimmable.trim(type);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {}
}
