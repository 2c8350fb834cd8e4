/*
 * Plays queued room-entry banners one at a time: each message's first content segment is shown in
 * a text view, and its container gets a gradient background, slides in from the left, then fades
 * out. The showing flag serializes playback. When an effect ends or a message is unusable, handler
 * message 1 calls showNextMessage for the next queued item. TickHandler and EffectEndListener hold
 * the view weakly.
 */
package com.quavatro.cyvozo.business.fmroom.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.entity.PublicMessageContentSegment;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.entity.EnterRoomMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 执行飘屏动画
 */
public class FmEnterRoomEffectsView extends CustomBaseViewLinear {
    private TextView contentView;
    private View container;

    private int containerWidth;
    /**
     * Messages waiting to play; enqueue adds to it and showNextMessage takes one at a time.
     */
    private final ConcurrentLinkedQueue<EnterRoomMessage> pendingMessages = new ConcurrentLinkedQueue<>();
    private Handler handler = new TickHandler(this);

    public FmEnterRoomEffectsView(Context context) {
        super(context);
    }

    public FmEnterRoomEffectsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fm_enter_room_effects;
    }

    @Override
    protected void initViews() {
        container = findViewById(R.id.lay_container);
        contentView = (TextView) findViewById(R.id.tv_content);
    }

    /**
     * Plays at once if nothing is showing; otherwise the message waits until the current effect
     * ends.
     */
    public void enqueue(EnterRoomMessage msg) {
        if (msg == null)
            return;
        pendingMessages.add(msg);
        showNextMessage();
    }

    private static class TickHandler extends Handler {
        private WeakReference<FmEnterRoomEffectsView> owner;

        TickHandler(FmEnterRoomEffectsView owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            FmEnterRoomEffectsView view = owner.get();
            if (view == null)
                return;
            if (msg.what == 1) {
                view.onHandlerTick();
            }
            super.handleMessage(msg);
        }
    }

    private void onHandlerTick() {
        showNextMessage();
    }

    /**
     * True from showMessage until the effect ends or the message is skipped; each entry point
     * returns early while it is set.
     */
    private boolean showing = false;

    private void showNextMessage() {
        if (showing)
            return;

        if (!pendingMessages.isEmpty()) {
            EnterRoomMessage msg = pendingMessages.poll();
            // poll can return null if another consumer emptied the queue after the isEmpty check;
            // a retry tick is scheduled instead.
            if (msg == null) {
                handler.removeMessages(1);
                handler.sendEmptyMessage(1);
                return;
            }
            showMessage(msg);
        }
    }

    private void showMessage(EnterRoomMessage msg) {
        if (showing)
            return;

        showing = true;

        // Messages without a first segment, or whose first segment has empty text, are skipped;
        // skipToNext clears showing so the next one can run.
        if (msg.contentSegments == null || msg.contentSegments.length < 1) {
            skipToNext();
            return;
        }

        PublicMessageContentSegment contentSegment = msg.contentSegments[0];
        if (contentSegment == null || TextUtils.isEmpty(contentSegment.text)) {
            skipToNext();
            return;
        }

        contentView.setText(contentSegment.text);
        contentView.setTextColor(contentSegment.textColor);
        contentView.setClickable(false);

        ArrayList<String> bgColor = contentSegment.bg_gradual;
        // An empty bg_gradual falls back to the default pair, fully transparent to translucent
        // white.
        if (CollectionUtils.isEmpty(contentSegment.bg_gradual)) {
            bgColor = getDefaultBgColor();
        }
        applyGradientBackground(container, bgColor);

        measureContainer();

        animateIn();
    }

    private ArrayList<String> getDefaultBgColor() {
        ArrayList<String> bgColor = new ArrayList<>();
        bgColor.add("#00000000");
        bgColor.add("#33FFFFFF");
        return bgColor;
    }

    private void applyGradientBackground(View container, ArrayList<String> bgColor) {
        if (bgColor == null || bgColor.size() < 1) {
            return;
        }
        // The container's background must already be a GradientDrawable; with no background, no
        // colors are applied.
        GradientDrawable gradientDrawable = (GradientDrawable) container.getBackground();
        if (gradientDrawable == null) {
            return;
        }
        try {
            int[] colors = new int[bgColor.size()];
            for (int i = 0; i < colors.length; i++) {
                // Color.parseColor throws on a malformed string; the catch then leaves the
                // previous background as it was.
                colors[i] = Color.parseColor(bgColor.get(i));
            }

            // Two or more colors make a left-to-right gradient; a single color gives a solid fill.
            if (colors.length > 1) {
                gradientDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                gradientDrawable.setColors(colors);
            } else {
                gradientDrawable.setColor(colors[0]);
            }
            gradientDrawable.setAlpha(255);
            container.setBackground(gradientDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void measureContainer() {
        // measure(0, 0) passes UNSPECIFIED specs, so the container reports the width its content
        // wants; that width becomes the slide-in offset.
        measure(0, 0);
        containerWidth = container.getMeasuredWidth();
    }

    private void animateIn() {
        setVisibility(VISIBLE);

        container.setAlpha(1);
        // Starts one container width to the left; for example, 240 px animates from -240 to 0 over
        // 300 ms.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(container, View.TRANSLATION_X, -containerWidth, 0);
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(container, View.ALPHA, 1, 0);
        objectAnimator1.setDuration(500);
        // The hold before fading is chosen once, at start: 800 ms when more messages are queued,
        // otherwise 3000 ms, so an effect lasts 300 + 800 + 500 = 1600 ms or 3800 ms.
        int delay = pendingMessages != null && pendingMessages.size() > 0 ? 800 : 3 * 1000;
        objectAnimator1.setStartDelay(delay);
        objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new EffectEndListener(this));
        // playSequentially starts the fade only after the slide ends, and the fade's start delay
        // counts from that point.
        animatorSet.playSequentially(objectAnimator, objectAnimator1);
        animatorSet.start();
    }

    /**
     * Only onAnimationEnd acts; if the view has been collected, the weak reference lets the chain
     * end silently.
     */
    private static class EffectEndListener implements Animator.AnimatorListener {
        private WeakReference<FmEnterRoomEffectsView> owner;

        EffectEndListener(FmEnterRoomEffectsView owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            FmEnterRoomEffectsView view = owner.get();
            if (view == null)
                return;
            view.onEffectFinished();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    private void onEffectFinished() {
        clearAnimation();
        container.clearAnimation();

        setVisibility(GONE);
        showing = false;
        // Posting instead of calling showNextMessage directly starts the next effect on a later
        // turn of the handler's looper, outside the animator callback.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    private void skipToNext() {
        showing = false;
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * Hides the view and drops every queued message and pending tick.
     */
    public void clearAll() {
        clearAnimation();
        container.clearAnimation();

        setVisibility(GONE);
        pendingMessages.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
