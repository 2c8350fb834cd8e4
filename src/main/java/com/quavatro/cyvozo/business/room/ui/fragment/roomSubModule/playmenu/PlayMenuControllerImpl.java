/*
 * Manages the room's play menu, which is inflated lazily from a ViewStub the first time it is
 * needed. Inflation happens either 500 ms after refreshByLiveType finds a public live with no menu
 * yet, or at once when a channel-start, content or reset event arrives through EventBus. The
 * subscription is active from onStart to onStop. A private-chat listener set before inflation is
 * kept and passed to the view when it is created. Delayed work runs on a main-looper handler, and
 * onStop clears it so the menu does not inflate after the module has stopped.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.playmenu;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import com.quavatro.cyvozo.business.room.ui.event.ResetEvent;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.BaseSubModule;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPlayMenuView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog.UserInfoDialogListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.model.ChannelStartEvent;
import com.quavatro.cyvozo.mechanism.model.ContentItem;

import de.greenrobot.event.EventBus;

public class PlayMenuControllerImpl extends BaseSubModule implements PlayMenuController {

    private final Handler handler;
    private ChannelPlayMenuView menuView;
    private UserInfoDialogListener privateChatListener;

    public PlayMenuControllerImpl(RoomFragment2 fragment, int actionBarType) {
        super(fragment, actionBarType);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here is paired with the unregister in onStop, so events are only handled
        // while started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.menuView != null) {
            this.menuView.collapsePlayList();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes a pending delayed inflation so it cannot run after stop.
        this.handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        if (this.menuView != null) {
            this.menuView.collapsePlayList();
        }
    }

    // 首次需要时从 ViewStub 加载菜单视图
    private void runPendingTasks() {
        // Makes inflation happen only once, since later calls return early.
        if (this.menuView != null) {
            return;
        }

        View contentView;
        if (getMode() == 1) {
            contentView = getContentView();
        } else {
            contentView = getRoomView();
        }
        // A ViewStub removes itself from the hierarchy after inflating, so this lookup finds
        // nothing once the menu is built or when the layout has no stub.
        ViewStub viewStub = (ViewStub) contentView.findViewById(R.id.room_public_live_player_list_stub);
        if (viewStub == null) {
            return;
        }
        menuView = (ChannelPlayMenuView) viewStub.inflate();
        // The menu starts out invisible, and only this class's hide path changes its visibility
        // afterward.
        menuView.setVisibility(View.INVISIBLE);

        assert this.menuView != null;
        LiveModel liveModel = getLiveModel();
        menuView.setup(fragment, liveModel.id, liveModel.channel_id);
        // The buffered listener is handed over and then dropped, so it is not applied twice.
        if (privateChatListener != null) {
            menuView.setPrivateChatListener(privateChatListener);
            privateChatListener = null;
        }
    }

    @Override
    public void refreshByLiveType() {
        LiveModel liveModel = getLiveModel();
        if (TextUtils.equals(liveModel.live_type, "public")) {
            if (menuView == null) {
                // The first call for a public live only schedules inflation, which then runs setup
                // itself; later calls set up the existing view directly.
                handler.postDelayed(this::runPendingTasks, 500);
                return;
            }

            menuView.setup(fragment, liveModel.id, liveModel.channel_id);
        } else {
            // A live that is not public hides the menu and resets its state, and nothing is
            // inflated.
            if (menuView != null) {
                menuView.setVisibility(View.GONE);
                menuView.setCurrentState(false);
            }
        }
    }

    @Override
    public void setPrivateChatListener(UserInfoDialogListener userInfoDialogListener) {
        if (this.menuView != null) {
            this.menuView.setPrivateChatListener(userInfoDialogListener);
            // The buffer is cleared because the view now holds the listener.
            privateChatListener = null;
            return;
        }

        privateChatListener = userInfoDialogListener;
    }

    @Override
    public void hideMenu() {
        if (this.menuView != null) {
            this.menuView.setVisibility(View.GONE);
            this.menuView.setCurrentState(false);
        }
    }

    @Override
    public void reloadMenu() {
        if (this.menuView != null) {
            this.menuView.loadChannelPlay();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ChannelStartEvent channelStartEvent) {
        runPendingTasks();

        if (this.menuView != null) {
            this.menuView.loadChannelPlay();
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ContentItem contentItem) {
        // Inflates first so the content item always reaches a view when the stub exists.
        runPendingTasks();

        if (this.menuView != null) {
            this.menuView.handleRoomStatus(contentItem);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ResetEvent resetEvent) {
        // Reset only reloads a menu that already exists and does not inflate one.
        reloadMenu();
    }
}
