/*
 * Pull-to-refresh gate for a PtrFrameLayout. A pull is allowed only while the anchor view sits at
 * or below the status bar plus a caller-supplied offset, and the library's default content check
 * also passes. Subclasses supply the refresh action itself.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain;

import android.view.View;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.utils.AppContext;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public abstract class PullToRefreshChecker implements PtrHandler {
    private static final String TAG = "b";

    private View anchorView;
    private OffsetProvider callback;

    public interface OffsetProvider {
        int getOffset();
    }


    public PullToRefreshChecker(View anchor, OffsetProvider callback) {
        this.anchorView = anchor;
        this.callback = callback;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        boolean canDo = false;
        int headHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        // Status bar height and offset are both read on every check, so the offset may change at
        // runtime. For example, a 72px bar and an offset of 100 need the anchor's screen y to be
        // at least 172.
        if (location[1] >= headHeight + callback.getOffset()) {
            canDo = true;
        }
        return canDo ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
    }
}
