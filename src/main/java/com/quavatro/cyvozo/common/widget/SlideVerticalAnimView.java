/*
 * Plays a three-step intro inside the inflated slide layout. First, a hand image fades in while it
 * follows a curved path. When that path ends, the two labels fade in and the top and bottom slide
 * images move toward each other. When the top slide's fade ends, the two ovals fade in. Each step
 * starts from an animator listener on the step before, and all views start invisible, so each part
 * appears only when its own step begins.
 */
package com.quavatro.cyvozo.common.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.businessspecific.R;

/**
 * 介绍view
 */

public class SlideVerticalAnimView extends FreshIntroLayout {

    /**
     * Evaluator used with ValueAnimator.ofObject to move the hand along a curve. The control point
     * is fixed when the evaluator is constructed, and the start and end points come from the
     * animator.
     */
    private static class BezierEvaluator implements TypeEvaluator {

        private PointF controlPoint;

        @Override public Object evaluate(float t, Object startValue, Object endValue) {
            return interpolate(t, (PointF) startValue, (PointF) endValue);
        }

        public BezierEvaluator(PointF controlPoint) {
            this.controlPoint = controlPoint;
        }

        /**
         * Uses the quadratic Bezier on each axis, (1-t)²·p0 + 2t(1-t)·c + t²·p2, then truncates to
         * whole pixels. Example: p0.x 0, control 40 and p2.x 20 at t = 0.5 give 0 + 20 + 5 = 25.
         */
        public PointF interpolate(float t, PointF p0, PointF p2) {
            PointF pf = new PointF();
            //二阶贝塞尔曲线计算公式
            pf.x = p0.x * (1 - t) * (1 - t) + 2 * controlPoint.x * t * (1 - t) + p2.x * t * t;
            pf.y = p0.y * (1 - t) * (1 - t) + 2 * controlPoint.y * t * (1 - t) + p2.y * t * t;

            return new PointF((int) pf.x, (int) pf.y);
        }
    }

    private RelativeLayout slideContainer;//放置swipe动画的父容器

    private ImageView handView;
    private ImageView topOval;
    private ImageView bottomOval;
    private ImageView slideTop;
    private ImageView slideBottom;
    private TextView leftIntro;
    private TextView rightIntro;

    private FrameLayout slideTopContainer;
    private FrameLayout slideBottomContainer;

    public SlideVerticalAnimView(Context context) {
        super(context);

        initViews();
    }

