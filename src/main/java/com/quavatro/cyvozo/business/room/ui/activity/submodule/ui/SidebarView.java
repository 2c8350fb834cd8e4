/*
 * Wraps SidebarContentView with a scroll container and a drawer icon, and passes live data and
 * request calls on to it. setData must come before the request methods, because the content view
 * builds its presenter there; setData also ties the drawer icon to the close listener. In
 * immersive mode the icon and the content are moved down by the status bar height, once, while the
 * views are set up.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.statusbar.StatusBarUtil;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewRelative;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.ui.helper.RoomActivityHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class SidebarView extends CustomBaseViewRelative {
    private View scrollView;
    private SidebarContentView contentView;
    private ImageView drawerIcon;
    private LiveModel liveModel;

    public SidebarView(Context context) {
        super(context);
    }

    public SidebarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_sidebar_view;
    }

    @Override
    protected void initViews() {
        scrollView = findViewById(R.id.room_scroll);
        // A clickable view takes touches on the sidebar itself, so they don't pass to the views
        // behind it.
        scrollView.setClickable(true);
        contentView = findViewById(R.id.sidebar_content);
        contentView.setOnClickListener(null);
        drawerIcon = findViewById(R.id.iv_drawer);
        applyStatusBarPadding();
    }

    public void setData(final LiveModel liveModel, final SidebarCloseListener sidebarCloseListener) {
        setData(liveModel, 0, sidebarCloseListener);
    }

    /**
     * A null listener leaves any earlier drawer-icon handler in place; a non-null one replaces it.
     */
    public void setData(final LiveModel liveModel, int fromType, final SidebarCloseListener sidebarCloseListener) {
        this.liveModel = liveModel;
        contentView.setData(this.liveModel, fromType);

        if (sidebarCloseListener != null) {
            drawerIcon.setOnClickListener(v -> closeSidebarOnClick(sidebarCloseListener, v));
        }
    }

    private static void closeSidebarOnClick(SidebarCloseListener sidebarCloseListener, View v) {
        if (sidebarCloseListener != null) {
            sidebarCloseListener.closeSidebar();
        }
    }

    public View getScrollView() {
        return scrollView;
    }

    public void requestAnchorData(LiveModel liveModel) {
        if (contentView != null) {
            contentView.requestAnchorData(liveModel);
        }
    }

    /**
     * Skips the request when the content view was not found in the layout; otherwise the content
     * view decides between a full reload and an anchor-only refresh.
     */
    public void checkAndRequestData(LiveModel liveModel) {
        if (contentView == null) {
            return;
        }

        contentView.checkLiveModelAndRequestAllData(liveModel);
    }

    /**
     * Runs once from initViews; because it adds to the top margin, a second call would add the
     * height again. Example: a 10 px margin and a 72 px status bar give 82 px. The content view's
     * padding is replaced with the status bar height at the top only.
     */
    private void applyStatusBarPadding() {
        if (!RoomActivityHelper.isImmersive()) {
            return;
        }
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(AppContext.getContext());

        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) drawerIcon.getLayoutParams();
        iconParams.topMargin += statusBarHeight;
        drawerIcon.setLayoutParams(iconParams);

        contentView.setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Called when the drawer icon is tapped, once setData has received a listener.
     */
    public interface SidebarCloseListener {
        void closeSidebar();
    }
}
