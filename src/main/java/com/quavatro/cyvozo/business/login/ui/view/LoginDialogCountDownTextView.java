/*
 * A TextView that acts as a send-code button with a per-second countdown. setTime builds a
 * CountDownTimer that shows the remaining whole seconds. A click disables the view and starts that
 * timer, and onFinish restores enabled, clickable and empty text. setTime must be called first,
 * because until the timer exists a click starts nothing. resetCountDown cancels the timer and
 * rebuilds it with the stored seconds, and detaching from the window cancels it.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LoginDialogCountDownTextView extends AppCompatTextView {
    private CountDownTimer countDownTimer;
    /**
     * Stored so that resetCountDown can rebuild a timer with the same duration.
     */
    private int countDownSeconds;

    public LoginDialogCountDownTextView(Context context) {
        super(context);
        resetState();
    }

    public LoginDialogCountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        resetState();
    }

    public LoginDialogCountDownTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        resetState();
    }

    private void resetState() {
        setText("");
        setEnabled(true);
    }

    public void setTime(int seconds) {
        this.countDownSeconds = seconds;
        // The product is an int, so 60 gives 60000 ms with 1000 ms ticks; seconds above about 2.1
        // million overflow it.
        this.countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            @SuppressLint("")
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows "59".
                LoginDialogCountDownTextView.this.setText((millisUntilFinished / 1000) + "");
            }

            @Override
            public void onFinish() {
                LoginDialogCountDownTextView.this.setEnabled(true);
                LoginDialogCountDownTextView.this.setClickable(true);
                LoginDialogCountDownTextView.this.setText("");
            }
        };
    }

    @Override
    public boolean performClick() {
        // The countdown starts before the click listeners run, so they already see the view
        // disabled.
        startCountDown();
        return super.performClick();
    }

    private void startCountDown() {
        if (countDownTimer != null) {
            setEnabled(false);
            setClickable(false);
            countDownTimer.start();
        }
    }

    public void resetCountDown() {
        if (countDownTimer != null) {
            // The timer is cancelled and then recreated, so the next click runs a full fresh
            // countdown.
            countDownTimer.cancel();
            setText("");
            setEnabled(true);
            setClickable(true);
            setTime(countDownSeconds);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops pending ticks from setting text on a view that has left the window.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }

        super.onDetachedFromWindow();
    }
}
