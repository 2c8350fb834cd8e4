/*
 * Declares the state and lifecycle calls of one hall tab: entry with tab key, source and position,
 * visibility, refresh and loading state, paging, reset and release, request parameters, and
 * exposure bookkeeping.
 */
package com.quavatro.cyvozo.business.homehall.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public interface HallStatus {

    void onEnter(Context context, String tabKey, String source, int position);

    boolean isVisible();

    void setVisible(boolean visible);

    boolean isContextValid(Context context);

    void setRefreshing(boolean isRefreshing);

    boolean isCurrentActivity(Activity activity);

    boolean isLoading();

    boolean hasMore();

    void refresh();

    /** Takes the newest located province for the same-city tab when none is chosen yet. */
    void startLocation();

    void reset();

    void release();

    boolean isEmpty();

    Map<String, String> getParams();

    String getTabKey();

    /**
     * isExposed and isTracked accept any Object, so each implementation decides which item types
     * it recognises.
     */
    boolean isExposed(Object object);

    boolean isTracked(Object object);

    void onResume();

    int getPosition();

    int getCount();
}