    public SlideVerticalAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public SlideVerticalAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Inflates the layout into this view and caches its children. Every later method depends on
     * these lookups having found their views.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.slide_vertical_layout, this, true);
        handView = (ImageView) view.findViewById(R.id.hand);
        topOval = (ImageView) view.findViewById(R.id.top_oval);
        bottomOval = (ImageView) view.findViewById(R.id.bottom_oval);
        slideTop = (ImageView) view.findViewById(R.id.slide_top);
        slideBottom = (ImageView) view.findViewById(R.id.slide_bottom);
        slideContainer = (RelativeLayout) view.findViewById(R.id.slide_container);
        leftIntro = (TextView) findViewById(R.id.left_intro);
        rightIntro = (TextView) findViewById(R.id.right_intro);
        slideTopContainer = (FrameLayout) findViewById(R.id.slide_top_c);
        slideBottomContainer = (FrameLayout) findViewById(R.id.slide_bottom_c);
    }

    /**
     * Positions are built from getLeft, getBottom, getWidth and getHeight, which are all zero
     * before layout. This method therefore only gives sensible coordinates once the views have
     * been laid out.
     */
    @Override public void initIntro() {
        handView.setVisibility(INVISIBLE);
        topOval.setVisibility(INVISIBLE);
        bottomOval.setVisibility(INVISIBLE);
        slideTop.setVisibility(INVISIBLE);
        slideBottom.setVisibility(INVISIBLE);
        leftIntro.setVisibility(INVISIBLE);
        rightIntro.setVisibility(INVISIBLE);

        //动画:1.手沿曲线移动并淡入;2.文字淡入,上下图滑入;3.椭圆淡入
        PropertyValuesHolder alphaIn = PropertyValuesHolder.ofFloat(ALPHA, 0.2f, 1.0f);
        // This fade has no duration set, so it uses the animator default. It runs alongside the
        // 600ms path, so the hand reaches full opacity partway through its move.
        ObjectAnimator alphaInAnim = ObjectAnimator.ofPropertyValuesHolder(handView, alphaIn);
        int handViewWidth = handView.getWidth();
        int handViewHeight = handView.getHeight();
        final int slideTopLeftOffset = slideTopContainer.getLeft();
        // The path starts one hand width to the right of slideContainer's left plus the top
        // container's left, and one hand height above the container bottom. It ends at that left
        // edge, half a hand height above the container bottom minus the bottom slide's height. The
        // first point built is the control point, which bends the curve between the two.
        final ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(makePoint(
            slideContainer.getLeft() + slideTopLeftOffset + handViewWidth / 2 - handViewWidth / 3,
            slideContainer.getBottom() - handViewHeight - handViewHeight / 2 + handViewWidth / 3)), makePoint(
            slideContainer.getLeft() + slideTopLeftOffset + handViewWidth, slideContainer.getBottom() - handViewHeight),
            makePoint(slideContainer.getLeft() + slideTopLeftOffset,
                slideContainer.getBottom() - slideBottom.getHeight() - handViewHeight / 2));
        valueAnimator.setDuration(600);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        // On each frame, the hand is moved to the evaluated point with setX and setY.
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override public void onAnimationUpdate(ValueAnimator animation) {
                PointF pointF = (PointF) animation.getAnimatedValue();
                handView.setX(pointF.x);
                handView.setY(pointF.y);
            }
        });
        valueAnimator.start();
        alphaInAnim.start();
        handView.setVisibility(VISIBLE);
        // This listener is attached after start(), and only its end callback is used. The end
        // callback still arrives when the 600ms run finishes, and it starts the label fade and the
        // slide step together.
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                animateIntroTexts();
                animateSlides();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * The top slide starts shifted down by its height minus 36dp, and the bottom slide starts
     * shifted up by the same amount. Both move to their laid-out positions over 800ms. Example: a
     * height of 120px at density 2 starts 120 - 72 = 48px away. The fades start 100ms late and
     * last 700ms, so they end together with the slides.
     */
    private void animateSlides() {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(ALPHA, 0.0f, 1.0f);
        PropertyValuesHolder translationYTop =
            PropertyValuesHolder.ofFloat(TRANSLATION_Y, slideTop.getHeight() - DensityUtils.dpToPx(getContext(), 36.0f),
                0.0f);
        PropertyValuesHolder translationYBottom =
            PropertyValuesHolder.ofFloat(TRANSLATION_Y, -slideBottom.getHeight() + DensityUtils.dpToPx(getContext(), 36.0f),
                0.0f);
        ObjectAnimator translationSlideTop = ObjectAnimator.ofPropertyValuesHolder(slideTop, translationYTop);
        ObjectAnimator translationSlideBottom = ObjectAnimator.ofPropertyValuesHolder(slideBottom, translationYBottom);
        translationSlideTop.setDuration(800);
        translationSlideBottom.setDuration(800);

        ObjectAnimator topAlpha = ObjectAnimator.ofPropertyValuesHolder(slideTop, alphaHolder);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofPropertyValuesHolder(slideBottom, alphaHolder);
        topAlpha.setStartDelay(100);
        topAlpha.setDuration(700);
        bottomAlpha.setStartDelay(100);
        bottomAlpha.setDuration(700);

        translationSlideTop.start();
        translationSlideBottom.start();
        bottomAlpha.start();
        topAlpha.start();
        // Both slides are made visible in the start callback of the top fade. The oval step is
        // chained to the end of that same fade, which makes the ovals the last step.
        topAlpha.addListener(new Animator.AnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {
                slideBottom.setVisibility(VISIBLE);
                slideTop.setVisibility(VISIBLE);
            }

            @Override public void onAnimationEnd(Animator animation) {
                animateOvals();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Fades both labels from 0.2 alpha to full at the same time. Nothing is chained to the
     * listener added here.
     */
    private void animateIntroTexts() {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(ALPHA, 0.2f, 1.0f);
        ObjectAnimator left = ObjectAnimator.ofPropertyValuesHolder(leftIntro, alphaHolder);
        ObjectAnimator right = ObjectAnimator.ofPropertyValuesHolder(rightIntro, alphaHolder);
        left.start();
        right.start();
        leftIntro.setVisibility(VISIBLE);
        rightIntro.setVisibility(VISIBLE);

        left.addListener(new Animator.AnimatorListener() {

            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {

            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Last step: both ovals fade in from fully transparent over 300ms.
     */
    private void animateOvals() {
        PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat(ALPHA, 0.0f, 1.0f);
        ObjectAnimator topAlpha = ObjectAnimator.ofPropertyValuesHolder(topOval, alphaHolder);
        ObjectAnimator bottomAlpha = ObjectAnimator.ofPropertyValuesHolder(bottomOval, alphaHolder);
        topAlpha.setDuration(300);
        bottomAlpha.setDuration(300);

        topAlpha.start();
        bottomAlpha.start();
        topOval.setVisibility(VISIBLE);
        bottomOval.setVisibility(VISIBLE);
    }

    private PointF makePoint(float x, float y) {
        PointF pointF = new PointF();
        pointF.x = x;
        pointF.y = y;
        return pointF;
    }
}
