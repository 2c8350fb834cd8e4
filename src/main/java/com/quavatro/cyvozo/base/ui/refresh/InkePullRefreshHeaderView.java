/*
 * Header for InkePullToRefresh that plays a frame animation from the pull_refresh drawable while a
 * refresh is prepared and running, and shows a still image once the refresh completes. The layout
 * and image view come from the getLayoutId and initViews overrides of CustomBaseViewRelative. The
 * pull frame calls the PtrUIHandler methods in turn through each refresh cycle.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * 下拉刷新控件
 */
public class InkePullRefreshHeaderView extends CustomBaseViewRelative implements PtrUIHandler {

    private ImageView headerImage;

    private AnimationDrawable loadingAnimation;

    public InkePullRefreshHeaderView(Context context) {
        super(context);
    }

    public InkePullRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.inke_refresh_header_view;
    }

    @Override
    protected void initViews() {
        headerImage = (ImageView) this.findViewById(R.id.header_image);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // The drawable must be an AnimationDrawable or the cast fails; a running one is stopped
        // first so that start begins again from its first frame.
        headerImage.setImageResource(R.drawable.pull_refresh);
        loadingAnimation = (AnimationDrawable) headerImage.getDrawable();
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
        headerImage.setImageDrawable(loadingAnimation);
        loadingAnimation.start();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The null check covers a completion that arrives before any prepare, when no animation
        // exists yet.
        if (loadingAnimation != null) {
            if (loadingAnimation.isRunning()) {
                loadingAnimation.stop();
            }
        }
        headerImage.setImageResource(R.drawable.beta_inke_loading_1);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // This only logs the touch state; the pull position does not change the header.
        String className = "InkeRefreshHeaderView";
        Log.d(className, "isUnderTouch：" + isUnderTouch);
    }
}
