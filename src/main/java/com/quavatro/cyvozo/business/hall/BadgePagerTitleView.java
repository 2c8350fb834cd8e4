/*
 * Wraps one pager title view in a FrameLayout and overlays up to two badge views in its top-right
 * corner. Every pager callback (select, deselect, enter, leave) is forwarded to the wrapped title.
 * Selecting the tab also drops the main badge, unless autoCancelBadge was turned off. Both
 * setInnerPagerTitleView variants clear every child, badges included, so badges need to be set
 * after the inner title. The main badge is found in the view tree by the id top_title_badge, while
 * the follow badge is tracked and removed only through its field.
 */
package com.quavatro.cyvozo.business.hall;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.topbar.base.PagerTitleView;
import com.quavatro.cyvozo.commonui.R;

/**
 * 带角标的PagerTitleView
 */
public class BadgePagerTitleView extends FrameLayout implements PagerTitleView {
    /**
     * Target of all forwarded callbacks. While it is null, the callbacks do nothing here apart
     * from the badge removal in onSelected.
     */
    private PagerTitleView innerPagerTitleView;
    private View badgeView;
    /**
     * Second badge with the same placement as badgeView. onSelected never touches it, so it stays
     * until setFollowBadgeView replaces or clears it.
     */
    private View followBadgeView;
    private boolean autoCancelBadge = true; // 切换到此tab时，是否自动移除徽章，默认移除

    public BadgePagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onSelected(index, totalCount);
        }
        if (autoCancelBadge) {
            // Passing null takes the remove-only path of setBadgeView. The WRAP_CONTENT sizes are
            // ignored because nothing is added.
            setBadgeView(null, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onDeselected(index, totalCount);
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onEnter(index, totalCount, enterPercent, leftToRight);
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (innerPagerTitleView != null) {
            innerPagerTitleView.onLeave(index, totalCount, leavePercent, leftToRight);
        }
    }

    public PagerTitleView getInnerPagerTitleView() {
        return innerPagerTitleView;
    }

    public void setInnerPagerTitleView(PagerTitleView innerPagerTitleView, int width, int height) {
        // The same instance returns early and keeps the current layout. Any other value, null
        // included, rebuilds the children.
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        this.innerPagerTitleView = innerPagerTitleView;
        // This also removes both badges, while badgeView and followBadgeView keep pointing at the
        // removed views.
        removeAllViews();
        // A PagerTitleView that is not a View, or null, is still stored and still receives
        // callbacks, but nothing is shown for it.
        if (this.innerPagerTitleView instanceof View) {
            ((View) this.innerPagerTitleView).setId(R.id.top_title_txt);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;
            addView((View) this.innerPagerTitleView, layoutParams);
        }
    }

    public void setInnerPagerTitleView(PagerTitleView innerPagerTitleView) {
        setInnerPagerTitleView(innerPagerTitleView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Follows the same replacement rules as setInnerPagerTitleView. Here the title goes into a
     * horizontal LinearLayout, followed by a fixed 12dp image with a 10dp right margin, and the
     * row is centred in the frame.
     */
    public void setInnerPagerTitleIconView(PagerTitleView innerPagerTitleView) {
        if (this.innerPagerTitleView == innerPagerTitleView) {
            return;
        }
        this.innerPagerTitleView = innerPagerTitleView;
        removeAllViews();
        if (this.innerPagerTitleView instanceof View) {

            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams layoutParamsLinearLayout = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsLinearLayout.gravity = Gravity.CENTER;

            ((View) this.innerPagerTitleView).setId(R.id.top_title_txt);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            linearLayout.addView((View) this.innerPagerTitleView, layoutParams);

            ImageView imageView = new ImageView(getContext());
            imageView.setId(R.id.top_title_province);
            imageView.setImageResource(R.drawable.nav_hot_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            int iconSize = DensityUtils.dpToPx(getContext(), 12.0F);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(iconSize, iconSize);
            layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            layoutParams2.rightMargin = DensityUtils.dpToPx(getContext(), 10.0F);
            linearLayout.addView(imageView, layoutParams2);

            addView(linearLayout, layoutParamsLinearLayout);
        }
    }
    public View getBadgeView() {
        return badgeView;
    }

    /**
     * 设置角标View
     *
     * @param badgeView 指定的View
     * @param width     指定父容器中的宽度
     * @param height    指定父容器中的高度
     */
    public void setBadgeView(View badgeView, int width, int height) {
        if (this.badgeView == badgeView) {
            return;
        }
        this.badgeView = badgeView;

        /* 移除老的  */
        View oldBadgeView = findViewById(R.id.top_title_badge);
        if (oldBadgeView != null) {
            removeView(oldBadgeView);
        }

        /* 更新新的 */
        if (this.badgeView != null) {
            // Giving the new badge this id is what lets the next call find and remove it.
            this.badgeView.setId(R.id.top_title_badge);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            // Pinned to the top-right corner, 13.5dp down from the top, with no right margin.
            layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
            layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 13.5F);
            addView(this.badgeView, layoutParams);
        }
    }

    public void setFollowBadgeView(View followBadgeView, int width, int height) {
        if(this.followBadgeView == followBadgeView){
            return;
        }

        // A null argument only removes the current follow badge and returns before anything is
        // added.
        if(this.followBadgeView != null && followBadgeView==null){
            removeView(this.followBadgeView);
            this.followBadgeView = null;
            return;
        }

        if(this.followBadgeView != null){
            removeView(this.followBadgeView);
        }

        this.followBadgeView = followBadgeView;

        /* 更新新的 */
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
        layoutParams.topMargin = DensityUtils.dpToPx(getContext(), 13.5F);
        addView(this.followBadgeView, layoutParams);

    }

    /**
     * 设置切换到此Tab时，是否自动移除角标，默认自动移除
     *
     * @param autoCancelBadge true：自动移除，false：不移除
     */
    public void setAutoCancelBadge(boolean autoCancelBadge) {
        // Read only in onSelected. Setting false keeps the main badge after the tab is selected.
        this.autoCancelBadge = autoCancelBadge;
    }
}
