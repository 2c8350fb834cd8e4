/*
 * Shows an ad red-packet view in the room the first time it is requested. runPendingTasks raises a
 * flag and posts a job to the main thread. That job inflates the view from its stub once and then
 * hands it the current live model. Because the flag is atomic, several runPendingTasks calls
 * before the job runs collapse into a single inflate-and-update pass.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.view.View;
import android.view.ViewStub;

import com.cyvozo.gift.floating.adredpacket.view.RoomAdRedPacketView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.mechanism.helper.MainThreadHelper;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 广告抢红包
 */
public class AdRedPacketModule extends BaseSubModule {
    /**
     * Set by runPendingTasks and cleared atomically by showIfPending, so two queued jobs cannot
     * both act on one request.
     */
    private AtomicBoolean pendingShow = new AtomicBoolean(false);

    /**
     * Null until the stub is inflated; after that, the early return in inflateRedPacket keeps the
     * stub from being inflated twice.
     */
    private RoomAdRedPacketView redPacketView;

    public AdRedPacketModule(RoomFragment2 fragment) {
        super(fragment);
    }

    public void runPendingTasks() {
        pendingShow.set(true);

        // The task returned by runOnMainThread is handed to addPendingTask; showIfPending itself
        // runs later on the main thread.
        addPendingTask(MainThreadHelper.runOnMainThread(this::showIfPending));
    }

    private void showIfPending() {
        // compareAndSet reads and clears the flag in one step, so a second queued job sees false
        // and does nothing.
        if (pendingShow.compareAndSet(true, false)) {
            inflateRedPacket();
            updateRedPacket();
        }
    }


    /**
     * 广告红包item
     */
    private void inflateRedPacket() {
        if (this.redPacketView != null) {
            return;
        }
        ServiceLocator locator = ServiceLocator.getInstance();

        // With no logged-in user nothing is inflated, and the flag is already cleared, so another
        // runPendingTasks call is needed to try again.
        UserModel user = locator.getService(UserInfoService.class).getCurrentUser();
        if (user == null) {
            return;
        }
        View root = getRoomView();
        if (root == null) {
            return;
        }
        ViewStub stub = (ViewStub) root.findViewById(R.id.adred_packet_stub);
        if (stub == null) {
            return;
        }
        this.redPacketView = (RoomAdRedPacketView) stub.inflate();
    }

    /**
     * 更新红包item
     */
    private void updateRedPacket() {
        if (this.redPacketView == null) {
            return;
        }
        LiveModel liveModel = getLiveModel();
        if (liveModel == null) {
            return;
        }
        // Reached only when the view exists and a live model is present; false is passed together
        // with that model.
        redPacketView.setNeedInfo(false, liveModel);
    }
}
