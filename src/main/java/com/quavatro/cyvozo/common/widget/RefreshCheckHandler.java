package com.quavatro.cyvozo.common.widget;

import android.util.Log;
import android.view.View;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Pull-to-refresh handler that only allows a pull while the anchor view sits fully below the
 * status bar and the tab strip.
 */
public abstract class RefreshCheckHandler implements PtrHandler {
	
	private static final String TAG = "e";
	
	/**
	 * Height in pixels added to the status bar height to get the lowest allowed anchor position.
	 */
	private int tabHeight ;
	private View anchorView ;

	public RefreshCheckHandler(View anchorView, int tabHeight) {
		this.anchorView = anchorView ;
		this.tabHeight = tabHeight ;
	}

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        int status_bar_height = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        int[] location = new int[2];
        // Screen coordinates are used, so the check follows the anchor when an outer container
        // scrolls it upward.
        anchorView.getLocationOnScreen(location);
        Log.d(TAG, "checkCanDoRefresh() locationY=" + location[1] + " statusBarHeight=" + status_bar_height + " tabHeight=" + tabHeight);
        // the anchor view must lie below the status bar and the tab bar
        boolean can_refresh= location[1]>= status_bar_height + tabHeight;
        if (!can_refresh) return false;

        // Past the position check, checkCanDoRefresh2 decides.
        return checkCanDoRefresh2(frame, content, header);
    }

    /**
     * The check after the anchor's position: by default the usual content-at-top test from the
     * ptr library; a page whose content scrolls in its own way replaces it.
     */
    public boolean checkCanDoRefresh2(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

}
