/*
 * Shows a countdown in a TextView as mm:ss and hides itself when it ends or is stopped.
 * startCountDown takes seconds, and a running timer restarts only when the new time differs from
 * the last ticked remaining time by 2 seconds or more. Each tick stores the remaining
 * milliseconds, which getCurrentTime exposes; detaching stops the timer.
 */
package com.quavatro.cyvozo.business.audio.eden.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.logger.IKLog;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 倒计时视图，以 mm:ss 显示剩余时间。
 */
@SuppressLint("AppCompatCustomView")
public class EdenCountDownView extends TextView {
    private CountDownTimer countDownTimer;
    private long remainingTime; // 毫秒为单位
    private SimpleDateFormat timeFormat;

    public EdenCountDownView(Context context) {
        super(context);
        initTimeFormat();
    }

    public EdenCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTimeFormat();
    }

    /**
     * 初始化时间格式
     */
    protected void initTimeFormat() {
        timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
    }

    /**
     * countTime is in seconds, e.g. 90 gives 90000 ms. If a timer is running with 89500 ms left,
     * the 500 ms difference is under 2000, so it keeps running unchanged.
     */
    public void startCountDown(long countTime) {
        long countDownTime = countTime * 1000;
        setVisibility(VISIBLE);
        // 与当前剩余时间相差不足2秒时不重新计时
        if (countDownTimer != null && Math.abs(countDownTime - remainingTime) < (2 * 1000)) {
            return;
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Ticks once per second; remainingTime changes only inside onTick.
        countDownTimer = new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = millisUntilFinished; // 更新剩余时间
                CharSequence countTime = formatTime(remainingTime);
                setText(countTime);
            }

            @Override
            public void onFinish() {
                // Cleared on finish so the next startCountDown always starts a new timer.
                countDownTimer = null;
                onCountDownFinished();
            }
        }.start();
    }

    public void stopCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Also clears the text and hides the view, but remainingTime keeps its last value for
        // getCurrentTime().
        onCountDownFinished();
    }

    public void onCountDownFinished() {
        IKLog.info("EdenCountDownView", "计时结束countTimeOver");
        setText("");
        setVisibility(GONE);
    }

    /**
     * Formats the absolute millisecond value as a time; only minutes and seconds are shown, so an
     * hour or more wraps, e.g. 3725000 ms shows 02:05.
     */
    private String formatTime(long millis) {
        long absoluteValue = Math.abs(millis);
        return timeFormat.format(absoluteValue);
    }

    public long getCurrentTime() {
        return remainingTime;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopCountDown();
    }
}
