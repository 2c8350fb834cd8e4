package com.quavatro.cyvozo.base.ui;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * Global holder for the application currently running in this process.
 */
public final class ApplicationHolder {
    /**
     * Holding the Application statically does not leak an Activity. volatile makes a value set on
     * one thread visible on others.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Application application;

    public static void init(Application application) {
        setApplication(application);
    }

    public static void setApplication(Application value) {
        application = value;
    }

    /**
     * Returns the Application object for this process.
     */
    public static Application getApplication() {
        // Null until init or setApplication has been called.
        return application;
    }
}
