package com.quavatro.cyvozo.business.main.notification.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.view.BadgeView;

import torviNor.widget.topbar.title.ColorTransitionPagerTitleView;

/**
 * A tab title of the notification pager with a red point in its top right corner that carries the
 * page's unread count.
 */
public class NotifiPagerTitleView extends FrameLayout {

    private final ColorTransitionPagerTitleView titleView;
    private final BadgeView redPoint;

    public NotifiPagerTitleView(Context context) {
        super(context);
        titleView = new ColorTransitionPagerTitleView(context);
        addView(titleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        redPoint = new BadgeView(context);
        addView(redPoint, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        redPoint.hide();
    }

    public ColorTransitionPagerTitleView getTitleView() {
        return titleView;
    }

    /** The number in the red point; more than 99 shows as 99+. */
    public void setRedPointNum(int num) {
        redPoint.setText(num > 99 ? "99+" : String.valueOf(num));
    }

    public void showRedPoint() {
        redPoint.show();
    }

    public void hideRedPoint() {
        redPoint.hide();
    }

    public boolean isRedPointShown() {
        return redPoint.getVisibility() == VISIBLE;
    }
}
