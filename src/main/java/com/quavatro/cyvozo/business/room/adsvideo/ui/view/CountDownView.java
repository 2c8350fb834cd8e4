/*
 * Shows a three-second countdown inside a dialog and, when it reaches zero, dismisses the dialog
 * and hands the task to the room fragment of the hosting activity. The constructor inflates the
 * layout and posts the first tick at once. Each tick shows the current number, decrements it and
 * reposts itself one second later. The text therefore reads 3, 2, 1, and the finishing branch runs
 * on the fourth tick, about three seconds after construction.
 */
package com.quavatro.cyvozo.business.room.adsvideo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.fragment.RoomFragmentView;
import com.quavatro.cyvozo.businessspecific.R;

public class CountDownView extends FrameLayout {

    public CountDownView(Context context, Dialog dialog, LiveAdsListEntity.TasksBean task) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        this.task = task;

        LayoutInflater.from(context).inflate(R.layout.video_ads_dialog_count_down,
                this, true);

        findViews();

        handler.postDelayed(timerRunnable, 0);
    }

    private LiveAdsListEntity.TasksBean task;
    private Context context;
    private Dialog dialog;
    private TextView countdownText;

    private Handler handler;
    /**
     * Seconds left: the number shown at the next tick and the value tested against zero.
     */
    private int time = 3;

    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    {
        // Instance initializers run before the constructor body, so the handler already exists
        // when the constructor posts the first tick. The no-argument Handler binds to the Looper
        // of the constructing thread.
        handler = new Handler();
    }

    private void findViews() {
        countdownText = findViewById(R.id.tv_countdown);
    }

    /**
     * 每秒倒计时，结束后关闭弹窗并通知房间
     */
    private void tick() {
        // Only a host that is a RoomActivity or a CreateRoomActivity with a non-null fragment is
        // told about the task; any other context only gets the dismiss and the release.
        if (time <= 0) {

            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            //通知房间界面
            if (context instanceof RoomActivity) {
                RoomFragmentView roomBaseFragment = ((RoomActivity) context).getRoomBaseFragment();
                if (roomBaseFragment != null) {
                    roomBaseFragment.onAdTask(task);
                }
            } else if (context instanceof CreateRoomActivity) {
                RoomFragmentView roomBaseFragment = ((CreateRoomActivity) context).getRoomBaseFragment();
                if (roomBaseFragment != null) {
                    roomBaseFragment.onAdTask(task);
                }
            }
            // Drops any pending tick and the handler, so the countdown cannot fire again.
            release();
            return;
        }
        countdownText.setText(time + "");
        time--;
        handler.postDelayed(timerRunnable, 1000);
    }

    /**
     * Public so callers can stop the countdown before it finishes. A second call finds handler
     * null and does nothing.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacks(timerRunnable);
            this.handler = null;
        }
    }
}
