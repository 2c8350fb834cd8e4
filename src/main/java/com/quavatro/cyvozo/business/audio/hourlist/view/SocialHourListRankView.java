/*
 * Shows an hourly rank badge with a minutes and seconds countdown and a rank list that can be
 * opened. bindRank hands the server's remaining seconds to startCountDown and the rank data to the
 * list view. Each tick stores its time in remainingMillis, and later binds compare against it so a
 * timer already close to the server value is not restarted. The list view reports when it opens or
 * closes, and the badge then hides or shows its bottom icon and changes its width. reset stops the
 * timer and clears the list.
 */
package com.quavatro.cyvozo.business.audio.hourlist.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRank;
import com.quavatro.cyvozo.business.audio.hourlist.entity.SocialHourListRankItem;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class SocialHourListRankView extends CustomBaseViewLinear implements View.OnClickListener {

    private Callback2 callback;

    private View bottomIcon;
    private CountDownTimer countDownTimer;
    private TextView minuteText;
    private SocialHourListRankListView listView;
    private TextView secondText;
    private SimpleDateFormat timeFormat;
    /**
     * Time left at the last tick, or -1 when no timer has ticked since construction or reset;
     * while it is -1 the skip check in startCountDown cannot match, so the next bind always starts
     * a timer.
     */
    private long remainingMillis = -1;

    public SocialHourListRankView(Context context) {
        super(context);
    }

    public SocialHourListRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialHourListRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.layout_social_hour_list_rank;
    }

    @Override
    protected void initViews() {
        // A tap anywhere on the badge reaches onClick, which opens the list.
        setOnClickListener(this);
        minuteText = findViewById(R.id.social_hour_List_rank_minute);
        secondText = findViewById(R.id.social_hour_List_rank_second);
        bottomIcon = findViewById(R.id.social_hour_list_rank_bottom_icon);
        listView = findViewById(R.id.social_hour_list_rank_list);
        listView.setCallback(new SocialHourListRankListView.RankListCallback() {
            @Override
            public void onRankItemClick(SocialHourListRankItem item) {
                IKLog.info("SocialHourListRankView", "gotoOtherRoom: ");
                if (callback != null) {
                    callback.onItemClick(item);
                }
            }

            @Override
            public void onVisibilityChanged(boolean isShowing) {
                if (bottomIcon != null) {
                    // The icon is visible only while the list is collapsed.
                    bottomIcon.setVisibility(isShowing ? View.GONE : View.VISIBLE);
                }

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    // An open list widens the badge to 138dp and a collapsed list narrows it to
                    // 108dp, converted to pixels for this screen.
                    layoutParams.width = DensityUtils.dpToPx(isShowing ? getContext() : getContext(), isShowing ? 138.0F : 108.0F);
                    // Editing the params object in place does not trigger a layout pass by itself,
                    // so the new width only applies after requestLayout.
                    requestLayout();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (listView != null && !listView.isShowing()) {
            listView.show();
        }
    }

    private void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void startCountDown(long remaining_count) {

        // onFinish hides the badge with GONE, so every new countdown has to make it visible again.
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }

        // end_countdown arrives in seconds, while CountDownTimer works in milliseconds.
        long countDownMillis = remaining_count * 1000;
        // Skips a restart when the server value is within 2 s of the running timer: with 59,400 ms
        // left, a bind of 60 gives a 600 ms gap and the timer keeps running, while a bind of 50
        // gives a 9,400 ms gap and restarts it.
        if (Math.abs(countDownMillis - remainingMillis) < 2000 && remainingMillis >= 0) {
            return;
        }
        // Only one timer may run, otherwise two timers would write into the same text views.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = new CountDownTimer(countDownMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                // formatTime returns mm:ss, so index 0 holds minutes and index 1 holds seconds.
                String[] timeStrArr = formatTime(remainingMillis).split(":");
                if (timeStrArr.length > 1) {
                    minuteText.setText(timeStrArr[0]);
                    secondText.setText(timeStrArr[1]);
                }
            }

            public void onFinish() {
                setVisibility(GONE);
            }
        };

        countDownTimer.start();
    }

    /**
     * Stops the timer and clears remainingMillis, so the next bind always restarts it.
     */
    public void reset() {
        cancelCountDown();
        remainingMillis = -1;
        if (listView != null) {
            listView.reset();
        }
    }

    /**
     * Closes the list only when it is open, matching onClick, which opens it only when it is
     * closed.
     */
    public void collapseList() {
        if (listView != null && listView.isShowing()) {
            listView.hide();
        }
    }

    // 毫秒转换为 mm：ss
    public String formatTime(long millis) {
        // The formatter is built on first use and then reused on every tick.
        if (timeFormat == null) {
            timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
            // A whole-hour offset leaves the minute and second fields of a duration unchanged.
            TimeZone timeZone = TimeZone.getTimeZone("ETC/GMT-8");
            timeFormat.setTimeZone(timeZone);
        }

        // The value is formatted as an instant after the epoch, so only minutes and seconds within
        // an hour show: 125,000 ms gives 02:05, and 3,725,000 ms also gives 02:05. Math.abs makes
        // a negative input format like its magnitude.
        return timeFormat.format(Math.abs(millis));
    }


    public void bindRank(SocialHourListRank data, String closeTips) {
        // A null rank leaves the running timer and the list as they were.
        if (data == null) {
            return;
        }
        startCountDown(data.end_countdown);

        if (listView != null) {
            listView.setSocialHourListRank(data, closeTips);
        }
    }

    /**
     * Tells the owner when an entry in the rank list is tapped.
     */
    public interface Callback2 {
        void onItemClick(SocialHourListRankItem item);
    }
}
