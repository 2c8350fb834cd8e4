package com.quavatro.cyvozo.dynamiccomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The tab strip of a paged screen: each child is one tab, a tap on it selects its page. The
 * selected child is marked selected, and the listener hears the page when a change is to be
 * announced.
 */
public class PagerTabIndicatorView extends LinearLayout {

    public interface OnPagerTabSelectListener {
        void onPageSelect(int page);
    }

    private OnPagerTabSelectListener listener;
    private int currentPage = -1;

    public PagerTabIndicatorView(Context context) {
        super(context);
    }

    public PagerTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPagerTabSelectListener(OnPagerTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(v -> setCurrentPage(indexOfChild(v), true, true, true));
    }

    /**
     * @param page     the page to select
     * @param smooth   whether the move is animated (a plain strip moves at once)
     * @param fromUser whether a tap asked for it
     * @param notify   whether the listener hears the page
     */
    public void setCurrentPage(int page, boolean smooth, boolean fromUser, boolean notify) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
        }
        if (notify && listener != null) {
            listener.onPageSelect(page);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
