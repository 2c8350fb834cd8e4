/*
 * Text button that counts down in whole seconds after a click and then returns to its idle label.
 * setTime builds the CountDownTimer, and performClick starts it only if one exists, disabling the
 * button until onFinish or resetCountDown restores the idle state.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.R;

public class InkeCountDownTextView extends TextView {
    private CountDownTimer timer;
    private String unpreparedText = "获取验证码";
    private int totalSeconds;

    public InkeCountDownTextView(Context context) {
        super(context);
        initView();
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public InkeCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setText(unpreparedText);
        setEnabled(true);
        setBackgroundResource(R.drawable.bg_btn_count_down);
    }

    public void setTime(int time) {
        totalSeconds = time;
        // time is in seconds and ticks arrive every second; each tick shows the whole seconds
        // left, so 5,400 ms remaining shows "5s".
        timer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setClickable(true);
                setBackgroundResource(R.drawable.bg_btn_count_down);
                setText(unpreparedText);
            }
        };
    }
    @Override
    public boolean performClick() {
        // Runs before super.performClick so the disabled state is in place before click listeners
        // run; without an earlier setTime only the click is delivered.
        startCountDown();
        return super.performClick();
    }

    private void startCountDown() {
        if (timer != null){
            setEnabled(false);
            setClickable(false);
            setBackgroundResource(R.drawable.btn_count_down_disable);
            timer.start();
        }
    }
    public void resetCountDown(){
        if(timer != null){
            timer.cancel();
            setText(unpreparedText);
            setEnabled(true);
            setClickable(true);
            setBackgroundResource(R.drawable.bg_btn_count_down);
            // The cancelled timer is replaced by rebuilding it from the stored duration.
            setTime(totalSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so it stops updating a view that has left the window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }

    public void setUnpreparedText(String unpreparedText) {
        // Null or empty text is ignored, keeping the previous label.
        if(!TextUtils.isEmpty(unpreparedText)){
            setText(unpreparedText);
            this.unpreparedText = unpreparedText;
        }
    }
}
