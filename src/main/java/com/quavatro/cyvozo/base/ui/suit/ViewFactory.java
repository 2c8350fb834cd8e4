package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Builds page views by class: the view's (Context) constructor, its ViewParam, then its layout
 * ({@link CyvoZoBaseView#initView()}), so that the host can look up the page's views (its back
 * button) before it calls {@link CyvoZoBaseView#init()}.
 */
public final class ViewFactory {

    private ViewFactory() {
    }

    /**
     * @throws IllegalArgumentException when the class is not a page view or cannot be built
     */
    public static CyvoZoBaseView createView(Context context, Class<?> viewClass, ViewParam param) {
        if (viewClass == null || !CyvoZoBaseView.class.isAssignableFrom(viewClass)) {
            throw new IllegalArgumentException("not a page view: " + viewClass);
        }
        try {
            Constructor<?> constructor = viewClass.getConstructor(Context.class);
            CyvoZoBaseView view = (CyvoZoBaseView) constructor.newInstance(context);
            view.setViewParam(param != null ? param : new ViewParam());
            view.build();
            return view;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot build " + viewClass.getName(), e);
        }
    }
}
