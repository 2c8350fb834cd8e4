/*
 * Static helpers that run one-shot property animations on views the caller passes in: horizontal
 * slides with a small overshoot, alpha fades, scale pulses, a saturation fade across arrays of
 * gift views, and a move of a TextView between two points that shrinks and fades it. The class has
 * no fields, so calls are independent of each other. Each public method builds its animators,
 * starts them and returns. Completion can only be observed through the AnimatorListenerAdapter
 * that some of them accept.
 */
package com.quavatro.cyvozo.business.room.roompk.ui.view;

import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.PointF;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.utils.AppContext;

public class PkViewAnimations {

    /**
     * Runs a 4.4 s sequence. The view spends 600 ms sliding in from fully off its left edge,
     * overshooting right by an eighth of its width. It rests for 3200 ms, then takes 600 ms to
     * slide back out to the left. Visibility is not changed here.
     */
    public static void playSlideInOut(final View view) {
        // measure(0, 0) passes UNSPECIFIED specs of size 0, so the measured width is the view's
        // own desired width, whether or not it has been laid out.
        view.measure(0, 0);
        // The division is done on ints before widening, so a 205 px view gets 25, not 25.625.
        float bounceOffset = view.getMeasuredWidth() / 8;

        // 第一阶段：从左侧弹入（带回弹效果）
        ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        -view.getMeasuredWidth(),  // 起始位置（视图完全在屏幕左侧外）
                        0,                      // 目标位置（视图正常显示位置）
                        bounceOffset,         // 回弹过冲距离
                        0)                      // 最终停留位置
        );
        slideIn.setDuration(600);
        // The four keyframes sit at fractions 0, 1/3, 2/3 and 1. With the default t² curve the
        // view reaches 0 after about 346 ms and peaks at the overshoot at about 490 ms, leaving
        // 110 ms to settle.
        slideIn.setInterpolator(new AccelerateInterpolator());

        // 第二阶段：向左侧弹出（带延迟）
        ObjectAnimator slideOut = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        0,                      // 起始位置（当前视图位置）
                        -view.getMeasuredWidth()         // 目标位置（视图完全在左侧外）
                ));
        slideOut.setDuration(600);
        // In playSequentially this delay starts only after slideIn ends, so the view rests at 0
        // for 3.2 s before leaving.
        slideOut.setStartDelay(3200);  // 延迟3.2秒执行

        // 组合动画序列
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, slideOut);
        animatorSet.start();
    }

    public static void slideInFromLeft(final View view) {
        view.setVisibility(View.VISIBLE);
        view.measure(0, 0);
        float bounceOffset = view.getMeasuredWidth() / 8;

        ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        -view.getMeasuredWidth(),  // 起始位置（视图完全在屏幕左侧外）
                        0,                      // 目标位置（视图正常显示位置）
                        bounceOffset,         // 回弹过冲距离
                        0)                      // 最终停留位置
        );
        slideIn.setDuration(600);
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.start();
    }

    /**
     * 通用淡出动画工具方法
     *
     * @param view     需要执行动画的目标视图
     * @param duration 动画持续时间（毫秒）
     * @param listener 动画结束回调监听器
     */
    public static void fadeOut(View view, long duration, AnimatorListenerAdapter listener) {
        // Starts from alpha 1 whatever the current alpha is, so a half-faded view jumps to opaque
        // first. Visibility is left unchanged, so hiding the view afterwards is up to the
        // listener.
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeOut.setDuration(duration);
        if (null != listener) {
            fadeOut.addListener(listener);
        }
        fadeOut.start();
    }

    /**
     * 将指定的View设置为默认淡出消失
     *
     * @param view 需要执行动画的目标视图
     */
    public static void fadeOutDefault(View view) {
        fadeOut(view, 300, null);
    }

    /**
     * 播放淡入动画工具类
     *
     * @param view     需要执行动画的目标视图
     * @param duration 动画持续时间（毫秒）
     * @param delay    动画延迟时间（毫秒）
     */
    public static void fadeIn(View view, long duration, long delay) {
        view.setVisibility(View.VISIBLE);
        // Setting alpha to 0 before starting keeps the view hidden through the start delay instead
        // of showing it at its old opacity.
        view.setAlpha(0f);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeIn.setDuration(duration);
        fadeIn.setStartDelay(delay);
        fadeIn.start();
    }


    /***
     * 灰色变化方法
     */

    public static void grayscaleFade(SimpleDraweeView[] giftBgs, ImageView[] lightDarks, TextView[] giftCounts) {
        // 1. 获取圆角参数工具类
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(DensityUtils.dpToPx(AppContext.getContext(), 17f));
        // All gift backgrounds share one RoundingParams with 17 dp corners and a 1 dp grey border.
        roundingParams.setBorder(Color.parseColor("#999999"), DensityUtils.dpToPx(AppContext.getContext(), 1f));
        // 2. 应用圆角参数到所有目标图层
        for (int i = 0; i < giftBgs.length; i++) {
            // The loop is bounded by giftBgs.length, and applySaturation uses the same index into
            // lightDarks and giftCounts, so those arrays need at least as many elements.
            giftBgs[i].getHierarchy().setRoundingParams(roundingParams);
        }
        // 3. 创建颜色矩阵对象
        final ColorMatrix colorMatrix = new ColorMatrix();
        // This one matrix is changed in place on every frame, and each frame wraps it in a new
        // ColorMatrixColorFilter.
        colorMatrix.setSaturation(1f); // 初始为全彩

        // Given a single value, a ValueAnimator runs from 0 up to it, here 0 to 300 over 300 ms.
        ValueAnimator animator = ValueAnimator.ofInt(300); // 从0到300
        animator.addUpdateListener(animation -> {
            applySaturation(300, colorMatrix, giftBgs, lightDarks, giftCounts, animation);
        });
        animator.setDuration(300);
        animator.start();
    }

    /**
     * 应用饱和度变化到图层颜色矩阵
     *
     * @param maxValue          最大数值
     * @param colorMatrix       颜色矩阵
     * @param giftBgs           礼物背景数组
     * @param lightDarks        亮暗对比图数组
     * @param giftCounts        礼物数量背景数组
     * @param currentValueAnimator 当前动画对象
     */
    private static void applySaturation(int maxValue,
                                        final ColorMatrix colorMatrix,
                                        SimpleDraweeView[] giftBgs,
                                        ImageView[] lightDarks,
                                        TextView[] giftCounts,
                                        ValueAnimator currentValueAnimator) {

        final int currentValue = (int) currentValueAnimator.getAnimatedValue();
        // Higher values mean less colour: 0 gives saturation 1, 150 gives 0.5 and 270 gives 0.1.
        float progress = 1.0f - (float) currentValue / maxValue;

        // 保持最小10%饱和度避免过度去色
        final float finalProgress = progress < 0.1f ? 0.1f : progress;
        // Progress is clamped to at least 0.1, so from value 270 through the final 300 the views
        // stay at 0.1 and never turn fully grey.
        colorMatrix.setSaturation(finalProgress);
        final ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);

        // Each index gets the same filter on its background, its lightDarks image and its count
        // view's background drawable. The count text itself is not filtered, and each count view
        // needs a background drawable.
        for (int i = 0; i < giftBgs.length; i++) {
            giftBgs[i].setColorFilter(filter);
            lightDarks[i].setColorFilter(filter);
            giftCounts[i].getBackground().setColorFilter(filter);
        }
    }

    /***
     * 变大变小动画
     */
    public static void pulseScaleFadeIn(final View view, final AnimatorListenerAdapter listener) {
        // Scales to 1.3× and back while fading in from 0, both over 300 ms in parallel. The
        // listener is on the set, so its end callback comes once both animations have finished.
        view.setVisibility(View.VISIBLE);
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.3f, 1f)
        );
        scaleX.setDuration(300).setInterpolator(new LinearInterpolator());

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(listener);

        animatorSet.playTogether(scaleX, fadeInAnimator);
        animatorSet.start();
    }


    /***
     * 变大变小动画
     */
    public static void pulseLarge(final View view) {
        // A larger, slower pulse of 1.4× over 600 ms, with a 200 ms fade-in that ends within the
        // first third. Visibility is not changed.
        ObjectAnimator scaleX = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.4f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.4f, 1f)
        );
        scaleX.setDuration(600).setInterpolator(new LinearInterpolator());

        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        fadeInAnimator.setDuration(200);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, fadeInAnimator);
        animatorSet.start();
    }

    /**
     * 淡出
     */
    public static void fadeOutDelayed(final View view) {
        ObjectAnimator fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setStartDelay(1000);
        fadeAnimator.setDuration(300);
        fadeAnimator.start();
    }


    /***
     * 显示底部
     */
    public static void fadeInPair(final View giftTagTv, final View winMessageTv) {
        // Both views become VISIBLE at alpha 0 straight away. After the set's 1 s delay they fade
        // in together over 300 ms.
        giftTagTv.setVisibility(View.VISIBLE);
        winMessageTv.setVisibility(View.VISIBLE);
        giftTagTv.setAlpha(0f);
        winMessageTv.setAlpha(0f);

        ObjectAnimator visibleGiftTag = ObjectAnimator.ofFloat(giftTagTv, "alpha", 0f, 1f);
        visibleGiftTag.setDuration(300);

        ObjectAnimator visibleWinMessage = ObjectAnimator.ofFloat(winMessageTv, "alpha", 0f, 1f);
        visibleWinMessage.setDuration(300);

        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(1000);
        set.playTogether(visibleGiftTag, visibleWinMessage);
        set.start();
    }

    /***
     * 动画用于展示数字的 动画过程
     */
    public static void animateAlongCurve(final TextView animTv, final PointF startPoint, final PointF endPoint, final AnimatorListenerAdapter listener) {
        // 初始化TextView
        animTv.setVisibility(View.INVISIBLE); // 先隐藏
        // The text is shown 100 ms into the 1400 ms move. By then the accelerate-decelerate curve
        // is only about 1% along, so the text appears near the start point at nearly full size.
        animTv.postDelayed(() -> showView(animTv), 100);
        // The evaluator receives the interpolated fraction, which AccelerateDecelerateInterpolator
        // keeps within 0..1, so quadraticBezier's range check does not throw here.
        ValueAnimator valueAnimator = ValueAnimator.ofObject(new CurveEvaluator(), startPoint, endPoint);
        valueAnimator.setDuration(1400); // 总时长1.4秒
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(animation -> updateCurvePosition(animTv, animation));
        valueAnimator.addListener(listener);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(valueAnimator);
        animatorSet.start();
    }

    private static void showView(TextView animTv) {
        animTv.setVisibility(View.VISIBLE);
    }

    /**
     * setX and setY place the view's top-left corner at the point, while scaling uses the default
     * centre pivot.
     */
    private static void updateCurvePosition(TextView animTv, ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        PointF point = (PointF) animation.getAnimatedValue();
        animTv.setX(point.x);
        animTv.setY(point.y);
        // 动态更新透明度和缩放
        float scale = 1.0f - fraction;
        // Scale and alpha both equal 1 − fraction. At fraction 0.25 the text is at 75% size and
        // 75% opacity, and at the end it is at zero scale and fully transparent.
        float alpha = 1.0f - fraction;
        animTv.setScaleX(scale);
        animTv.setScaleY(scale);
        animTv.setAlpha(alpha);
    }

    // 自定义二次贝塞尔曲线评估器
    public static class CurveEvaluator implements TypeEvaluator<PointF> {
        @Override
        public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
            return quadraticBezier(fraction, startValue, endValue);
        }


        /**
         * Returns a new PointF on each call. Because P1 is the midpoint of P0 and P2, the formula
         * reduces to (1−t)·P0 + t·P2, a straight line. For P0 = (0, 0), P2 = (100, 200) and t =
         * 0.5, P1 is (50, 100) and x = 0.25·0 + 0.5·50 + 0.25·100 = 50, y = 100.
         */
        public PointF quadraticBezier(float t, PointF p0, PointF p2) {
            // 使用 P0 和 P2 的中点作为 P1
            PointF p1 = new PointF((p0.x + p2.x) / 2, (p0.y + p2.y) / 2);

            // 二次贝塞尔曲线公式：B(t) = (1-t)^2 * P0 + 2t(1-t) * P1 + t^2 * P2
            if (t < 0 || t > 1) {
                throw new IllegalArgumentException("time must between 0 and 1");
            }
            float y = 1 - t;
            PointF result = new PointF();
            result.x = y * y * p0.x + 2 * t * y * p1.x + t * t * p2.x;
            result.y = y * y * p0.y + 2 * t * y * p1.y + t * t * p2.y;
            return result;
        }
    }

    /**
     * 播放滑入滑出动画
     *
     * @param view   需要播放动画的视图
     * @param offset 起始及结束位置
     */
    public static void slideInDelayed(final View view, final long offset, final AnimatorListenerAdapter listener) {
        // Runs the same sequence as playSlideInOut, but starts from and returns to a caller-given
        // translationX, and the overshoot goes to −width/8. For offset 400 and a 160 px view the
        // path is 400 → 0 → −20 → 0, then 3.2 s later 0 → 400. The listener's end callback comes
        // after the slide-out.
        view.measure(0, 0);
        float bounceOffset = view.getMeasuredWidth() / 8;

        // 第一阶段：从指定位置弹入（带回弹效果）
        ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        (float) offset,
                        0,
                        -bounceOffset,
                        0)
        );
        slideIn.setDuration(600);
        slideIn.setInterpolator(new AccelerateInterpolator());

        // 第二阶段：弹出到指定位置（带延迟）
        ObjectAnimator slideOut = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        0,
                        (float) offset)
        );
        slideOut.setDuration(600);
        slideOut.setStartDelay(3200);  // 延迟3.2秒执行

        // 组合动画序列
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(slideIn, slideOut);
        animatorSet.addListener(listener);
        animatorSet.start();
    }


    /**
     * 从指定位置滑入
     *
     * @param view     需要播放动画的视图
     * @param offset   起始位置
     * @param listener 动画回调监听器
     */
    public static void slideInFromValue(final View view, final long offset, final AnimatorListenerAdapter listener) {
        // Runs only the entry stage of slideInDelayed, after making the view VISIBLE. The listener
        // is on this single animator, so its end callback fires when the view settles at 0.
        view.setVisibility(View.VISIBLE);
        view.measure(0, 0);
        float bounceOffset = view.getMeasuredWidth() / 8;

        ObjectAnimator slideIn = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("translationX",
                        (float) offset,  // 起始位置
                        0,                      // 目标位置（视图正常显示位置）
                        -bounceOffset,         // 回弹过冲距离
                        0)                      // 最终停留位置
        );
        slideIn.setDuration(600);
        slideIn.setInterpolator(new AccelerateInterpolator());
        slideIn.addListener(listener);
        slideIn.start();
    }
}
