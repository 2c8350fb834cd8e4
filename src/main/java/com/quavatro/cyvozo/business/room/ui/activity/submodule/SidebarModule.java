/*
 * Inflates the room sidebar from a ViewStub when init() is called. It hands the sidebar the
 * current live model and a callback that asks the activity to close the sidebar. Later calls pass
 * new live models or refresh requests on to the view, and do nothing while the view is absent.
 */
package com.quavatro.cyvozo.business.room.ui.activity.submodule;

import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivityAccessor;
import com.quavatro.cyvozo.business.room.ui.activity.submodule.ui.SidebarView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

public class SidebarModule extends RoomActivityAccessor {
    private SidebarView sidebarView;
    private boolean inflated = false;

    public SidebarModule(RoomActivity roomActivity) {
        super(roomActivity);
    }

    public void init() {
        inflateSidebar();
    }

    private void inflateSidebar() {
        if (this.inflated) {
            return;
        }

        // The flag is set before the stub lookup, so a missing stub is looked up only once.
        this.inflated = true;
        ViewStub viewStub = (ViewStub) this.roomActivity.findViewById(R.id.sidebar_stub);
        if (viewStub == null) {
            return;
        } else {
            bindSidebar(viewStub.inflate());
        }
    }

    private void bindSidebar(View view) {
        this.sidebarView = (SidebarView) view;
        if (this.sidebarView == null) {
            return;
        }

        this.sidebarView.setData(
                getLiveModel(),
                this::onCloseRequested
        );
    }

    private void onCloseRequested() {
        RoomActivity activity = getRoomActivity();
        if (activity != null) {
            activity.closeSidebar();
        }
    }

    /**
     * Requires that init() has bound the sidebar; before that, sidebarView is null.
     */
    public View getScrollView() {
        return this.sidebarView.getScrollView();
    }

    public void bindLiveModel(LiveModel liveModel) {
        if (this.sidebarView != null) {
            this.sidebarView.requestAnchorData(liveModel);
        }
    }

    /**
     * Unlike bindLiveModel, this reads the activity's current live model instead of taking one as
     * an argument.
     */
    public void refreshSidebar() {
        if (this.sidebarView == null) {
            return;
        }

        this.sidebarView.checkAndRequestData(getLiveModel());
    }
}
