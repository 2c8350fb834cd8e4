/*
 * Header for PullToRefresh that spins an icon with the rotate_crown animation while a refresh
 * runs. The pull frame drives it: reset and prepare clear any animation, begin starts the spin
 * from zero rotation, and complete stops it. Position changes store the pull percentage in
 * pullDistance.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新控件
 */
public class PullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {

    private final String className = PullRefreshHeaderView.class.getName();
    /**
     * Public, and updated with the indicator's current percent on every position change that has
     * an indicator.
     */
    public float pullDistance;
    private ImageView iconView;
    private Animation rotateAnimation;
    /**
     * onUIRefreshBegin checks this to skip restarting the spin; reset and prepare set it to false.
     */
    private boolean animating;

    public PullRefreshHeaderView(Context context) {
        super(context);
    }

    public PullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.contributor_refresh_header_view;
    }

    @Override
    protected void initViews() {
        iconView = (ImageView) this.findViewById(R.id.iv_refresh_icon);
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_crown);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Returns the icon to visible, unrotated and still, so the next pull starts from the same
        // state.
        iconView.clearAnimation();
        iconView.setVisibility(View.VISIBLE);
        iconView.setRotation(0f);
        animating = false;
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        animating = false;
        iconView.clearAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Rotation is zeroed first so the animation's angles are not added to a leftover rotation.
        iconView.setRotation(0f);
        if (animating) {
            return;
        }
        iconView.startAnimation(rotateAnimation);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        iconView.clearAnimation();
        iconView.setRotation(0f);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        if (ptrIndicator == null) {
            return;
        }
        pullDistance = ptrIndicator.getCurrentPercent();
        // Only status 2 triggers a redraw; other statuses only update pullDistance.
        if (status == 2) {
            if (pullDistance < 0.3f) {
            } else if (pullDistance == 0.3f) {
            } else {
            }
            invalidate();
        }
    }
}
