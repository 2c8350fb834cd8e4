/*
 * A TextView that shows a formatted count of remaining seconds and tells a listener when the count
 * reaches its end. setSecondAndCountDown cancels any running timer and clamps the length to at
 * least 5 seconds. It shows the full count at once, then starts a CountDownTimer that refreshes
 * the text every second. cancelCountDown stops the timer without notifying the listener.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.businessspecific.R;

/**
 * 邀请麦的倒计时
 */
@SuppressLint("AppCompatCustomView")
public class SocialLinkCountDownTextView extends TextView {

    private int seconds;

    private CountDownTimer countDownTimer;

    private OnCountDownFinishListener onCountDownListener;

    public SocialLinkCountDownTextView(Context context) {
        super(context);
    }

    public SocialLinkCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SocialLinkCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSecondAndCountDown(int seconds) {

        if (null != countDownTimer) {
            countDownTimer.cancel();
        }

        this.seconds = seconds;

        //倒计时最少5s
        if (this.seconds < 5) {
            // For example, 3, 0 or any negative value all become 5.
            this.seconds = 5;
        }

        // Shows the full count at once instead of waiting for the timer's first tick.
        setCountDownText(this.seconds);

        countDownTimer = new CountDownTimer(this.seconds * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // The cast applies to l before the division, so the truncated integer milliseconds
                // are divided; 4987 ms left shows 4.
                setCountDownText((int) l / 1000);
            }

            @Override
            public void onFinish() {
                // The listener is read when the timer finishes, so one set after starting is still
                // called.
                if (null != onCountDownListener) {
                    onCountDownListener.onCountDownFinish();
                }
            }
        };

        countDownTimer.start();

    }

    private void setCountDownText(int seconds){
        String  formatString =  getContext().getResources().getString(R.string.link_invite_count_down) ;
        setText(String.format(formatString,seconds));
    }

    public OnCountDownFinishListener getOnCountDownListener() {
        return onCountDownListener;
    }

    public void setOnCountDownListener(OnCountDownFinishListener onCountDownListener) {
        this.onCountDownListener = onCountDownListener;
    }

    //取消倒计时
    public void cancelCountDown() {
        // The field is cleared, so a repeated cancel does nothing; onCountDownFinish is not called
        // for a cancelled count.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }


    public interface OnCountDownFinishListener {
        void onCountDownFinish();
    }
}
