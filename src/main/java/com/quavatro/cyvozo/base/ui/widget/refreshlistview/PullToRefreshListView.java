package com.quavatro.cyvozo.base.ui.widget.refreshlistview;

import android.content.Context;
import android.util.AttributeSet;

/** The pull-to-refresh list that layouts name: a RefreshableListView. */
public class PullToRefreshListView extends RefreshableListView {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
