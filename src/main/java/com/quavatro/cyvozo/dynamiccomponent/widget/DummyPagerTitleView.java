/*
 * Implements PagerTitleView with empty callbacks, so it can fill a title slot while drawing
 * nothing and ignoring selection and scroll changes.
 */
package com.quavatro.cyvozo.dynamiccomponent.widget;

import android.content.Context;
import android.view.View;

import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;

public class DummyPagerTitleView extends View implements PagerTitleView {
    public DummyPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

    }
}
