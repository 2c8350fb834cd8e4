/*
 * Gallery used as an endlessly repeating, auto-advancing banner. A periodic timer on the
 * computation scheduler calls scheduleNext every 5 seconds unless paused. scheduleNext posts a
 * delayed message to a shared handler, which sends a right D-pad key so the gallery moves one
 * item. Touch handling decides on each move whether the parent may intercept; it pauses the timer
 * on touch down and resumes it when the gesture ends, and a fling becomes a single step. Layout
 * passes are skipped unless bounds or adapter data changed, and IllegalArgumentExceptions from key
 * handling are swallowed.
 */
package com.quavatro.cyvozo.business.banner.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.logger.IKLog;

import java.util.concurrent.TimeUnit;

import rx.Subscription;

/**
 * banner的gallery
 */
public class InkeGallery extends Gallery {

    /**
     * One handler serves all instances; each message carries its gallery in obj, so
     * removeMessages(0, this) cancels only that gallery's steps.
     */
    private static Handler keyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("KeyEvent.KEYCODE_DPAD_RIGHT");
            }
            ((InkeGallery) msg.obj).onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    };
    /**
     * A timer to set a delay to scroll the banner
     */
    private Subscription subscription;

    private float lastX;
    private float lastY;

    /**
     * Reset to true on every touch down; move events reassess parent interception only while it is
     * set.
     */
    private boolean interceptEnabled = true;

    private GalleryInterceptListener interceptListener;

    public void setOnRequestDisallowInterceptTouchEventListener(GalleryInterceptListener listener) {
        this.interceptListener = listener;
    }

    /**
     * The view parent and the optional listener are given the same decision.
     */
    private void requestParentDisallowIntercept(boolean status) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(status);
        }

        if (interceptListener != null) {
            interceptListener.onRequestDisallowInterceptTouchEvent(this, status);
        }
        //事件会被交给Gallery处理,那么Gallery的父类就不处理手势事件
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();


        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts with the parent kept out until the first move shows the
                // direction.
                requestParentDisallowIntercept(true);
                interceptEnabled = true;
                lastX = x;
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (ServiceLocator.getInstance().isDebug()) {
                    IKLog.verbose("" + getParent());
                }
                if (interceptEnabled) {
                    // A move counts as horizontal when the whole-pixel x change is at least the y
                    // change; for example, dx 12 and dy 4 is horizontal.
                    boolean ordinate = ((int) Math.abs(x - lastX) >= (int) Math.abs(y - lastY));
                    boolean needIntercept = false;
                    if (ordinate) {
                        // A horizontal move keeps the parent out if the gallery is scrolled.
                        // Otherwise it does so unless the finger moved more than 5 pixels right
                        // since the last event. A vertical move hands the gesture back to the
                        // parent.
                        if (getScrollX() > 0) {
                            needIntercept = true;
                        } else if (!(x - lastX > 5)) {
                            //未向右滑动超过5个像素
                            needIntercept = true;
                        }
                    }
                    requestParentDisallowIntercept(needIntercept);
                }


                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // When the gesture ends, control over interception returns to the parent.
                requestParentDisallowIntercept(false);
                break;

        }
        // Updated on every event, so each move is compared with the previous event rather than
        // with the down point.
        lastX = x;
        lastY = y;

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation t) {
        // Returning false means no static transformation is applied to any child.
        return false;

    }

    /**
     * Called from the timer thread; it only posts a message, and the actual step runs on the
     * handler's thread.
     */
    public void scheduleNext() {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("next:isOnlyOne:" + onlyOne);
        }
        if (onlyOne) {//只有一张图的话就不滚动了
            return;
        }

        // Skips the step once the banner is scrolled almost out above its list. With density 3 the
        // threshold is 15 pixels, so a 360-pixel gallery with a relative top of -350 (bottom at
        // 10) does not advance.
        final int top = getRelativeTop();
        if (getRelativeTop() + this.getMeasuredHeight() <= (5.f * getResources().getDisplayMetrics().density)) {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("next:" + top);
            }
            return;
        }
        // Any pending step for this gallery is removed before posting, so repeated ticks queue at
        // most one advance.
        keyHandler.removeMessages(0, this);
        Message msg = keyHandler.obtainMessage(0, this);
        keyHandler.sendMessageDelayed(msg, 200);

    }


	/**
	 * Adds up the getTop offsets from this view upward until it reaches a ListView, giving the
	 * gallery's top relative to that list. The ListView's own top is not added, and the walk stops
	 * early at an ancestor whose parent is not a View.
	 */
	int getRelativeTop() {
		View self = this;
		int top = 0;
		while (!(self instanceof ListView)) {
			if (self == null) {
				return -getMeasuredHeight();
			}
			top += self.getTop();
			if (self.getParent() instanceof View) {
				self = (View) self.getParent();
			} else {
				break;
			}
		}
		return top;
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger on the banner suspends auto-advance without cancelling the timer.
                pauseAutoScroll();
                break;
            case MotionEvent.ACTION_MOVE:

                break;
            default:
                // Every action other than down and move, including up and cancel, resumes the
                // timer.
                startAutoScroll();
                break;
        }

        // Exceptions from the base Gallery touch handling are printed, and the event is still
        // reported as handled.
        try {
            return super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 监听滑动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A fling becomes exactly one step instead of Gallery's momentum scroll. The queued auto
        // step is dropped, then a left key is sent for a rightward finger movement and a right key
        // otherwise.
        keyHandler.removeMessages(0, this);
        onKeyDown(isRightFling(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
        return true;
    }

    /**
     * 忽略Gallery按键处理抛出的IllegalArgumentException
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            super.onKeyDown(keyCode, event);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Reports the key as handled even when the base class did not handle it or threw.
        return true;
    }


    /**
     * 判断当前手指移动方向是否为右滑
     */
    private boolean isRightFling(MotionEvent k, MotionEvent m) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("k:" + k + " " + m);
        }
        // Missing events count as not rightward, so the fling steps forward.
        if (m == null || k == null) {
            return false;
        }
        if (m.getX() > k.getX()) {
            return true;
        }
        return false;
    }

    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        // Moves the data observer from the old adapter to the new one, so needsLayout tracks only
        // the current adapter. The timer starts when the new adapter already has items.
        needsLayout = true;
        if (getAdapter() != null) {
            getAdapter().unregisterDataSetObserver(layoutObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(layoutObserver);
        }
        if (adapter.getCount() > 0) {
            startAutoScroll();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();
    }

    private boolean needsLayout = true;

    /**
     * Any data change or invalidation forces the next onLayout to run the full Gallery layout.
     */
    private final DataSetObserver layoutObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            needsLayout = true;
        }

        @Override
        public void onInvalidated() {
            needsLayout = true;
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout passes are skipped unless bounds changed or the adapter or its data changed.
        if (changed || needsLayout) {
            needsLayout = false;
            super.onLayout(changed, l, t, r, b);
        }

    }

    /**
     * Set by BannerView; when true, scheduleNext does nothing even though the timer may keep
     * ticking.
     */
    public boolean onlyOne = false;

    /**
     * Clears the pause and creates a timer only if none exists, so repeated calls do not stack
     * timers. The first tick comes after 5 seconds and then every 5 seconds.
     */
    public void startAutoScroll() {

        paused = false;
        if (subscription == null) {

            subscription = RxExecutors.Computation.
                    schedulePeriodically(new rx.functions.Action0() {
                        @Override
                        public void call() {

                            if (ServiceLocator.getInstance().isDebug()) {
                                Log.d("DMGallery", "TimerTask:run() called");
                            }
                            // A pause only suppresses the step; the timer itself keeps firing.
                            if (!paused) {
                                scheduleNext();
                            }

                        }
                    }, 5000, 5000, TimeUnit.MILLISECONDS);
        }
    }

    private boolean paused = false;

    /**
     * Leaves both the timer and any already queued step message in place.
     */
    public void pauseAutoScroll() {

        paused = true;

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("gallery removed");
        }
    }

    /**
     * Cancels the timer and this gallery's queued steps; a later startAutoScroll builds a fresh
     * timer.
     */
    public void stopAutoScroll() {

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        if (keyHandler != null) {
            keyHandler.removeMessages(0, this);
        }
    }

    /**
     * Turns off caching, fading edges, static transformations and click sounds for this gallery.
     */
    public InkeGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAnimationCacheEnabled(false);
        setDrawingCacheEnabled(false);
        setChildrenDrawingCacheEnabled(false);
        setAlwaysDrawnWithCacheEnabled(false);
        setFadingEdgeLength(0);
        setHorizontalFadingEdgeEnabled(false);
        setStaticTransformationsEnabled(false);
        setSoundEffectsEnabled(false);
    }
}
