/*
 * Shows the LiveModel list as a looping pager that cannot be swiped by hand and advances itself
 * every 2300 ms while auto scroll is on. setData feeds the adapter and centers the pager, and
 * initViews sizes the pages and slows page switches with a replaced Scroller. AutoScrollHandler
 * drives the steps with message 1. Auto scrolling is started and stopped from setAutoScroll,
 * window attach and detach, and the owning lifecycle's resume and pause, each only while the
 * autoScroll flag is set. The handler reaches the view through a WeakReference, so queued messages
 * do nothing once the view is collected.
 */
package com.quavatro.cyvozo.business.recommend.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

public class RecFlameChannelPageView extends CustomBaseViewLinear implements LifecycleObserver {
    protected FlameChannelAdapter adapter;
    private FixScrollViewPager viewPager;
    private List<LiveModel> liveModels;
    private boolean autoScroll = false;
    /**
     * Created with the view; the same handler serves every start and stop.
     */
    private AutoScrollHandler autoScrollHandler = new AutoScrollHandler(new WeakReference<>(this));

    public RecFlameChannelPageView(Context context) {
        super(context);
        // Lifecycle callbacks are registered only when the context itself is a LifecycleOwner,
        // such as a ComponentActivity.
        observeLifecycle(context);
    }

    public RecFlameChannelPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        observeLifecycle(context);
    }

    private void observeLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_rec_flame_channel_holder_viewpager;
    }

    @Override
    protected void initViews() {
        this.viewPager = (FixScrollViewPager) findViewById(R.id.pager);
        // The page size is half of half the screen width left after three 6 dp gaps; e.g. a 1080
        // px screen at density 3 gives (1080 − 54) / 2 = 513, then size = 256 by integer division.
        int width = (DensityUtils.getScreenWidth(AppContext.getContext()) - (DensityUtils.dpToPx(AppContext.getContext(), 6.0f) * 3)) / 2;
        int size = width / 2;
        this.adapter = new FlameChannelAdapter(getContext(), size, size);
        this.viewPager.setAdapter(this.adapter);
        // Page switches last twice their default duration.
        setViewPagerScroller(2);
    }

    public void setData(List<LiveModel> datas) {
        this.liveModels = datas;
        // The adapter gets the list before the position is set, so getCount below already reflects
        // it.
        this.adapter.setItems(datas);
        if (datas != null && datas.size() > 0) {
            setVisibility(VISIBLE);
            int realCount = datas.size();
            // Centering happens only while the pager is still on page 0 and there is more than one
            // item, so later updates keep the current page.
            if (this.viewPager.getCurrentItem() == 0 && realCount > 1) {
                // Start in the middle of the looping pages, aligned to the first item
                int center = this.adapter.getCount() / 2;
                // e.g. with a page count of 300 and 7 items, center 150 has remainder 3 and
                // becomes 147, a multiple of 7.
                int remainder = center % realCount;
                if (remainder != 0) {
                    center -= remainder;
                }
                this.viewPager.setCurrentItem(center);
            }
        } else {
            setVisibility(GONE);
        }
    }

    public int getRealPosition() {
        // With zero or one item, or before the views exist, the real position is 0.
        if (this.liveModels == null || this.liveModels.size() <= 1 || this.adapter == null || this.viewPager == null) {
            return 0;
        }
        return this.adapter.getRealPosition(this.viewPager.getCurrentItem());
    }

    public void setAutoScroll(boolean autoScroll2) {
        this.autoScroll = autoScroll2;
        if (this.autoScroll) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
    }

    private void startAutoScroll() {
        // Auto scrolling needs at least two items; otherwise the handler stays paused and nothing
        // is queued.
        if (this.liveModels != null && this.liveModels.size() > 1 && this.autoScrollHandler != null) {
            this.autoScrollHandler.resume();
            // Repeated starts can queue several messages; handleMessage removes all other pending
            // ones before each step, so only one chain keeps running.
            this.autoScrollHandler.sendEmptyMessageDelayed(1, 2300);
        }
    }

    private void stopAutoScroll() {
        if (this.autoScrollHandler != null) {
            this.autoScrollHandler.pause();
            // Pausing first also makes a message that is already being delivered end the chain
            // without rescheduling.
            this.autoScrollHandler.removeMessages(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again because onDetachedFromWindow removes the observer.
        observeLifecycle(getContext());
        if (this.autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (this.autoScroll) {
            stopAutoScroll();
        }
        // Removed so that a detached view no longer receives the owner's pause and resume.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().removeObserver(this);
        }
        super.onDetachedFromWindow();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        // Pausing the owner stops the chain without clearing the autoScroll flag, so onResume can
        // restart it.
        if (this.autoScroll) {
            stopAutoScroll();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (this.autoScroll) {
            startAutoScroll();
        }
    }

    // Replaces the pager's scroller so page switches take "multiple" times longer
    private void setViewPagerScroller(final int multiple) {
        // A multiple of zero or less keeps the stock scroller.
        if (multiple > 0) {
            // If either field is missing or inaccessible, the exception is dropped and the pager
            // keeps its normal speed.
            try {
                Field scroller = ViewPager.class.getDeclaredField("mScroller");
                scroller.setAccessible(true);
                Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
                interpolator.setAccessible(true);
                // The replacement reuses ViewPager's own interpolator so only the duration
                // changes; a duration of d ms becomes d × multiple.
                scroller.set(this.viewPager, new Scroller(getContext(), (Interpolator) interpolator.get(null)) {
                    @Override
                    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                        super.startScroll(startX, startY, dx, dy, duration * multiple);
                    }
                });
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e2) {
            }
        }
    }

    // Swallows all touches so the pages can't be swiped by hand
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Intercepted events are not consumed here either, so they go back up to the parent views.
        return false;
    }

    private static class AutoScrollHandler extends Handler {
        private int currentPage = 0;
        /**
         * Starts paused; only startAutoScroll resumes it.
         */
        private boolean paused = true;
        private WeakReference<RecFlameChannelPageView> viewRef;

        protected AutoScrollHandler(WeakReference<RecFlameChannelPageView> ref) {
            this.viewRef = ref;
        }

        public void resume() {
            this.paused = false;
        }

        public void pause() {
            this.paused = true;
        }

        @Override
        public void handleMessage(Message message) {
            RecFlameChannelPageView pageView = this.viewRef.get();
            if (pageView != null) {
                // Any other queued step is dropped, so each handled message leaves at most one
                // pending step.
                if (pageView.autoScrollHandler.hasMessages(1)) {
                    pageView.autoScrollHandler.removeMessages(1);
                }
                switch (message.what) {
                    case 1:
                        // Move to the next page and schedule the following step
                        if (this.paused) {
                            return;
                        }
                        if (pageView.viewPager != null) {
                            this.currentPage = pageView.viewPager.getCurrentItem();
                            this.currentPage++;
                            // count is the adapter's page count, not the number of items.
                            int count = pageView.adapter.getCount();
                            if (count < 2) {
                                // Fewer than two pages stops the chain without rescheduling.
                                return;
                            }
                            // e.g. with 5 pages and the pager on page 4, the next page 5 wraps to
                            // 0.
                            if (this.currentPage >= count) {
                                this.currentPage %= count;
                            }
                            pageView.viewPager.setCurrentItem(this.currentPage, true);
                        }
                        // Scheduled even when viewPager is null, so the chain keeps running.
                        pageView.autoScrollHandler.sendEmptyMessageDelayed(1, 2300);
                        return;
                    case 3:
                        // Message 3 only schedules the next step after the usual delay, without
                        // moving the pager.
                        pageView.autoScrollHandler.sendEmptyMessageDelayed(1, 2300);
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
