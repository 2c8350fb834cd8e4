/*
 * Pairs an activity with a string tag, both fixed at construction.
 */
package com.quavatro.cyvozo.component.api.entity;

import android.app.Activity;

public class ActivityTag {
    private final String tag;
    private final Activity activity;

    public ActivityTag(Activity activity, String tag) {
        this.tag = tag;
        this.activity = activity;
    }
}
