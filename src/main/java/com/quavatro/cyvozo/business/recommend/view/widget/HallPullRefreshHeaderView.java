/*
 * Pull-to-refresh header that plays a frame animation while a refresh is prepared and running,
 * then shows a fixed frame when it completes. When showDefaultBackground is set, it also gives the
 * frame layout a title-bar background during refresh and removes it again on reset.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public class HallPullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {
    private ImageView headerImage;
    private AnimationDrawable frameAnimation;
    private boolean showDefaultBackground;

    /**
     * Read on each prepare and reset, so a change takes effect in the next refresh cycle.
     */
    public void setShowDefaultBackGround(boolean isShow) {
        this.showDefaultBackground = isShow;
    }

    public HallPullRefreshHeaderView(Context context) {
        super(context);
    }

    public HallPullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hall_refresh_header_view_layout;
    }

    @Override
    protected void initViews() {
        this.headerImage = (ImageView) findViewById(R.id.header_image);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        // Clears the background only when the flag is on, pairing with the one set in
        // onUIRefreshPrepare.
        if (this.showDefaultBackground && frame.getBackground() != null) {
            frame.setBackground(null);
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        this.headerImage.setImageResource(R.drawable.hall_pull_refresh);
        // The cast requires hall_pull_refresh to be an animation-list drawable.
        this.frameAnimation = (AnimationDrawable) this.headerImage.getDrawable();
        if (this.frameAnimation != null && this.frameAnimation.isRunning()) {
            this.frameAnimation.stop();
        }
        this.headerImage.setImageDrawable(this.frameAnimation);
        // Starts the animation that onUIRefreshComplete later stops.
        this.frameAnimation.start();
        if (this.showDefaultBackground && frame.getBackground() == null) {
            frame.setBackground(getResources().getDrawable(R.drawable.home_hall_titlebar_bg));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        if (this.frameAnimation != null && this.frameAnimation.isRunning()) {
            this.frameAnimation.stop();
        }
        // Leaves the header on a single still frame until the next prepare.
        this.headerImage.setImageResource(R.drawable.hall_loading_10);
    }
}
