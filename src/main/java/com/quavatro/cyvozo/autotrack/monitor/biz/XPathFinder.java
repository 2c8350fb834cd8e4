package com.quavatro.cyvozo.autotrack.monitor.biz;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * The path of a view in its window, matched against the auto-track rules. Each step is the
 * view's class with its index in the parent, e.g. "MainActivity/LinearLayout[0]/Button[2]#ok".
 * The short path starts below the content view and names classes simply; the full path goes up
 * to the window's root with full class names.
 */
public final class XPathFinder {

    private XPathFinder() {
    }

    public static String getXpath(View view) {
        return build(view, false);
    }

    public static String getXpathFull(View view) {
        return build(view, true);
    }

    private static String build(View view, boolean full) {
        if (view == null) {
            return "";
        }
        StringBuilder path = new StringBuilder();
        View current = view;
        while (current != null) {
            if (!full && current.getId() == android.R.id.content) {
                break;
            }
            ViewParent parent = current.getParent();
            int index = parent instanceof ViewGroup ? ((ViewGroup) parent).indexOfChild(current) : 0;
            Class<?> type = current.getClass();
            String step = (full ? type.getName() : type.getSimpleName()) + "[" + index + "]";
            if (current == view) {
                step += idName(view);
            }
            path.insert(0, "/" + step);
            current = parent instanceof View ? (View) parent : null;
        }
        Activity activity = findActivity(view.getContext());
        String page = activity == null ? "" : (full ? activity.getClass().getName() : activity.getClass().getSimpleName());
        return page + path;
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID) {
            return "";
        }
        try {
            return "#" + view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return "#" + view.getId();
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
