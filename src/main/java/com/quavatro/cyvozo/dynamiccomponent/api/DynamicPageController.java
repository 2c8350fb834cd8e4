/*
 * Contract for a page controller bound to an Activity, with visible, enabled, refreshable and
 * loading flags, and an int type passed to openPage, updateCount and getTextByType.
 */
package com.quavatro.cyvozo.dynamiccomponent.api;

import android.app.Activity;
import android.content.Context;

public interface DynamicPageController {

    void attachActivity(Activity activity);

    void setVisible(boolean visible);

    boolean isVisible();

    void setEnabled(boolean enabled);

    boolean isEnabled();

    void setRefreshable(boolean refreshable);

    void setLoading(boolean loading);

    void refresh();

    void openPage(Context context, String userId, int type);

    void updateCount(int type, int count);

    String getTextByType(int type);
}
