package com.quavatro.cyvozo.mechanism.tabsdk;

import android.content.Context;
import android.util.AttributeSet;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;

import java.lang.reflect.Constructor;

/**
 * A page of a tab pager: a page view that its pager adapter builds through {@link #create} and then
 * tells when it is created, started, stopped, refreshed and destroyed.
 */
public class BaseTabView extends CyvoZoBaseView {

    public BaseTabView(Context context) {
        super(context);
    }

    public BaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Builds the tab's view through its (Context) constructor, hands it the param and lets it create
     * its content; null when the class cannot be built.
     */
    public static BaseTabView create(Context context, Class<?> viewClass, ViewParam param) {
        if (viewClass == null || !BaseTabView.class.isAssignableFrom(viewClass)) {
            return null;
        }
        try {
            Constructor<?> constructor = viewClass.getDeclaredConstructor(Context.class);
            constructor.setAccessible(true);
            BaseTabView view = (BaseTabView) constructor.newInstance(context);
            view.setViewParam(param != null ? param : new ViewParam());
            view.onCreateView();
            return view;
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Builds the view's content; by default through {@link #init()}. */
    public void onCreateView() {
        init();
    }

    /** The pager has added the tab. */
    public void onTabCreated() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** Reloads the tab's data. */
    public void onRefresh() {
        refresh();
    }

    @Override
    public void refresh() {
    }
}
