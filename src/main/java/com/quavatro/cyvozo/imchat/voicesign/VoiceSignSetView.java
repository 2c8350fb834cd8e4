/*
 * Voice player whose time label counts down the seconds while its voice plays. setData takes a
 * whole-second length that is shown as a count followed by two apostrophes. When the manager
 * reports this URL's duration, an Rx interval ticks count + 1 times with a period of duration /
 * count, so the countdown spans the real audio length. showIdle, stopPlaying and detaching cancel
 * the ticking, and the idle paths restore the full length in the label.
 */
package com.quavatro.cyvozo.imchat.voicesign;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.imchat.R;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class VoiceSignSetView extends VoiceSignView {
    private SimpleDraweeView animView;
    private ImageView animHolder;
    private ImageView playButton;
    private TextView timeText;

    /**
     * Holds the running countdown, so a new one can cancel the old one and idle or detach can stop
     * it.
     */
    private Subscription tickSubscription;

    /**
     * Whole seconds given to setData; it is both the countdown start and the value the label
     * returns to.
     */
    private int count;
    /**
     * Used only to log the gap between ticks.
     */
    long lastTickTime = 0;
    public VoiceSignSetView(Context context) {
        super(context);
    }

    public VoiceSignSetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VoiceSignSetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayout() {
        return R.layout.voice_sign_set_layout;
    }

    @Override
    public void initViews() {
        animView = (SimpleDraweeView) findViewById(R.id.voice_sign_set_play_animation);
        animHolder = (ImageView) findViewById(R.id.voice_sign_set_play_animation_holder);
        playButton = (ImageView) findViewById(R.id.voice_sign_set_play_btn);
        timeText = (TextView) findViewById(R.id.voice_sign_set_play_tv);

        setOnClickListener(this);
    }

    public void setData(String url, int timestamp, String uid) {
        // The base length becomes, for example, 15'' for 15; base setData also refreshes the idle
        // or playing look.
        super.setData(url, timestamp + "''", uid);
        timeText.setText(length);
        count = timestamp;
        IKLog.info("voicesign:mCount:" + count);
    }

    @Override
    public void showIdle() {
        playButton.setImageResource(R.drawable.voice_sign_feed_play_icon);
        animHolder.setVisibility(View.VISIBLE);
        animView.setVisibility(View.GONE);

        playing = false;
        // Cancelling first stops a pending tick from writing over the reset label.
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        if (timeText != null) {
            timeText.setText(count + "''");
        }
    }

    @Override
    public void showPlaying() {
        playing = true;
        playButton.setImageResource(R.drawable.voice_sign_feed_stop_icon);
        animHolder.setVisibility(View.GONE);
        animView.setVisibility(View.VISIBLE);
        loadAnimation(animView, "res://com.quavatro.cyvozo/" + R.drawable.voice_sign_set_ani);
    }

    @Override
    public void startPlaying() {
        // This clears the audible URL, so the same voice restarts on every tap.
        VoiceSignManager.getInstance().stop3();
        boolean bPlay = VoiceSignManager.getInstance().play(url);
        VoiceSignManager.getInstance().setMode(position);
        if (bPlay) {
            showPlaying();
        }
    }

    @Override
    public void stopPlaying() {
        VoiceSignManager.getInstance().stop3();
        showIdle();
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        if (timeText != null) {
            timeText.setText(count + "''");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The super call removes this view from the manager, and cancelling stops ticks aimed at a
        // detached view.
        super.onDetachedFromWindow();
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
    }

    @Override
    public void onDurationReady(String cueUrl, int duration) {
        // Notices for other URLs are ignored, and count must be positive because it divides the
        // duration below.
        if (TextUtils.isEmpty(cueUrl) || !cueUrl.equals(url) || count <= 0) {
            return;
        }

        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
        }
        lastTickTime = System.currentTimeMillis();
        int inv = 1000;
        if (duration > 0) {
            // Integer division: for example, duration 15300 and count 15 give a period of 1020 ms.
            // A non-positive duration keeps 1000 ms.
            inv = duration / count;
        }

        IKLog.info("voicesign:==============:period:" + inv);
        IKLog.verbose("voicesign:now start:" + lastTickTime);
        // counts the shown seconds down while the voice plays
        tickSubscription = Observable.interval(0L, inv, TimeUnit.MILLISECONDS)
                .take(count + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e.fillInStackTrace() != null) {
                            e.printStackTrace();
                        }
                        if (timeText != null) {
                            // After an error the label goes back to the full length.
                            timeText.setText(count + "''");
                        }
                    }

                    public void onTick(Long tick) {
                        if (timeText == null) {
                            return;
                        }
                        long now = System.currentTimeMillis();
                        IKLog.verbose("voicesign:now tick:" + (now - lastTickTime));
                        lastTickTime = now;
                        int current = count - tick.intValue();
                        IKLog.verbose("voicesign:current:" + current);
                        // Zero is never shown; the label stays at 1'' until showIdle resets it.
                        if (current == 0) {
                            IKLog.info("voicesign:current=0");
                        } else {
                            timeText.setText(current + "''");
                        }
                    }

                    @Override
                    public void onNext(Object aLong) {
                        // Interval emits Long values, so the cast always holds.
                        onTick((Long) aLong);
                    }
                });
    }
}
