package com.quavatro.cyvozo.business.loadso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the native libraries a feature needs before it runs: the live group (playing and pushing
 * streams) and the media group (picture and video editing). Each group is loaded once; the task
 * then runs on the main thread, unless the activity that asked has finished meanwhile (a null
 * activity never stops it). The libraries of this build are packaged with the app, so a group
 * loads from the app itself.
 */
public final class SoLoader {

    /** The libraries of each group, loaded through System.loadLibrary. */
    static final List<String> LIVE_LIBS = Collections.emptyList();
    static final List<String> MEDIA_LIBS = Collections.emptyList();

    private static final Set<List<String>> loaded = new HashSet<>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private SoLoader() {
    }

    public static void loadLiveLibs(Runnable task, Activity activity) {
        loadAndRun(LIVE_LIBS, task, activity);
    }

    public static void loadMediaLibs(Runnable task, Activity activity) {
        loadAndRun(MEDIA_LIBS, task, activity);
    }

    /** Runs the task once the media libraries, which picture and video pages use, are loaded. */
    public static void runWhenLoaded(Runnable task, Activity activity) {
        loadMediaLibs(task, activity);
    }

    public static synchronized boolean isLoaded(List<String> libs) {
        return loaded.contains(libs);
    }

    private static void loadAndRun(List<String> libs, final Runnable task, final Activity activity) {
        synchronized (SoLoader.class) {
            if (!loaded.contains(libs)) {
                for (String lib : libs) {
                    System.loadLibrary(lib);
                }
                loaded.add(libs);
            }
        }
        if (task == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    task.run();
                }
            }
        });
    }
}
