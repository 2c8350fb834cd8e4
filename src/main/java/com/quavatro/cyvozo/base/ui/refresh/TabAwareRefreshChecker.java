/*
 * A refresh handler that allows a pull only while an anchor view sits at or below the status bar
 * height plus the tab height from DensityUtils.dpToPx(context, 48), and only if the content itself
 * can be pulled down. Subclasses supply what happens when the refresh begins.
 */
package com.quavatro.cyvozo.base.ui.refresh;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 根据锚点View在屏幕上的位置判断是否允许下拉刷新。
 * 锚点View位于状态栏和Tab高度之上时不允许下拉刷新。
 */
public abstract class TabAwareRefreshChecker implements PtrHandler {
    private static final String TAG = "a";

    private View anchorView;
    private Context context;

    /**
     * @param context    用于拿资源，计算
     * @param anchorView 锚点View，用于判断位置
     */
    public TabAwareRefreshChecker(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        //判断位置
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);

        int[] locationArray = new int[2];
        anchorView.getLocationOnScreen(locationArray);

        int tabHeight = DensityUtils.dpToPx(context, 48);

        Log.d(TAG, "checkCanDoRefresh() locationY=" + locationArray[1] +
                " statusBarHeight=" + statusBarHeight + " tabHeight=" + tabHeight);
        // Example: with a 72px status bar and a 144px tab height, the limit is 216px, so an anchor
        // at screen y 200 blocks the refresh.
        boolean shouldShowRedIndicator = (locationArray[1] >= statusBarHeight + tabHeight);
        if (!shouldShowRedIndicator) {
            return false;
        }
        // The library's default test for content scrolled to its top runs only after the position
        // check passes.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);

    }
}
