/*
 * Swaps two internal platform drawables for the app's own versions wherever these Resources are
 * used. The two platform ids are looked up by reflection when an instance is constructed.
 * getDrawable checks each requested id against them: a match is served from a
 * ContextWrapperEdgeEffect wrapping the application, and any other id goes to the normal lookup.
 */
package com.quavatro.cyvozo.base.ui.widget;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.quavatro.cyvozo.base.ui.ApplicationHolder;
import com.quavatro.cyvozo.base.ui.R;

/**
 * Resources that replace the system overscroll edge and glow drawables with the app's own.
 */
public class OverscrollResources extends Resources {
    private ContextWrapperEdgeEffect edgeContext;

    /**
     * Resolved once per instance from the platform's internal drawable class; any reflection
     * failure leaves the id at 0.
     */
    private int overscrollEdgeId = findDrawableId("overscroll_edge");
    private int overscrollGlowId = findDrawableId("overscroll_glow");

    public OverscrollResources(AssetManager assets, DisplayMetrics metrics,
                               Configuration config) {
        super(assets, metrics, config);
    }

    /**
     * Reads a static int field by name through reflection; all four failure types collapse to 0
     * rather than throwing.
     */
    private int findDrawableId(String name) {
        try {
            return (Integer) Class.forName("com.android.internal.R$drawable")
                    .getField(name).get(null);
        } catch (ClassNotFoundException e) {
            return 0;
        } catch (NoSuchFieldException e) {
            return 0;
        } catch (IllegalArgumentException e) {
            return 0;
        } catch (IllegalAccessException e) {
            return 0;
        }
    }

    @Override
    public Drawable getDrawable(int id) throws NotFoundException {
        try {
            // A fresh wrapper is built on every call and replaces the previous one in the field.
            edgeContext = new ContextWrapperEdgeEffect(ApplicationHolder.getApplication());
            if (id == overscrollEdgeId) {
                return edgeContext.getResources().getDrawable(R.drawable.overscroll_edge);
            } else if (id == overscrollGlowId) {
                return edgeContext.getResources().getDrawable(R.drawable.overscroll_glow);
            } else {
                return super.getDrawable(id);
            }
        } catch (NotFoundException e) {
            // Any NotFoundException from the three branches, including unrelated ids passed to
            // super, yields the app's edge drawable instead.
            return ApplicationHolder.getApplication().getResources().getDrawable(R.drawable.overscroll_edge);
        }
    }
}
