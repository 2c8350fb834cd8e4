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

    /** The tab's key and title, as its pager hands them in the view param's extras. */
    protected String tabKey;
    protected String tabTitle;
    /** True while the pager has the tab paused (not shown). */
    protected boolean hidden;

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

    /** The pager shows the tab: it is started. */
    @Override
    public void resume() {
        super.resume();
        hidden = false;
        onStart();
    }

    /** The pager leaves the tab: it is stopped. */
    @Override
    public void pause() {
        super.pause();
        hidden = true;
        onStop();
    }

    /** The tab was selected again while shown. */
    public void onTabReselected() {
        scrollToTop();
    }

    public void scrollToTop() {
    }

    /** Reloads the tab's data. */
    public void onRefresh() {
        refresh();
    }

    @Override
    public void refresh() {
    }
}
