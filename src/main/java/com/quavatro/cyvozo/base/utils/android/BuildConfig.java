package com.quavatro.cyvozo.base.utils.android;

/**
 * The base utilities' build settings: whether background tasks (AsyncTask work) run on the app's
 * Rx executor rather than AsyncTask's own pool.
 */
public final class BuildConfig {
    public static final boolean useRxExecutor = true;
}
