package com.quavatro.cyvozo.business.audio.club.fight.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.widget.CustomBaseViewFrameLayout;
import com.quavatro.cyvozo.business.audio.club.fight.entity.PropBaseData;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;

/**
 * A prop in use on one side of the melee: its icon, the share of its time passed and the seconds
 * left. One pendant stands per prop (gift id) and side.
 */
public class ClubMeleePropPendantView extends CustomBaseViewFrameLayout {
    private SimpleDraweeView iconView;
    private ProgressBar progressBar;
    private TextView timeText;
    private PropBaseData data;
    private CountDownTimer timer;

    public ClubMeleePropPendantView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.club_melee_prop_pendant;
    }

    @Override
    protected void initViews() {
        iconView = (SimpleDraweeView) findViewById(R.id.melee_prop_icon);
        progressBar = (ProgressBar) findViewById(R.id.melee_prop_progress);
        timeText = (TextView) findViewById(R.id.melee_prop_time);
    }

    public void setMeleePropData(PropBaseData data) {
        this.data = data;
        ImageLoader2.loadImage(data.icon, iconView);
    }

    public int getPropTag() {
        return data == null ? 0 : data.gift_id;
    }

    /** The share of the prop's time passed, in percent. */
    public void setPassedProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /** Counts the time left down, moving the progress on to 100; onEnd runs when it is over. */
    public void startCountDown(long millis, long interval, Runnable onEnd) {
        if (timer != null) {
            timer.cancel();
        }
        final int startProgress = progressBar.getProgress();
        timer = new CountDownTimer(millis, interval) {
            @Override
            public void onTick(long left) {
                timeText.setText(String.valueOf((left + 999) / 1000));
                progressBar.setProgress(100 - (int) ((100 - startProgress) * left / Math.max(millis, 1)));
            }

            @Override
            public void onFinish() {
                progressBar.setProgress(100);
                timeText.setText("");
                onEnd.run();
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            timer.cancel();
        }
    }
}
