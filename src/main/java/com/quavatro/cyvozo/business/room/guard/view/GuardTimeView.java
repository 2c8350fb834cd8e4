/*
 * Renders a repeating countdown as day, hour, minute and second numbers, each followed by a
 * one-character unit, with the numbers large and purple and the units small and grey. setTime sets
 * the remaining seconds and starts an RxJava interval that each second posts message 1 to a
 * main-looper handler. Each message lowers the count by one and redraws; when the count reaches
 * zero, it wraps to seven days instead of stopping. Detaching from the window stops the interval.
 */
package com.quavatro.cyvozo.business.room.guard.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.logger.IKLog;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;

@SuppressLint("AppCompatCustomView")
public class GuardTimeView extends TextView {

    private Subscription timerSubscription;
    /**
     * Seconds left; 604800 is seven full days.
     */
    private int remainSeconds;

    private TickHandler handler;


    /**
     * Weak reference, so a queued tick neither keeps a detached view alive nor runs after the view
     * is collected.
     */
    private static class TickHandler extends Handler {

        private WeakReference<GuardTimeView> viewRef;

        public TickHandler(Looper looper, GuardTimeView view) {
            super(looper);
            this.viewRef = new WeakReference<GuardTimeView>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            GuardTimeView guardTimeView = viewRef.get();

            int i = msg.what;
            if (i == 1) {
                guardTimeView.tick();
            }
            super.handleMessage(msg);
        }
    }


    public GuardTimeView(Context context) {
        super(context);
        init();
    }

    public GuardTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        handler = new TickHandler(Looper.getMainLooper(), this);
    }


    public void setTime(int time) {
        // Zero means a full seven-day cycle. Otherwise the seconds are split into parts; for
        // example, 90061 gives 1 day, 1 hour, 1 minute and 1 second.
        if (time == 0) {
            remainSeconds = 60 * 60 * 24 * 7;
            setTimeText(7, 0, 0, 0);
        } else {
            remainSeconds = time;
            setTimeText(remainSeconds / (60 * 60 * 24), remainSeconds % (60 * 60 * 24) / (60 * 60), remainSeconds % (60 * 60) / 60, remainSeconds % 60);
        }
        // The interval has no initial delay, so the first tick shows one second less almost at
        // once.
        startTimer();
    }


    private void setTimeText(int day, int hour, int minute, int second) {
        SpannableStringBuilder builder = new SpannableStringBuilder("");

        String dayS = String.valueOf(day);
        appendUnit(builder, dayS, "天");
        String hourS = String.valueOf(hour);
        appendUnit(builder, hourS, "时");
        String MinuteS = String.valueOf(minute);
        appendUnit(builder, MinuteS, "分");
        String SecondS = String.valueOf(second);
        appendUnit(builder, SecondS, "秒");

        setText(builder);
    }


    private void appendUnit(SpannableStringBuilder builder, String number, String unit) {
        builder.append(number);

        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#AD1BFF"));
        // Sizes are in dp because the second argument is true; the number spans cover only the
        // characters just appended.
        final AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(18, true);
        builder.setSpan(span, builder.length() - number.length(), builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(textSizeSpan, builder.length() - number.length(), builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        ForegroundColorSpan span1 = new ForegroundColorSpan(Color.parseColor("#FF666666"));
        final AbsoluteSizeSpan textSizeSpan1 = new AbsoluteSizeSpan(12, true);
        builder.append(unit);
        // Units are single characters, so the unit spans cover only the last character.
        builder.setSpan(span1, builder.length() - 1, builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.setSpan(textSizeSpan1, builder.length() - 1, builder.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
    }


    private void startTimer() {
        IKLog.verbose("GuardTimeView" + "startTimer: ");
        try {
            // Stopping first keeps repeated setTime calls from stacking intervals.
            stopTimer();
            // The interval emits off the main thread by default, so it only posts a message and
            // the handler updates the text.
            timerSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onTick((Long) o);
                }

                public void onTick(Long aLong) {
                    handler.sendEmptyMessage(1);
                }
            });

        } catch (Exception e) {
            IKLog.errorWithThrowable(e, "startUpdateTabsTimer 发生异常");
        }
    }


    private void stopTimer() {
        IKLog.verbose("GuardTimeView" + "stopTimer: ");
        try {
            // Clearing queued messages as well keeps ticks already posted from changing the text
            // after a stop.
            handler.removeCallbacksAndMessages(null);
            if (null != timerSubscription && !timerSubscription.isUnsubscribed()) {
                timerSubscription.unsubscribe();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void tick() {
        // Wraps to seven days instead of ending, so the display never goes below zero.
        if (remainSeconds == 0) {
            remainSeconds = 60 * 60 * 24 * 7;
            setTimeText(7, 0, 0, 0);

        } else {
            remainSeconds -= 1;
            setTimeText(remainSeconds / (60 * 60 * 24), remainSeconds % (60 * 60 * 24) / (60 * 60), remainSeconds % (60 * 60) / 60, remainSeconds % 60);

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nothing restarts the interval on reattach; a new setTime call starts it again.
        stopTimer();
    }
}
