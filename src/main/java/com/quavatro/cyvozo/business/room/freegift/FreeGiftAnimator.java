/*
 * Plays short free-gift animations inside a host container: each animation adds an 80x80 image
 * view, moves it along a quadratic Bezier path with ControlPointEvaluator while fading and
 * spinning it, and removes the view when the move ends. bindHost must supply the container first;
 * until then both show methods return at once. showBurst sends icons outward from a cached point
 * near the centre of a given view, and showFloating sends up to six icons across the container
 * from its left or right edge. Position, fade and rotation of each icon run together in one
 * AnimatorSet.
 */
package com.quavatro.cyvozo.business.room.freegift;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.quavatro.cyvozo.businessspecific.R;

import java.util.Random;

/**
 * Desc 免费礼物动画
 */
public class FreeGiftAnimator {

    private ViewGroup container;
    private PointF centerPoint;
    private View anchorView;
    /**
     * Vertical distance in pixels used to place control points above the starting height;
     * showBurst lifts its control point 1.5 times this.
     */
    private int riseDistance = 800; // 上浮距离
    /**
     * Shared generator used only for rotation angles.
     */
    private Random random = new Random(); //随机

    private int randomHorizontalOffset() {
        Random random = new Random(); // 创建一个随机数生成器
        int randomNumber = random.nextInt(600) - 300; // 生成一个 -300 到 299 之间的随机数
        return randomNumber;
    }

    /**
     * Fixed at one, so each showBurst adds a single icon.
     */
    private int burstCount() {
        return 1;
    }

    /**
     * A null host is ignored, keeping any container bound earlier.
     */
    public void bindHost(FreeGiftAnimator.AnimationHost host) {
        if (host == null) {
            return;
        }
        anchorView = host.getAnchorView();
        container = host.getContainer();
    }

