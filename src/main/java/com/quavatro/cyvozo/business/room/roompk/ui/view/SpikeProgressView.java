/*
 * Shows a timed "leading side" bar during a PK. startCountdown picks the dominant side, sets the
 * step width and starts a ticker. Each ticker run is posted to the main thread, where it calls
 * tick. Each tick grows the dominant side's bar, slides its image, labels which party leads and
 * shows the elapsed steps on the other side. Past the step total, tick resets and hides the view.
 * currentId, progress, leftDominant and ticker are shared across these calls, and the view stays
 * GONE until a countdown starts.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.concurrent.timer.DelayedTaskScheduler;
import com.quavatro.cyvozo.base.utils.concurrent.timer.ScheduledTask;
import com.quavatro.cyvozo.businessspecific.R;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;

public class SpikeProgressView extends RelativeLayout {
    private View leftProgressView;
    private View rightProgressView;
    private TextView leftSideText;
    private TextView rightSideText;

    /**
     * Id of the running countdown, or -1 when there is none; another start with the same id is
     * ignored while it is set.
     */
    private int currentId = -1;

    private boolean fromLeft;
    private boolean leftDominant;

    /**
     * Steps elapsed. tick increments it before drawing, so the first visible step is the starting
     * value plus one.
     */
    private int progress;
    /**
     * Bar growth per step in pixels: 120 dp divided by the step total.
     */
    private int pixelsPerStep;
    private DelayedTaskScheduler ticker;
    private ImageView rightProgressImage;
    private ImageView leftProgressImage;

    public SpikeProgressView(Context context) {
        this(context, null);
    }

    public SpikeProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpikeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.uisegment_roompk_spikeprogress, this, true);
        leftProgressView = root.findViewById(R.id.view_prog_left);
        rightProgressView = root.findViewById(R.id.view_prog_right);
        leftSideText = (TextView) root.findViewById(R.id.tv_roompk_side_left);
        rightSideText = (TextView) root.findViewById(R.id.tv_roompk_side_right);
        rightProgressImage = ((ImageView) root.findViewById(R.id.view_progress_right));
        leftProgressImage = ((ImageView) root.findViewById(R.id.view_progress_left));
        // Hidden until startCountdown makes it visible.
        setVisibility(GONE);
    }

    public void startCountdown(int progress, int id, boolean fromLeft, boolean leftDominant, int total) {
        // stop() alone keeps currentId, so a stopped countdown still blocks a restart with the
        // same id; reset() clears it.
        if (currentId != -1 && currentId == id) {
            return;
        }

        // Switching to a new id while one is running restarts from zero and ignores the given
        // progress; the previous ticker is cancelled here.
        if (currentId != -1) {
            progress = 0;
            stop();
        }
        currentId = id;
        if (total <= 0) {
            // A total of zero or less falls back to 8 steps, which also keeps the division below
            // from dividing by zero.
            total = 8;
        }
        // The cast truncates. If toPx gives 360 px, 8 steps give 45 px each and 7 steps give 51
        // px, so the bar ends at 357 px rather than 360.
        pixelsPerStep = (int) (AndroidUnit.DP.toPx(120f) / total);

        this.fromLeft = fromLeft;
        this.progress = progress;

        if (leftDominant) {
            // These methods set the leftDominant field that tick reads; the parameter itself is
            // never stored.
            showLeftDominant();
        } else {
            showRightDominant();
        }

        // A new scheduler is created on each start. stop() cancels only the one held here; it is
        // given 0 and 1000 ms as its timing arguments.
        ticker = new DelayedTaskScheduler();
        final int maxSteps = total;
        ticker.schedule(new ScheduledTask() {
            @Override
            public void run() {
                // tick changes views and starts animators, so each scheduler run is moved onto the
                // main thread. maxSteps holds total as a final value for the lambda.
                AndroidSchedulers.mainThread().createWorker().schedule(() -> tick(maxSteps));
            }
        }, 0, TimeUnit.SECONDS.toMillis(1));

        setVisibility(VISIBLE);
    }

    public void reset() {
        // Clearing the id lets the next startCountdown through for any id, including the same one.
        // Visibility is left unchanged; tick hides the view itself.
        currentId = -1;
        progress = 0;
        stop();
    }

    public void stop() {
        if (ticker != null) {
            ticker.cancel();
        }
    }

    private void tick(int total) {
        // With total 8 and progress starting at 0, ticks show steps 1 through 8, and the ninth
        // tick resets and hides the view.
        if (++progress > total) {
            reset();
            setVisibility(GONE);
            return;
        }
        int width = progress * pixelsPerStep;
        String with;
        // The word is 我 when fromLeft equals leftDominant and 对 otherwise; it fills the "%s方领先"
        // label.
        if (fromLeft) {
            if (this.leftDominant) {
                with = "我";
            } else {
                with = "对";
            }
        } else {
            if (this.leftDominant) {
                with = "对";
            } else {
                with = "我";
            }
        }
        String text = String.format("%s方领先", with);
        String timeText = progress + "s";

        // Both fromLeft branches lay out the same way: the lead label goes on the dominant side
        // and the elapsed text, for example "3s", on the other side. Only the label word depends
        // on fromLeft.
        if (fromLeft) {
            if (this.leftDominant) {
                leftSideText.setText(text);
                rightSideText.setText(timeText);
                animateWidth(leftProgressView, width);
                animateFromLeft(leftProgressImage, width);
            } else {
                rightSideText.setText(text);
                leftSideText.setText(timeText);
                animateWidth(rightProgressView, width);
                animateFromRight(rightProgressImage, width);
            }
        } else {
            if (this.leftDominant) {
                leftSideText.setText(text);
                rightSideText.setText(timeText);
                animateWidth(leftProgressView, width);
                animateFromLeft(leftProgressImage, width);
            } else {
                rightSideText.setText(text);
                leftSideText.setText(timeText);
                animateWidth(rightProgressView, width);
                animateFromRight(rightProgressImage, width);
            }
        }
    }


    public void showLeftDominant() {
        this.leftDominant = true;
        leftProgressView.setVisibility(VISIBLE);
        leftProgressImage.setVisibility(VISIBLE);
        leftProgressView.setBackgroundResource(R.drawable.pk_kill_dominant_bg_blue);
        leftProgressImage.setImageResource(R.drawable.ic_innocationpk_leftani);

        rightProgressView.setVisibility(INVISIBLE);
        rightProgressImage.setVisibility(INVISIBLE);
    }

    public void showRightDominant() {
        this.leftDominant = false;
        leftProgressView.setVisibility(INVISIBLE);
        leftProgressImage.setVisibility(INVISIBLE);
        rightProgressView.setVisibility(VISIBLE);
        rightProgressImage.setVisibility(VISIBLE);
        rightProgressView.setBackgroundResource(R.drawable.pk_kill_dominant_bg_red);
        rightProgressImage.setImageResource(R.drawable.ic_innocationpk_rightani);
    }


    private void animateWidth(View target, int width) {
        // Starts from the current laid-out width, so a bar that has not been laid out yet grows
        // from 0.
        ValueAnimator va = ValueAnimator.ofInt(target.getWidth(), width);
        va.addUpdateListener((valueAnimator) -> {
            applyAnimatedWidth(target, valueAnimator);
        });

        va.setDuration(300);
        va.start();
    }

    private static void applyAnimatedWidth(View target, ValueAnimator animator) {
        ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
        // The width is written through the layout params, so every animation frame requests a new
        // layout of the bar.
        layoutParams.width = (Integer) animator.getAnimatedValue();
        target.setLayoutParams(layoutParams);
    }

    private void animateFromLeft(View target, int xTo) {
        // Fades in and back out within the 300 ms, so the image flashes once per tick.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1f, 0);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(target, alpha);
        alphaAnimator.setDuration(300);
        // Slides the image so its right edge moves from x 0 to xTo: with image width 30 and xTo
        // 90, translationX goes from -30 to 60.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", -target.getWidth(), xTo - target.getWidth());
        translationX.setDuration(300);
        set.playTogether(alphaAnimator, translationX);
        set.start();
    }

    private void animateFromRight(View target, int xTo) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0, 1f, 0);
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alphaAnimator = ObjectAnimator.ofPropertyValuesHolder(target, alpha);
        alphaAnimator.setDuration(300);
        // Mirror of animateFromLeft: translationX starts at the image width and moves left by xTo,
        // so width 30 and xTo 90 go from 30 to -60.
        ObjectAnimator translationX = ObjectAnimator.ofFloat(target, "translationX", target.getWidth(), -xTo + target.getWidth());
        translationX.setDuration(300);
        set.playTogether(alphaAnimator, translationX);
        set.start();
    }
}
