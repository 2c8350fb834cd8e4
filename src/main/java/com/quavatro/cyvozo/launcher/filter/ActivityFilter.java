package com.quavatro.cyvozo.launcher.filter;

import android.app.Activity;

/** Launcher rules other screens ask through ServiceLocator (splash pages, ad stats reports). */
public interface ActivityFilter {

    /** True while the splash has not been passed in this process, so returning goes through it. */
    boolean shouldShowLauncher();

    /** True for pages that overlays (such as the teen-mode lock) must leave alone. */
    boolean shouldFilter(Activity activity);

    /** Reports an ad's show or click statistics URL. */
    void filter(String statsUrl);

    /** Reloads the set of filtered pages from the route table. */
    void refresh();
}
