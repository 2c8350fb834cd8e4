package com.quavatro.cyvozo.launcher.filter;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.cyvozo.launcher.domain.FlashDomain;
import com.quavatro.cyvozo.launcher.model.SplashManager;
import com.wellara.core.framework.ServiceLocator;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** ActivityFilter over the launcher's splash state; the launcher page itself is filtered. */
public class ActivityFilterImpl implements ActivityFilter {
    private static final String[] FILTERED_ROUTES = {"cyvozo_launcher"};

    private volatile Set<String> filteredClassNames = Collections.emptySet();

    public ActivityFilterImpl() {
        refresh();
    }

    @Override
    public boolean shouldShowLauncher() {
        return !SplashManager.getInstance().splashShowing;
    }

    @Override
    public boolean shouldFilter(Activity activity) {
        return activity != null && filteredClassNames.contains(activity.getClass().getName());
    }

    @Override
    public void filter(String statsUrl) {
        FlashDomain.report(statsUrl);
    }

    @Override
    public void refresh() {
        Set<String> names = new HashSet<>();
        for (String route : FILTERED_ROUTES) {
            String name = ServiceLocator.getInstance().getActivityClassName(route);
            if (!TextUtils.isEmpty(name)) {
                names.add(name);
            }
        }
        filteredClassNames = names;
    }
}
