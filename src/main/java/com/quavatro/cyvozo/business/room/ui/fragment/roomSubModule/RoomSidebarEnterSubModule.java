/*
 * Adds a lazily inflated sidebar entry to the room. In mode 1 its ViewStub is looked up in the
 * content view, and otherwise in the room view. Tapping the entry opens the activity's sidebar.
 * After inflation the activity is asked to auto-open the sidebar if it is closed, and the entry is
 * hidden if the sidebar is then open.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import com.quavatro.cyvozo.business.game.ordinary.live.EnterRoomCounter;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;

public class RoomSidebarEnterSubModule extends BaseSubModule {
    private LinearLayout sidebarEntry;

    public RoomSidebarEnterSubModule(RoomFragment2 fragment, int mode) {
        super(fragment, mode);
    }

    public void setupSidebarEntry() {
        inflateSidebarEntry();
    }

    ///////////////////////////////////////////////////////////////
    // sidebar entry
    ///////////////////////////////////////////////////////////////
    private void inflateSidebarEntry() {
        // Once inflated, further setupSidebarEntry calls do nothing; a failed lookup leaves the
        // field null, so a later call tries again.
        if (sidebarEntry != null) {
            return;
        }

        final View contentView;
        if (getMode() == 1) {
            contentView = getContentView();
        } else {
            contentView = getRoomView();
        }
        if (contentView == null) {
            return;
        }
        ViewStub viewStub = contentView.findViewById(R.id.room_sidebar_enter_stub);
        if (viewStub == null) {
            return;
        }
        sidebarEntry = (LinearLayout) viewStub.inflate();
        if (sidebarEntry == null) {
            return;
        }
        sidebarEntry.setOnClickListener(v -> onSidebarEntryClick(v));

        RoomActivity activity = getRoomActivity();
        // Auto-open runs before the visibility check, so if it opens the sidebar, the entry starts
        // hidden.
        if (activity != null && !activity.isOpenSidebar()) activity.autoOpenSideBar();

        if (activity != null && activity.isOpenSidebar()) hideSidebarEntry();
    }

    private void onSidebarEntryClick(View v) {
        RoomActivity activity = getRoomActivity();
        if (activity != null) activity.openSidebar();
    }

    public void hideSidebarEntry() {
        if (sidebarEntry != null) {
            sidebarEntry.setVisibility(View.GONE);
        }
    }

    public void showSidebarEntry() {
        if (sidebarEntry != null) {
            sidebarEntry.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Enter-room counters load each time the module starts.
        EnterRoomCounter.getInstance().loadCounters();
    }
}
