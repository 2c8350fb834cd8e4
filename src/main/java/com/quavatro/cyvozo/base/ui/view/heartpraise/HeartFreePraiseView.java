/*
 * Draws one praise heart inflated from a layout, plus eight small dot images that burst out from
 * the center when playKnockAnimation runs. The heart image pulses through several scale keyframes.
 * Each dot follows a quadratic Bezier path from the view center to a point near the heart's edge,
 * then fades and shrinks away. Dot geometry depends on widgetWidth and widgetHeight, which only
 * the size constructor sets, and on the heart size recorded by onMeasure. The view must therefore
 * be measured before the animation starts. Faded dots stay as children until the whole view is
 * removed.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;

/**
 * 自定义单个心图标
 */
public class HeartFreePraiseView extends RelativeLayout {
	/**
	 * Size of the whole view in pixels. The other constructors leave both at 0, and then every dot
	 * path is computed around the top-left corner instead of the center.
	 */
	private int widgetWidth, widgetHeight;
	/**
	 * Measured size of the heart image, refreshed on each onMeasure and zero before the first
	 * measure pass.
	 */
	private int heartWidth, heartHeight;
	private static final String TAG = "HeartFreePraiseView";
	private ImageView heartImage;

	public HeartFreePraiseView(Context context) {
		super(context);
		init();
	}

	public HeartFreePraiseView(Context context, int widgetWidth, int widgetHeight) {
		super(context);
		this.widgetWidth = widgetWidth;
		this.widgetHeight = widgetHeight;
		init();
	}

