/*
 * TextView for an mm:ss countdown that holds elapsed and remaining second counts and a timer
 * subscription. reset zeroes both counts, clears and hides the text, and unsubscribes any live
 * timer. reset also runs automatically when the view leaves the window.
 */
package com.quavatro.cyvozo.business.social.room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import rx.Subscription;

@SuppressLint("AppCompatCustomView")
public class SocialLinkCountDownView extends TextView {
    private int elapsedSeconds;
    private int remainingSeconds;
    private Subscription timerSubscription;
    private SimpleDateFormat timeFormat;

    public SocialLinkCountDownView(Context context) {
        super(context);
        this.initFormat();
    }

    public SocialLinkCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initFormat();
    }

    protected void initFormat() {
        // Locale.US keeps the digits ASCII whatever the device locale; the fixed zone below keeps
        // formatting independent of the device's zone.
        this.timeFormat = new SimpleDateFormat("mm:ss", Locale.US);
        this.timeFormat.setTimeZone(TimeZone.getTimeZone("ETC/GMT-8"));
    }

    public void reset() {
        this.elapsedSeconds = 0;
        this.remainingSeconds = 0;
        this.hide();
        // The check lets reset run before any timer exists or after it has ended; the field is
        // cleared afterward either way.
        if(this.timerSubscription != null && !this.timerSubscription.isUnsubscribed()) {
            this.timerSubscription.unsubscribe();
        }

        this.timerSubscription = null;
    }

    public void hide() {
        this.setText("");
        this.setVisibility(View.GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window unsubscribes the timer and hides the view.
        this.reset();
    }
}
