/*
 * Detects a rightward swipe on the first page and reports it to a registered listener as an exit
 * gesture, while still passing other touches to the normal paging behaviour. onTouchEvent
 * re-anchors the start point on the first MOVE of each gesture and, on UP, compares horizontal and
 * vertical travel. A swipe counts only when horizontal travel beats vertical travel, exceeds half
 * the paging touch slop, goes right, and page 0 is showing. setSlipExitListener must be called
 * before such a swipe, because the listener is invoked without a null check.
 */
package com.quavatro.cyvozo.business.tab.newgame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.ViewConfigurationCompat;

import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

public class GameRecomViewPager extends InkeViewPager {

	private static final String logTag = GameRecomViewPager.class.getSimpleName();

	private float downX;
	private float downY;

	private boolean touchStarted = false;

	private SlipExitListener slipExitListener;

	/**
	 * Density-scaled paging slop from the system configuration; half of it, by integer division,
	 * is the minimum horizontal travel for an exit swipe.
	 */
	private int touchSlop;

	public GameRecomViewPager(Context context) {
		super(context);
		initTouchSlop();
	}

	public GameRecomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouchSlop();
	}

	private void initTouchSlop() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(configuration);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 我允许所有的操作继续向下传播
			downX = ev.getX();
			downY = ev.getY();
			break;

		case MotionEvent.ACTION_UP:
			// Cleared on UP so the next gesture's first MOVE sets a fresh anchor.
			touchStarted = false;
			float rawX = ev.getX();
			float rawY = ev.getY();
			float diffX = Math.abs(rawX - downX);
			float diffY = Math.abs(rawY - downY);
			Log.d(logTag, "Moved x to " + rawX + "," + rawY + " diff=" + diffX + "," + diffY);
			// Example: with a slop of 15, 15 / 2 is 7, so a drag of 8 px to the right with 3 px
			// vertical on page 0 qualifies, and a leftward drag never does.
			if (diffX > (touchSlop / 2) && diffX > diffY && getCurrentItem() == 0 && (rawX - downX) > 0) {
				Log.d(logTag, "onTouchEvent: 右滑退出");
				slipExitListener.onSlipExit();
                // Returning here keeps this UP from reaching the superclass once the exit has been
                // reported.
                return true;
			}
            break;

		case MotionEvent.ACTION_MOVE:

			// The first MOVE overwrites the point stored on DOWN, so travel is measured from where
			// movement actually began.
			if (!touchStarted) {
				touchStarted = true;
				downX = ev.getX();
				downY = ev.getY();
				Log.d(logTag, "initPosition: " + downX + "," + downY);
			}
			break;
		}

		return super.onTouchEvent(ev);
	}

	public interface SlipExitListener {
		void onSlipExit();
	}

	public void setSlipExitListener(SlipExitListener listener) {
		slipExitListener = listener;
	}
}