	public HeartFreePraiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeartFreePraiseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		heartWidth = heartImage.getMeasuredWidth();
		heartHeight = heartImage.getMeasuredHeight();
	}

	/**
	 * 初始化方法
	 */
	private void init() {
		// Passing true attaches the inflated layout to this view, and the heart image is then
		// looked up by its id inside it.
		heartImage = (ImageView) LayoutInflater.from(this.getContext()).inflate(R.layout.heart_free_praise_layout,
				this, true).findViewById(R.id.img_heart);
	}

	/**
	 * 播放心扩散动画
	 */
	@SuppressWarnings("deprecation")
	public void playKnockAnimation() {
		Log.i(TAG, "startKnockPraiseAnim: mWidgetWidth---" + widgetWidth + "---mHeartWidth--" + heartWidth);
		// findViewById gives null when the layout has no img_heart view; in that case neither the
		// heart nor any dot is animated.
		if (heartImage == null) {
			return;
		}
		// Scales used as keyframes below.
		float middle = 1.5f;
		float low = 0.6f;
		float high = 1.1f;
		// Seven values spread evenly over 800 ms, about 133 ms apart. The heart dips to 0.6,
		// swells to 1.5, then settles through 1.1 back to normal size.
		PropertyValuesHolder p1AnimationX = PropertyValuesHolder.ofFloat("scaleX",
				1.0f, low, 1.0f, middle, 1.0f, high, 1.0f);
		PropertyValuesHolder p1AnimationY = PropertyValuesHolder.ofFloat("scaleY",
				1.0f, low, 1.0f, middle, 1.0f, high, 1.0f);
		ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(heartImage, p1AnimationX, p1AnimationY);

		objectAnimator.setDuration(800);
		objectAnimator.start();
		// The four 7 dp dots head for the top, left, bottom and right edges of the heart. The four
		// 4 dp dots head for the diagonals, a quarter of the heart's width and a third of its
		// height from the center.
		int width = DensityUtils.dpToPx(this.getContext(), 7);
		int height = DensityUtils.dpToPx(this.getContext(), 7);
		ImageView p1Imageview = createPointView(width, height, R.drawable.parise_t_point);
		// Example with a 300 px view and a 120 px heart: this dot starts at (150, 150), bends
		// toward the control point (110, 120) and ends at (150, 90), which is half the heart's
		// height above center.
		final int controllPoint1X = widgetWidth / 2 - heartWidth / 3;
		final int controllPoint1Y = widgetHeight / 2 - heartHeight / 4;
		final int pointOX = widgetWidth / 2;
		final int pointOY = widgetHeight / 2 - heartHeight / 2;
		animatePointTo(p1Imageview, controllPoint1X, controllPoint1Y, pointOX, pointOY);

		ImageView p2Imageview = createPointView(width, height, R.drawable.parise_l_point);
		final int controllPoint2X = widgetWidth / 2 - heartWidth / 3;
		final int controllPoint2Y = widgetHeight / 2 - heartHeight / 4;
		// Ends on the heart's left edge at mid-height, for example (90, 150) with the sizes above.
		final int pointOX2 = widgetWidth / 2 - heartWidth / 2;
		final int pointOY2 = widgetHeight / 2;
		ImageView p3Imageview = createPointView(width, height, R.drawable.parise_b_point);
		final int controllPoint3X = widgetWidth / 2 + heartWidth / 3;
		final int controllPoint3Y = widgetHeight / 2 + heartHeight / 4;
		final int pointOX3 = widgetWidth / 2;
		final int pointOY3 = widgetHeight / 2 + heartHeight / 2;
		ImageView p4Imageview = createPointView(width, height, R.drawable.parise_r_point);
		final int controllPoint4X = widgetWidth / 2 + heartWidth / 3;
		final int controllPoint4Y = widgetHeight / 2 - heartHeight / 4;
		final int pointOX4 = widgetWidth / 2 + heartWidth / 2;
		final int pointOY4 = widgetHeight / 2;
		ImageView p5Imageview = createPointView(DensityUtils.dpToPx(this.getContext(), 4), DensityUtils.dpToPx(this.getContext(), 4), R
				.drawable.parise_lt_point);
		final int controllPoint5X = widgetWidth / 2 - heartWidth / 3;
		// Small diagonal dots use a control point offset by half the heart's height, so their
		// curve bows further than the edge dots' curves.
		final int controllPoint5Y = widgetHeight / 2 - heartHeight / 2;
		final int pointOX5 = widgetWidth / 2 - heartWidth / 4;
		final int pointOY5 = widgetHeight / 2 - heartHeight / 3;
		ImageView p6Imageview = createPointView(DensityUtils.dpToPx(this.getContext(), 4), DensityUtils.dpToPx(this.getContext(), 4), R
				.drawable.parise_lb_point);
		final int controllPoint6X = widgetWidth / 2 - heartWidth / 3;
		final int controllPoint6Y = widgetHeight / 2 + heartHeight / 4;
		final int pointOX6 = widgetWidth / 2 - heartWidth / 4;
		final int pointOY6 = widgetHeight / 2 + heartHeight / 3;
		ImageView p7Imageview = createPointView(DensityUtils.dpToPx(this.getContext(), 4), DensityUtils.dpToPx(this.getContext(), 4), R
				.drawable.parise_rb_point);
		final int controllPoint7X = widgetWidth / 2 + heartWidth / 3;
		final int controllPoint7Y = widgetHeight / 2 + heartHeight / 4;
		final int pointOX7 = widgetWidth / 2 + heartWidth / 4;
		final int pointOY7 = widgetHeight / 2 + heartHeight / 3;
		ImageView p8Imageview = createPointView(DensityUtils.dpToPx(this.getContext(), 4), DensityUtils.dpToPx(this.getContext(), 4), R
				.drawable.parise_rt_point);
		final int controllPoint8X = widgetWidth / 2 + heartWidth / 3;
		final int controllPoint8Y = widgetHeight / 2 - heartHeight / 2;
		final int pointOX8 = widgetWidth / 2 + heartWidth / 4;
		final int pointOY8 = widgetHeight / 2 - heartHeight / 3;
		animatePointTo(p1Imageview, controllPoint1X, controllPoint1Y, pointOX, pointOY);
		animatePointTo(p2Imageview, controllPoint2X, controllPoint2Y, pointOX2, pointOY2);
		animatePointTo(p3Imageview, controllPoint3X, controllPoint3Y, pointOX3, pointOY3);
		animatePointTo(p4Imageview, controllPoint4X, controllPoint4Y, pointOX4, pointOY4);
		animatePointTo(p5Imageview, controllPoint5X, controllPoint5Y, pointOX5, pointOY5);
		animatePointTo(p6Imageview, controllPoint6X, controllPoint6Y, pointOX6, pointOY6);
		animatePointTo(p7Imageview, controllPoint7X, controllPoint7Y, pointOX7, pointOY7);
		animatePointTo(p8Imageview, controllPoint8X, controllPoint8Y, pointOX8, pointOY8);
	}

	/**
	 * 创建动画点
	 */
	private ImageView createPointView(final int width, final int height, final int point) {
		ImageView imageView = new ImageView(this.getContext());
		imageView.setImageResource(point);
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(width, height);
		imageView.setLayoutParams(layoutParam);
		// Index 0 puts the dot first in drawing order, beneath the inflated heart, so dots appear
		// to come out from behind it.
		addView(imageView, 0);
		return imageView;
	}

	/**
	 * 点动画
	 */
	private void animatePointTo(final ImageView point, final int controllPointX, final int controllPointY, final int
			pointOX, final int pointOY) {
		// The animator runs from the view center to the given end point. The evaluator receives
		// the decelerated fraction, so the dot moves quickly at first and slows as it nears its
		// end point.
		ValueAnimator valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(makePoint(controllPointX,
						controllPointY)), makePoint(widgetWidth / 2, widgetHeight / 2),
				makePoint(pointOX, pointOY));
		valueAnimator.setDuration(800);
		valueAnimator.setInterpolator(new DecelerateInterpolator());
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(final ValueAnimator animation) {
				PointF p = (PointF) animation.getAnimatedValue();
				// setX and setY place the dot's top-left corner on the path, so its visible center
				// sits half its size lower and to the right.
				point.setX(p.x);
				point.setY(p.y);
			}
		});
		valueAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) {
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});

		// Fade and shrink both start at 300 ms and last 500 ms, so they finish with the 800 ms
		// path, and each dot vanishes just as it arrives.
		ObjectAnimator pointAlpha = ObjectAnimator.ofPropertyValuesHolder(point, PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f));
		pointAlpha.setStartDelay(300);
		pointAlpha.setDuration(500);
		ObjectAnimator pointAnimator = ObjectAnimator.ofPropertyValuesHolder(point, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f));
		ObjectAnimator pointAnimatorY = ObjectAnimator.ofPropertyValuesHolder(point, PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f));
		pointAnimator.setStartDelay(300);
		pointAnimator.setDuration(500);
		pointAnimatorY.setStartDelay(300);
		pointAnimatorY.setDuration(500);
		AnimatorSet set = new AnimatorSet();
		set.playTogether(valueAnimator, pointAlpha, pointAnimator, pointAnimatorY); // 点动画和透明度消失动画
		set.start();
	}

	/**
	 * 计算贝赛尔曲线
	 */
	private class BezierEvaluator implements TypeEvaluator {
		/**
		 * Fixed for all frames of one dot's path. The start and end points come from the animator
		 * on each call.
		 */
		private PointF controlPoint;

		public BezierEvaluator(final PointF point) {
			this.controlPoint = point;
		}

		@Override
		public Object evaluate(final float time, final Object StartValue, final Object EndValue) {
			return interpolate(time, (PointF) StartValue, (PointF) EndValue);
		}

		public PointF interpolate(final float time, final PointF p1, final PointF p2) {
			float two = 2.0f;
			// Quadratic Bezier: (1−t)²·P1 + 2t(1−t)·C + t²·P2. With P1 (150,150), C (110,120) and
			// P2 (150,90) at t = 0.5, x = 37.5+55+37.5 = 130 and y = 37.5+60+22.5 = 120.
			float x = (1 - time) * (1 - time) * p1.x + two * time * (1 - time) * controlPoint.x + time * time * p2.x;
			float y = (1 - time) * (1 - time) * p1.y + two * time * (1 - time) * controlPoint.y + time * time * p2.y;
			// The int cast truncates toward zero, so each frame lands on a whole pixel; for
			// example, 130.7 becomes 130.
			return new PointF((int) x, (int) y);

		}
	}

	private PointF makePoint(final float x, final float y) {
		PointF point = new PointF();
		point.x = x;
		point.y = y;
		return point;
	}
}
