/*
 * Hosts a full-size inner container whose gesture listener reports touches as numeric actions. A
 * double-click notifies the praise listener and shows an animated heart at the center. A single
 * click goes to the listener passed to setOnClickListener. The canPraise flag is cleared on the
 * first accepted double-click and set back only when dismissHeart's shrink animation ends, so
 * later double-clicks are ignored until then. Each showHeart builds a new HeartFreePraiseView,
 * starts its burst animation and then schedules its shrink and removal.
 */
package com.quavatro.cyvozo.base.ui.view.heartpraise;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.touch.GestureTouchListener;

/**
 * 双击点赞控制器
 */
public class HeartFreePraiseController extends RelativeLayout {
	private static final String TAG = "HeartFreePraiseController";
	/**
	 * Touches reach the gesture listener through this child, not through the controller itself.
	 * Hearts are added here and removed once their dismiss animation ends.
	 */
	private RelativeLayout praiseContainer; // 放置动画的容器
	private GestureTouchListener touchDetector;
	private HeartFreePraiseView heartView;
	private DoubleClickPraiseListener praiseListener; // 双击点赞回调
	private OnClickListener clickListener;
	/**
	 * Only the end callback of a dismiss animation sets this back to true.
	 */
	private boolean canPraise = true; // 可以点赞

	public interface DoubleClickPraiseListener {
		void onDoubleClick(float x, float y);
	}

	public HeartFreePraiseController(Context context) {
		super(context);
		init();
	}

	public HeartFreePraiseController(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HeartFreePraiseController(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void setOnDoubleClickPraise(final DoubleClickPraiseListener listener) {
		this.praiseListener = listener;
	}

	/**
	 * Overridden so the listener is kept in a field and called from the gesture callback, instead
	 * of being handled by the framework's own click dispatch.
	 */
	@Override
	public void setOnClickListener(final OnClickListener listener) {
		this.clickListener = listener;
	}

	private void init() {
		praiseContainer = new RelativeLayout(this.getContext());
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		praiseContainer.setLayoutParams(lp);
		this.addView(praiseContainer);
		touchDetector = new GestureTouchListener();
		praiseContainer.setOnTouchListener(touchDetector);
		touchDetector.setListener(new GestureTouchListener.TouchActionListener() {
			@Override
			public void onAction(int action) {
				if (action == 12) { // 双击事件
					Log.i(TAG, "onBeautyTouchLisener: DOUBLE_CLICK");
					if (canPraise) {
						if (praiseListener != null) {
							// The heart is always centered by a layout rule, so the coordinates
							// passed here and to showHeart do not affect where it appears.
							praiseListener.onDoubleClick(0, 0);
							showHeart(0, 0);
						}
						canPraise = false;
					}
				} else if (action == 0) { // 单击事件
					if (clickListener != null) {
						clickListener.onClick(HeartFreePraiseController.this);
					}
				}
			}
		});
	}

	/**
	 * 将放置这里的心图标隐藏掉
	 */
	public void setHeartInvisible() {
		// heartView refers only to the most recently shown heart, so older hearts that are still
		// animating are left as they are.
		if (heartView != null) {
			heartView.setVisibility(INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}

	/**
	 * 显示点赞心图标
	 */
	public void showHeart(final float x, final float y) {
		int singleHeartHeight = DensityUtils.dpToPx(this.getContext(), 100);
		heartView = new HeartFreePraiseView(this.getContext(), singleHeartHeight, singleHeartHeight);
		RelativeLayout.LayoutParams heartParams = new LayoutParams(singleHeartHeight, singleHeartHeight);
		heartParams.addRule(CENTER_IN_PARENT);
		heartView.setLayoutParams(heartParams);
		// Measuring before attaching lets HeartFreePraiseView.onMeasure record the heart image
		// size, which playKnockAnimation needs for its dot offsets.
		heartView.measure(-1, -1);
		praiseContainer.addView(heartView);
		heartView.playKnockAnimation(); // 播放心扩散动画
		dismissHeart(heartView); // 设置心消失动画
	}

	/**
	 * 心图标消失动画
	 */
	private void dismissHeart(final View view) {
		float start = 1.0f;
		float end = 0.0f;
		PropertyValuesHolder holderX = PropertyValuesHolder.ofFloat("scaleX", start, end);
		PropertyValuesHolder holderY = PropertyValuesHolder.ofFloat("scaleY", start, end);
		ObjectAnimator set = ObjectAnimator.ofPropertyValuesHolder(view, holderX, holderY);
		// The 800 ms delay matches the burst animation's length. The shrink from full size to zero
		// then runs for the next 300 ms, ending about 1.1 s after the double-click.
		set.setStartDelay(800);
		set.setDuration(300);
		set.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(final Animator animation) {
				canPraise = false;
			}

			@Override
			public void onAnimationRepeat(final Animator animation) {
			}

			@Override
			public void onAnimationEnd(final Animator animation) { // 消失动画结束，从父容器中移除心图标实例
				if (praiseContainer.getChildCount() > 0) {
					canPraise = true;
					// Removal is posted to the current thread's looper, so it runs after this
					// animator callback returns rather than during it.
					Handler handler = new Handler();
					handler.post(new Runnable() {
						@Override
						public void run() {
							view.clearAnimation();
							praiseContainer.removeView(view);
						}
					});
				}
			}

			@Override
			public void onAnimationCancel(final Animator animation) {
			}
		});
		set.start();
	}
}
