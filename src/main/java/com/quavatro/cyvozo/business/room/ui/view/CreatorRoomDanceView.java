/*
 * Counts a dance down once per second from a given number of seconds and shows the time as mm:ss.
 * startDance splits the total into minutes and seconds, turns RoomFlags on and starts a
 * single-thread scheduler whose task posts a message to DanceHandler every 1000 ms, beginning at
 * once. The handler calls tick, which updates the label and, at zero, reports onCountdownEnd to
 * the listener. stopDance turns RoomFlags off and shuts the scheduler down, while the stop button
 * only forwards onStopClick.
 */
package com.quavatro.cyvozo.business.room.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.room.camera.RoomFlags;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CreatorRoomDanceView extends CustomBaseViewLinear {

    private LinearLayout stopContainer;
    private TextView countDownText;

    private ScheduledExecutorService scheduler;
    // 使用handler，可保证countDownText在主线程更新，不会出现线程安全问题
    private DanceHandler handler = new DanceHandler(this);

    /**
     * Default 3:00; setCountdown overwrites both values before each run.
     */
    private int minutes = 3;
    private int seconds = 0;

    private DanceClickListener listener;

    public interface DanceClickListener {
        void onStopClick();

        void onCountdownEnd();
    }

    public void setOnDanceViewClickListener(DanceClickListener listener) {
        this.listener = listener;
    }

    private static class DanceHandler extends Handler {

        /**
         * A weak reference, so a pending message does not keep a discarded view alive; messages
         * that arrive after the view is collected are dropped.
         */
        private final WeakReference<CreatorRoomDanceView> owner;

        public DanceHandler(CreatorRoomDanceView creatorRoomDanceView) {
            owner = new WeakReference<>(creatorRoomDanceView);
        }

        @Override public void handleMessage(final Message msg) {
            IKLog.info("CreatorRoomDanceView", "handleMessage: " + msg.what);
            CreatorRoomDanceView danceView = owner.get();
            if (danceView != null) {
                danceView.tick();
            }
        }
    }

    public CreatorRoomDanceView(Context context) {
        super(context);
    }

    public CreatorRoomDanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override protected int getLayoutId() {
        return R.layout.creator_room_dance;
    }

    @Override protected void initViews() {
        stopContainer = (LinearLayout) findViewById(R.id.dance_stop_container);
        countDownText = (TextView) findViewById(R.id.dance_count_down_tv);

        stopContainer.setOnClickListener(this::onStopClicked);
    }

    private void onStopClicked(View view) {
        if (listener != null) {
            listener.onStopClick();
        }
    }

    /**
     * Because the first scheduled run has no delay, the label first shows one second less than the
     * start value: from 2:05 the first tick writes 02:04. When seconds is 0 and minutes is not, a
     * minute is borrowed, so 1:00 becomes 00:59; with minutes at 0 only seconds fall. Single
     * digits get a leading 0, and minutes of 10 or more are written as they are.
     */
    public void tick() {
        // Zero is not decremented further; each tick at 0:00 writes 00:00 and notifies the
        // listener for as long as the scheduler keeps running.
        if (minutes == 0 && seconds == 0) {
            countDownText.setText("00:00");
            if (listener != null) {
                listener.onCountdownEnd();
            }
            // 跳舞动作结束
        } else if (minutes != 0) {
            if (seconds == 0) {
                seconds = 59;
                minutes -= 1;
                if (minutes >= 10) {
                    countDownText.setText(minutes + ":" + seconds);
                } else {
                    countDownText.setText("0" + minutes + ":" + seconds);
                }
            } else {
                seconds -= 1;
                if (seconds >= 10) {
                    if (minutes >= 10) {
                        countDownText.setText(minutes + ":" + seconds);
                    } else {
                        countDownText.setText("0" + minutes + ":" + seconds);
                    }
                } else {
                    if (minutes >= 10) {
                        countDownText.setText(minutes + ":0" + seconds);
                    } else {
                        countDownText.setText("0" + minutes + ":0" + seconds);
                    }
                }
            }
        } else {
            seconds -= 1;
            if (seconds >= 10) {
                countDownText.setText("0" + minutes + ":" + seconds);
            } else {
                countDownText.setText("0" + minutes + ":0" + seconds);
            }
        }
    }

    public void startDance(int seconds) {
        IKLog.info("CreatorRoomDanceView", "startDance seconds : " + seconds);
        // The countdown must be set before the scheduler starts, because its first tick runs
        // immediately and reads minutes and seconds.
        setCountdown(seconds);
        RoomFlags.getInstance().setEnabled(true);
        startScheduler();
    }

    public void stopDance() {
        RoomFlags.getInstance().setEnabled(false);
        cancelScheduler();
    }

    private void cancelScheduler() {
        if (scheduler != null) {
            // shutdownNow cancels the periodic task; a null scheduler means none has been started
            // yet.
            scheduler.shutdownNow();
        }
    }

    /**
     * Non-positive totals fall back to 3:00. Example: 125 gives minutes = floor(125 / 60.0) = 2
     * and seconds = 125 % 60 = 5, while 600 gives 10:00.
     */
    private void setCountdown(int totalSeconds) {
        if (totalSeconds <= 0) {
            minutes = 3;
            seconds = 0;
        } else {
            minutes = (int) Math.floor(totalSeconds / 60.0D);
            seconds = totalSeconds % 60;
        }
    }

    private void startScheduler() {
        IKLog.info("CreatorRoomDanceView", "scheduledExecutorService: ");
        // Every start creates a new executor; any previous one is shut down first so only one
        // tick arrives each second.
        cancelScheduler();
        scheduler = new ScheduledThreadPoolExecutor(1);
        scheduler.scheduleAtFixedRate(
                () -> postTick(),
                0,
                1000,
                TimeUnit.MILLISECONDS);
    }

    /**
     * Runs on the scheduler thread and only sends the message; tick itself runs from handleMessage
     * on the handler's looper.
     */
    private void postTick() {
        final Message msg = handler.obtainMessage();
        handler.sendMessage(msg);
    }
}
