/*
 * A text view that paints a count badge over its own content by handing the work to BadgeDelegate.
 * It forwards its width on each size change and draws the badge after its text. The setters pass
 * through and return the delegate for chaining. setTargetView moves this view on top of another
 * view, wrapping that view in a FrameLayout when its parent is not one.
 */
package com.cyvozo.gift.giftBadgeView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TabWidget;

import androidx.appcompat.widget.AppCompatTextView;

public class IGiftBadgeView extends AppCompatTextView {
    BadgeDelegate badge;

    public IGiftBadgeView(Context context) {
        this(context, null);
    }

    public IGiftBadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }


    public IGiftBadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badge = new BadgeDelegate(this, context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new width becomes the badge anchor, so the badge stays at the top right after a
        // resize.
        badge.setAnchor(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The badge is drawn after the text so it lies on top.
        badge.draw(canvas);
    }

    public BadgeDelegate setBadgeCount(int cout) {
        return badge.setCount(cout);
    }

    public BadgeDelegate setBadgeVisible(boolean isVisible) {
        return badge.setVisible(isVisible);
    }

    public BadgeDelegate setBadgePaddingTop(int paddingTop) {
        return badge.setPaddingTop(paddingTop);
    }

    public BadgeDelegate setBadgePaddingRight(int paddingRight) {
        return badge.setPaddingRight(paddingRight);
    }

    public void setTargetView(TabWidget target, int tabIndex) {
        View tabView = target.getChildTabViewAt(tabIndex);
        setTargetView(tabView);
    }

    public void setTargetView(View target) {
        // Detaches from any current parent first, so the view is never added to two parents.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            return;
        }
        // A FrameLayout parent already stacks its children, so this view is simply added over the
        // target. A parent that is not a ViewGroup leaves this view detached.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parentContainer = (ViewGroup) target.getParent();

            // The wrapper takes the target's index and original LayoutParams, so the surrounding
            // layout is unchanged. The target fills the wrapper and this view is laid over it at
            // full size.
            int groupIndex = parentContainer.indexOfChild(target);
            parentContainer.removeView(target);

            FrameLayout badgeContainer = new FrameLayout(getContext());

            // 外层容器，已经为它应用了原LayoutParams
            ViewGroup.LayoutParams parentLayoutParams = target.getLayoutParams();
            badgeContainer.setLayoutParams(parentLayoutParams);

            // 内层容器，采用match_parent模式
            target.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            parentContainer.addView(badgeContainer, groupIndex, parentLayoutParams);
            badgeContainer.addView(target);

            FrameLayout.LayoutParams badgeLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

            badgeContainer.addView(this, badgeLayoutParams);
        }
    }
}
