/*
 * Shows a red-packet web dialog when a RedPacketInfo event arrives on the main thread; the module
 * is registered with EventBus between onStart and onStop. An event is dropped if isExpired returns
 * true or a dialog is already showing. Otherwise a full-screen, centred dialog is built from
 * info.desc and shown either at once or after a random delay. Showing the dialog tracks a pop-view
 * event for the current live, and dismissing it clears the stored dialog.
 */
package com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;

import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragment2;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.StoppableHandler;
import com.quavatro.cyvozo.common.util.LevelUtils;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import de.greenrobot.event.EventBus;

import java.util.Random;

/**
 * 抢红包dialog弹出
 */
public class RedPacketDialogModule extends BaseSubModule {
    /**
     * Latest dialog built; set back to null when it is dismissed.
     */
    private InKeWebDialog redPacketDialog;

    public RedPacketDialogModule(RoomFragment2 fragment) {
        super(fragment);
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(RedPacketInfo info) {
        // isExpired receives info.image as the level string to compare against.
        if (this.isExpired(info.image)) {
            return;
        }
        // A dialog that exists but is not yet showing, for example one still waiting on its delay,
        // gets replaced by the new one.
        if (this.redPacketDialog != null) {
            if (redPacketDialog.isShowing()) {
                return;
            }
        }

        WebKitDialogParam param = new WebKitDialogParam(info.desc);
        param.setCanceledOnTouchOutside(true);
        param.setFullScreen(true);
        param.setGravity(Gravity.CENTER);
        param.setTitleCloseShow(false);

        this.redPacketDialog = new InKeWebDialog(getRoomActivity(), param);
        this.redPacketDialog.setOnDismissListener(this::onDialogDismissed);

        this.redPacketDialog.setOnShowListener(dialog ->
                trackPopShown(info, dialog));
        // A count of 0 shows the dialog now; otherwise the delay is a random number of
        // milliseconds in [0, count), so count 500 gives a delay from 0 to 499 ms.
        if (info.count == 0) {
            redPacketDialog.show();
        } else {
            Random random = new Random();
            int delay = random.nextInt(info.count);
            // The delayed task calls runPendingTasks, which shows whichever dialog is stored at
            // that moment.
            StoppableHandler handler = new StoppableHandler(this);
            handler.postDelayed(this::runPendingTasks, delay);
        }
    }

    private void onDialogDismissed(DialogInterface dialog) {
        this.redPacketDialog = null;
    }

    private static void trackPopShown(RedPacketInfo info, DialogInterface dialog) {
        RoomManager roomManager = RoomManager.ins();
        // The show is tracked only when there is a current live with a creator.
        if (roomManager.currentLive == null || roomManager.currentLive.creator == null) {
            return;
        }
        TrackLivePopView track = new TrackLivePopView();
        track.live_id = roomManager.currentLive.id;
        track.live_uid = String.valueOf(roomManager.currentLive.creator.id);
        // info.desc is used both as the tracked id and as the dialog's content parameter.
        track.id = info.desc;
        RoomTracker.track(track);
    }

    private void runPendingTasks() {
        // Dismissal sets the field to null, so a delayed show that fires after dismissal does
        // nothing.
        if (null != this.redPacketDialog) {
            this.redPacketDialog.show();
        }
    }

    /**
     * 判断是否过期 true已过期 false尚未过期
     */
    private boolean isExpired(String level) {
        try {
            if (!TextUtils.isEmpty(level)) {
                // True when the current level is at or above the parsed one; an empty string or an
                // exception while parsing gives false.
                return LevelUtils.getCurrentLevel() >= LevelUtils.parseLevel(level);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