    /**
     * 抽奖爆炸式 上浮
     */
    public void showBurst(View view) {
        if (container == null || view == null) {
            return;
        }
        Context context = view.getContext();
        int[] location = new int[2];
        // Both positions are read in window coordinates so their difference gives the view's
        // offset inside the container.
        container.getLocationInWindow(location);
        int[] location2 = new int[2];
        view.getLocationInWindow(location2);
        int count = burstCount();
        // The centre is computed on the first burst only and reused afterwards, even if later
        // calls pass another view; it is the view's centre relative to the container, shifted 20
        // pixels up and left.
        if (centerPoint == null) {
            centerPoint = new PointF();
            centerPoint.x = location2[0] - location[0] + view.getWidth() / 2 - 20;
            centerPoint.y = location2[1] - location[1] + view.getHeight() / 2 - 20;
        }
        for (int i = 0; i < count; i++) {
            final PointF startPointF = new PointF();
            final PointF controlPointF = new PointF();
            /**起始点为view左上角坐标加随机横向偏移**/
            startPointF.x = location2[0] + randomHorizontalOffset();
            startPointF.y = location2[1];
            // The control point sits half the start-to-centre horizontal gap further out and 1.5 *
            // riseDistance above the centre; e.g. centre (500, 900) and start x 600 give control
            // (650, -300).
            controlPointF.x = (startPointF.x + (startPointF.x - centerPoint.x) / 2f);
            controlPointF.y = (centerPoint.y - riseDistance * 1.5f);
            final ImageView fireWorkView = new ImageView(context);
            fireWorkView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
            container.addView(fireWorkView);
            fireWorkView.setBackgroundResource(R.drawable.emoji_free_gift);
            // The icon travels from the cached centre to the start point, so it flies outward from
            // the centre.
            final ValueAnimator fallingAnim = ValueAnimator.ofObject(new ControlPointEvaluator(controlPointF), centerPoint,
                    startPointF);
            fallingAnim.addUpdateListener(valueAnimator -> applyFadeFrame(fireWorkView, valueAnimator));
            fallingAnim.setInterpolator(new DecelerateInterpolator());
            fallingAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The icon view is removed when the move finishes; the rotation runs in the
                    // same set with the same duration.
                    container.removeView(fireWorkView);
                }
            });
            fallingAnim.setDuration(1500);
            animateRotation(fireWorkView, fallingAnim, 1500);
        }
    }

    /**
     * Sets position from the evaluated point and fades with an alpha raised by 0.2 once the
     * remaining fraction is at most 0.8: animated fraction 0.5 gives 0.7 and the end gives 0.2, so
     * the icon is still partly visible when removed.
     */
    private static void applyFadeFrame(ImageView target, ValueAnimator valueAnimator) {
        PointF point = (PointF) valueAnimator.getAnimatedValue();
        target.setX(point.x);
        target.setY(point.y);
        float fraction = 1 - valueAnimator.getAnimatedFraction();
        target.setAlpha(fraction <= 0.8f ? fraction + 0.2f : fraction);
    }


    /**
     * 上浮
     */
    public void showFloating(Context context, int count) {
        if (container == null || context == null) {
            return;
        }
        // The count is clamped to 1..6: zero or negatives become one icon, 10 becomes six.
        if (count <= 0) {
            count = 1;
        }
        if (count > 6) {
            count = 6;
        }
        Random random = new Random();
        for (int i = 0; i < count; i++) {
            // nextInt(100) has 50 even and 50 odd values, so each side is equally likely.
            boolean isLeft = random.nextInt(100) % 2 == 0;
            // Roles differ from names here: the point from computeMidPoint is where the move ends,
            // and the point from computeEndPoint bends the curve as the control point.
            final PointF startPointF = computeStartPoint(isLeft);
            final PointF controlPointF = computeMidPoint(startPointF, isLeft);
            final PointF endPoint = computeEndPoint(controlPointF, isLeft);
            final ImageView fireWorkView = new ImageView(context);
            fireWorkView.setLayoutParams(new ViewGroup.LayoutParams(80, 80));
            container.addView(fireWorkView);
            fireWorkView.setBackgroundResource(R.drawable.emoji_free_gift);
            final ValueAnimator fallingAnim = ValueAnimator.ofObject(new ControlPointEvaluator(endPoint), startPointF,
                    controlPointF);

            fallingAnim.addUpdateListener(valueAnimator -> applyPositionFrame(fireWorkView, valueAnimator));
            fallingAnim.setInterpolator(new DecelerateInterpolator());
            fallingAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    container.removeView(fireWorkView);
                }
            });
            fallingAnim.setDuration(1200);
            animateRotation(fireWorkView, fallingAnim, 1200);
        }
    }

    /**
     * Alpha falls from 1 to 0 with the interpolated fraction, so the icon is fully transparent at
     * the end.
     */
    private static void applyPositionFrame(ImageView target, ValueAnimator valueAnimator) {
        PointF point = (PointF) valueAnimator.getAnimatedValue();
        target.setX(point.x);
        target.setY(point.y);
        float fraction = valueAnimator.getAnimatedFraction();
        float alpha = 1 - fraction;
        target.setAlpha(alpha);
    }

    /**
     * 将移动动画与随机旋转动画一起播放
     */
    private void animateRotation(ImageView view, ValueAnimator fallingAnim, long duration) {
        // Angle in 200..719 degrees; an even value spins clockwise and an odd one
        // counter-clockwise, e.g. 301 becomes -301.
        int rotationAngle = random.nextInt(520) + 200;
        float rotationValue = rotationAngle % 2 == 0 ? rotationAngle : -rotationAngle;
        ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, rotationValue);
        rotationAnim.setInterpolator(new DecelerateInterpolator());
        rotationAnim.setTarget(view);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(fallingAnim).with(rotationAnim);
        // setDuration on the set overrides the durations of both child animators, so they stay in
        // step.
        animatorSet.setDuration(duration);
        animatorSet.setTarget(view);
        animatorSet.start();
    }

    /**
     * 计算贝塞尔曲线的控制点
     */
    private PointF computeEndPoint(PointF midPoint, boolean isLeft) {
        // Used as the Bezier control point: on the left side it sits halfway between the
        // container's left edge and midPoint, on the right halfway between midPoint and the right
        // edge; e.g. width 1080 on the left gives midPoint x 780 and x 390. Its y is 600 to 1199
        // pixels above midPoint, since the random term spans -200..399.
        PointF endPointF = new PointF();
        Random random = new Random();
        if (isLeft) {
            endPointF.x = (midPoint.x / 2.0f);
        } else {
            endPointF.x = (midPoint.x + ((container.getWidth() - midPoint.x) / 2.0f));
        }
        endPointF.y = (midPoint.y - riseDistance - (random.nextInt(600) - 200));
        return endPointF;
    }

    /**
     * 计算起点
     */
    private PointF computeStartPoint(boolean isLeft) {
        // Start height is a fixed 355 pixels; the left start is 50 pixels left of the container's
        // window x, the right start is the container's width.
        PointF startPointF = new PointF();
        int[] location = new int[2];
        container.getLocationInWindow(location);
        if (isLeft) {
            startPointF.x = (location[0] - 50);
            startPointF.y = (355);
        } else {
            startPointF.x = (container.getWidth());
            startPointF.y = (355);
        }
        return startPointF;
    }

    /**
     * 计算动画终点
     */
    private PointF computeMidPoint(PointF startPoint, boolean isLeft) {
        // This is where the icon's move ends: 300 pixels in from the edge opposite the start, at
        // the start's height, so the icon crosses the container while the control point lifts the
        // path.
        PointF controlPointF = new PointF();
        if (isLeft) {
            controlPointF.x = (container.getWidth() - 300);
            controlPointF.y = (startPoint.y);
        } else {
            controlPointF.x = (300);
            controlPointF.y = (startPoint.y);
        }
        return controlPointF;
    }


    /**
     * Supplies the container the icons are added to and an anchor view.
     */
    public interface AnimationHost {
        ViewGroup getContainer();

        View getAnchorView();
    }

}
