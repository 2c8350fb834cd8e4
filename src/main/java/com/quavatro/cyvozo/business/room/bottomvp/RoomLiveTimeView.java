/*
 * Shows an elapsed live-time clock that counts up one second at a time. start cancels any pending
 * tick and posts a runnable on the view's own queue. Each run of the runnable adds 1000 ms,
 * formats the total with AppUtils2.formatClock, shows it and posts itself again. stop removes the
 * pending tick. reset also zeroes the total and brings back the placeholder text. Detaching from
 * the window stops the ticks.
 */
package com.quavatro.cyvozo.business.room.bottomvp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;

public class RoomLiveTimeView extends CustomBaseViewLinear {
    private long elapsedMillis = 0;
    private String timeText = "";
    private TextView timeView;
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // The total comes from counting ticks rather than reading a clock, so after three
            // ticks it is 3000 ms.
            elapsedMillis += 1000;
            timeText = AppUtils2.formatClock(elapsedMillis);
            timeView.setText(timeText);
            scheduleTick();
        }
    };

    public RoomLiveTimeView(Context context) {
        super(context);
    }

    public RoomLiveTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.room_creator_live_time_view;
    }

    @Override
    protected void initViews() {
        timeView = (TextView) findViewById(R.id.tv_live_time);
        // The placeholder string stays until the first tick, one second after start.
        timeView.setText(R.string.creator_room_live_time);
    }

    /**
     * start keeps the current elapsedMillis, so call reset first to count from zero.
     */
    public void start() {
        if (tickRunnable != null) {
            // tickRunnable is set once and never cleared, so this always cancels first, which
            // keeps repeated start calls from running two chains of ticks.
            stop();
        }
        scheduleTick();
    }

    public void reset() {
        elapsedMillis = 0;
        timeText = "";
        if (tickRunnable != null) {
            stop();
        }
        if (timeView != null) {
            timeView.setText(R.string.creator_room_live_time);
        }
    }

    public void stop() {
        removeCallbacks(tickRunnable);
    }

    private void scheduleTick() {
        postDelayed(tickRunnable, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, the runnable would keep posting itself after the view leaves the window.
        stop();
    }
}
