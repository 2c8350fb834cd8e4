/*
 * Floats copies of a drawable upward from an anchor view for as long as this layout is attached to
 * a window. A Handler loop that starts on attach spawns one item at a random delay about every
 * half second. Each item is an image view that follows a curve driven by a five-second
 * ValueAnimator, fades as it goes, and removes itself when the curve ends. Detaching stops the
 * loop and removes every item, and each item's own detach then cancels its animator. The view and
 * its handler share one Random.
 */
package com.quavatro.cyvozo.business.login.preview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

public class HeatAnimationView extends FrameLayout {

    /**
     * Drawable given to each spawned item; it stays 0 if setHeatResId is never called.
     */
    private int heatResId;
    private Random random = new Random();
    /**
     * Created with the looper of the thread that builds the view, so spawns run on that thread.
     */
    private Handler handler = new SpawnHandler(this, random);
    /**
     * Must be set before the first spawn message fires, because spawnItem reads its measured size
     * and screen location without a null check.
     */
    private View spawnAt;
    /**
     * Anchor's screen position, read once and re-read only while the anchor is below the screen;
     * once it is on screen, the cached value is reused for every item.
     */
    private int[] location;

    public HeatAnimationView(Context context) {
        super(context);
    }

    public HeatAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeatAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeatResId(int resId) {
        heatResId = resId;
    }

    public void setSpawnAt(View view) {
        spawnAt = view;
    }

    /**
     * Each call starts another message-1 chain, which runs until stopAnimation is called or the
     * view is collected.
     */
    public void startAnimation() {
        handler.sendEmptyMessage(1);
    }

    /**
     * Removing both message types ends the loop, because message 1 is rescheduled only when it is
     * handled; removing the children detaches every item and so cancels its animator.
     */
    public void stopAnimation() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        removeAllViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    private void spawnItem() {
        Context context = getContext();
        AnimationItemView view = new AnimationItemView(context);
        view.setImageResource(heatResId);

        LayoutParams params = new LayoutParams(spawnAt.getMeasuredWidth(), spawnAt.getMeasuredHeight());
        view.setLayoutParams(params);
        // Hidden until its animator starts, so it never shows at the container's origin before the
        // first position update.
        view.setVisibility(INVISIBLE);
        addView(view);

        if (location == null) {
            location = new int[2];
            spawnAt.getLocationOnScreen(location);
        }

        // spawn anchor is below the screen: refresh its position and skip this item
        if (location[1] > DensityUtils.getScreenHeight(getContext())) {
            spawnAt.getLocationOnScreen(location);
            removeView(view);
            return;
        }

        view.animate(location, random);
    }

    private static class AnimationItemView extends AppCompatImageView {

        private ValueAnimator animator;

        public AnimationItemView(Context context) {
            super(context);
        }

        private void animate(int[] startPosition, Random random) {
            Context context = getContext();
            int width = DensityUtils.dpToPx(context, 200.0F);
            int height = DensityUtils.dpToPx(context, 300.0F);
            int start = DensityUtils.getScreenHeight(context) - height;

            int itemWidth = getMeasuredWidth();

            PointF startPoint = new PointF(startPosition[0], startPosition[1]);
            // Ends at a random x in [0, 200dp minus the item width) on the line start, which is
            // the top of a 300dp band at the bottom of the screen; e.g. at density 3 on a 2400px
            // screen, height is 900 and start is 1500.
            PointF endPoint = new PointF(random.nextInt(width - itemWidth), start);
            // With height 900 and start 1500, this control point's y falls in [1725, 1950), the
            // band's second quarter, while control2 below takes [1500, 1725), the first quarter.
            PointF control1 = new PointF(random.nextInt(width), random.nextInt(height / 4) + start + height / 4f);
            PointF control2 = new PointF(random.nextInt(width), start + random.nextInt(height / 4));

            animator = ObjectAnimator.ofObject(new BezierEvaluator(control1, control2), startPoint, endPoint);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(5000);
            animator.addUpdateListener(this::updatePosition);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    ViewParent parent = getParent();
                    // Removes itself once the path is done, so finished items don't pile up in the
                    // container.
                    if (parent != null) ((ViewGroup) parent).removeView(AnimationItemView.this);

                    animator.removeAllListeners();
                    animator.removeAllUpdateListeners();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    // Only clears listeners and does not remove the item; in the shown code,
                    // cancel is called only from onDetachedFromWindow.
                    animator.removeAllListeners();
                    animator.removeAllUpdateListeners();
                }
            });

            animator.start();
        }

        private void updatePosition(ValueAnimator animation) {
            PointF value = (PointF) animation.getAnimatedValue();
            setX(value.x);
            setY(value.y);
            // Alpha runs from 1.2 at fraction 0 down to 0.2 at fraction 1, so items fade but never
            // vanish before removal; at fraction 0.5 it is 0.7.
            setAlpha(0.2f + (1.0f - animation.getAnimatedFraction()));
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Null when animate never ran, as for an item dropped by the below-screen branch
            // before animating.
            if (animator != null) animator.cancel();
        }
    }


    // message 1 reschedules itself and queues message 2, which spawns one item
    private static class SpawnHandler extends Handler {

        private Random random;
        /**
         * Weak so that queued messages don't keep a detached view alive.
         */
        private WeakReference<HeatAnimationView> viewRef;

        private SpawnHandler(HeatAnimationView view, Random random) {
            this.viewRef = new WeakReference<>(view);
            this.random = random;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HeatAnimationView view = viewRef.get();
            // Returning before rescheduling ends the chain once the view has been collected.
            if (view == null) return;
            switch (msg.what) {
                case 1:
                    sendEmptyMessageDelayed(1, 500);
                    // Spawn delay is 0 to 1999 ms, independent of the 500 ms tick, so spawns come
                    // at irregular times and several can be pending at once.
                    sendEmptyMessageDelayed(2, random.nextInt(2000));
                    break;

                case 2:
                    view.spawnItem();
                    break;

                default:
            }
        }
    }

}
