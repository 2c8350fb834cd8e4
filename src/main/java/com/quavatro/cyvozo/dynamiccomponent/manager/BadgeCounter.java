package com.quavatro.cyvozo.dynamiccomponent.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.business.loadso.SoLoader;
import com.quavatro.cyvozo.dynamiccomponent.activity.IssueActivity;
import com.quavatro.cyvozo.dynamiccomponent.api.DynamicPageController;
import com.quavatro.cyvozo.dynamiccomponent.event.TimedCount;
import com.wellara.core.framework.ServiceLocator;

import java.lang.ref.WeakReference;

import de.greenrobot.event.EventBus;

/**
 * The dynamic page's state that the main screen, the follow tab and the family pages share:
 * DynamicComponent registers the one instance as the DynamicPageController service.
 */
public class BadgeCounter implements DynamicPageController {
    private static BadgeCounter INSTANCE = new BadgeCounter();
    private boolean enabled;
    private boolean visible;
    private boolean refreshable;
    private boolean loading;
    private WeakReference<Activity> activity = new WeakReference<>(null);

    private BadgeCounter() {
        enabled = true;
    }

    public static BadgeCounter getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Returns the number for 1 to 99, "99+" above 99, and null for zero or negative so no badge is
     * shown.
     */
    public static String formatBadgeCount(int number) {
        if (number <= 99 && number > 0) {
            return String.valueOf(number);
        } else if (number > 99) {
            return "99+";
        }
        return null;
    }

    /** The main screen attaches itself while it shows and passes null when it goes. */
    @Override
    public void attachActivity(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    /** Set while the follow tab shows a count of new posts. */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /** A refreshable feed goes back to its top and loads again. */
    @Override
    public void refresh() {
        if (refreshable) {
            EventBus.getDefault().post(new TimedCount(1));
        }
    }

    /**
     * Opens the publish page with the text filled in; type is the entry the page was opened from
     * (11000: a family's shared post). Without a context the attached main screen opens it.
     */
    @Override
    public void openPage(Context context, String content, int type) {
        final Context from = context != null ? context : activity.get();
        if (from == null) {
            return;
        }
        final Intent intent = new Intent(from, IssueActivity.class);
        intent.putExtra(IssueActivity.DYNAMIC_CONTENT, content);
        intent.putExtra(IssueActivity.ENTER_ISSUE_FROM, type);
        SoLoader.runWhenLoaded(() -> ActivityLauncher.startActivity(from, intent),
                from instanceof Activity ? (Activity) from : null);
    }

    /** Hands a new count to the follow tab's badge. */
    @Override
    public void updateCount(int type, int count) {
        ServiceLocator.getInstance().postEvent("event_dynamic_update", Boolean.valueOf(count > 0), Integer.valueOf(count));
    }

    @Override
    public String getTextByType(int type) {
        return formatBadgeCount(type);
    }
}
