/*
 * Hosts a UserLevelRemindView in a dialog that closes itself after a per-update display time, or
 * when the view reports that its link was followed. showLevelUpdate shows the dialog, binds the
 * update to the view and restarts a one-second tick that counts up to the update's dt. dismiss
 * also cancels the view's animations.
 */
package com.quavatro.cyvozo.increase.level.view;

import android.content.Context;
import android.os.Handler;

import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;

/**
 * 用户升级显示界面
 */
public class UserLevelRemindDialog extends CommonDialog implements UserLevelRemindView.RemindListener {

    private UserLevelRemindView remindView;

    private Handler handler = new Handler();
    private long durationMillis = 3000;
    private long elapsedMillis = 0;

    public UserLevelRemindDialog(Context context) {
        super(context);
        remindView = new UserLevelRemindView(context, this);
        this.setCanceledOnTouchOutside(true);
        this.setContentView(remindView);
    }

    public void showLevelUpdate(RoomUserLevelUpdate levelUpdate) {
        if (levelUpdate == null)
            return;

        this.show();

        this.durationMillis = levelUpdate.dt;
        remindView.showRemind(levelUpdate.level, levelUpdate.content, levelUpdate.level_url, levelUpdate.tp);
        // Clearing the old tick and zeroing the count restarts the timer when a new update arrives
        // while one is showing.
        handler.removeCallbacks(dismissTask);
        elapsedMillis = 0;
        handler.postDelayed(dismissTask, 1000);
    }

    @Override
    public void onRemind() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        remindView.cancelAnimations();
    }

    // 每秒累计一次，超过展示时长后关闭弹窗
    Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            elapsedMillis += 1000;
            // The test is strictly greater, so with dt = 3000 the ticks read 1000, 2000, 3000 and
            // the dialog closes on the fourth, about four seconds in.
            if (elapsedMillis > durationMillis) {
                handler.removeCallbacksAndMessages(null);
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };
}
