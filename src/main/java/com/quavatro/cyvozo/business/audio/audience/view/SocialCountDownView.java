package com.quavatro.cyvozo.business.audio.audience.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * A seat's countdown: a clock icon and the remaining time as mm:ss on its background; the given
 * action runs when the time is up.
 */
@SuppressLint("AppCompatCustomView")
public class SocialCountDownView extends TextView {

    private CountDownTimer countDownTimer;

    public SocialCountDownView(Context context) {
        this(context, null);
    }

    public SocialCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setClockIcon(int drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
    }

    public void setColor(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    /** Counts millis down in whole seconds, then runs onFinish. */
    public void start(long millis, Runnable onFinish) {
        cancel();
        setText(format(millis));
        countDownTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                setText(format(0));
                if (onFinish != null) {
                    onFinish.run();
                }
            }
        }.start();
    }

    public void cancel() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
