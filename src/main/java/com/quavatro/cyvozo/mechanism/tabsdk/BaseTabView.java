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
    /** While set, a reload keeps the current position and data. */
    protected boolean refreshLocked;
    /** A lazy tab loads its data only when its page is first selected, not when it is built. */
    public boolean lazyLoad;
    /** The tab view that hosts this one as a page of its own pager; null for a top-level tab. */
    protected BaseTabView parentView;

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

    public void setParentView(BaseTabView parentView) {
        this.parentView = parentView;
    }

    public BaseTabView getParentView() {
        return parentView;
    }

    /** Loads the tab's data for the first time; its pager calls it once the page is wanted. */
    public void loadData() {
    }

    /** The pager has added the tab. */
    public void onTabCreated() {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    /** The pager shows the tab: it is started and shown. */
    @Override
    public void resume() {
        super.resume();
        hidden = false;
        onStart();
        onTabResume();
        onShow();
    }

    /** The pager leaves the tab: it is stopped and hidden. */
    @Override
    public void pause() {
        super.pause();
        hidden = true;
        onStop();
        onTabPause();
        onHide();
    }

    /** The tab is shown. */
    public void onTabResume() {
    }

    /** The tab is left. */
    public void onTabPause() {
    }

    /** Reloads the tab's first page from the top. */
    public void onTabReload() {
    }

    @Override
    public void setViewParam(ViewParam param) {
        super.setViewParam(param);
        onViewParamsSet();
    }

    /** The view param has been handed in; a tab reads its extras here. */
    public void onViewParamsSet() {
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
        onTabReload();
    }

    @Override
    public void refresh() {
    }
}
