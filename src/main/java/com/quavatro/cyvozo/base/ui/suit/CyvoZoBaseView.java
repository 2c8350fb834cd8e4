package com.quavatro.cyvozo.base.ui.suit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * A page view of the app: the readable torviNor.widget.CyvoZoBaseView with the lifecycle hooks the
 * page container calls. After construction the container sets the ViewParam and calls
 * {@link #init()}, which builds the view through {@link #initView()} (once: {@link ViewFactory}
 * builds it at creation) and then has its data loaded through {@link #refresh()} once the whole init
 * has run (at once, or when the page view overrides init(), from the main looper after it);
 * it then hands on its own onResume, onPause and onDestroy. A page that its pager resumes through
 * {@link #resume()} gets its onResume() too, once.
 */
public class CyvoZoBaseView extends torviNor.widget.CyvoZoBaseView {

    /** The list state (loading, empty, error) of pages that call {@link #initStateView}. */
    protected LoadingStateView stateView;

    public CyvoZoBaseView(Context context) {
        super(context);
    }

    public CyvoZoBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean built;

    public void init() {
        build();
        if (overridesInit()) {
            post(this::refresh);
        } else {
            refresh();
        }
    }

    /** A page view that overrides init() sets up its views and presenter after super.init(). */
    private boolean overridesInit() {
        try {
            return getClass().getMethod("init").getDeclaringClass() != CyvoZoBaseView.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    void build() {
        if (!built) {
            built = true;
            initView();
        }
    }

    protected void initView() {
    }

    /** Set while resume() and onResume() call each other, so that each runs once. */
    private boolean resuming;

    @Override
    public void resume() {
        super.resume();
        if (!resuming) {
            resuming = true;
            onResume();
            resuming = false;
        }
    }

    public void onResume() {
        if (!resuming) {
            resuming = true;
            resume();
            resuming = false;
        }
    }

    public void onPause() {
        pause();
    }

    /** The host screen is no longer visible. */
    public void onStop() {
    }

    protected void refresh() {
    }

    /** A state view laid over the container; a tap on its error state loads the page again. */
    protected LoadingStateView createStateView(ViewGroup container) {
        return new LoadingStateView(getContext(), container, this::refresh);
    }

    protected void initStateView(ViewGroup container) {
        stateView = createStateView(container);
    }

    public void release() {
    }

    public void onDestroy() {
        release();
    }
}
