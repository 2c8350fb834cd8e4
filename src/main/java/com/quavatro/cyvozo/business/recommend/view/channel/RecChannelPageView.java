/*
 * Hosts the official-recommend banner: a ViewPager driven by ChannelPageAdapter that can advance
 * on its own every 2300 ms. setData hands the list to the adapter, hides the view when the list is
 * empty and, on first fill, moves the pager toward the middle of the adapter's range. Auto-play
 * runs through PageSwitchHandler, which each time moves to the next page and queues its next
 * message. Activity pause and resume, plus attach and detach, stop and restart that loop while
 * autoPlay is true. The view takes every touch away from the pager without consuming it, and
 * reports page changes to a listener as real list positions.
 */
package com.quavatro.cyvozo.business.recommend.view.channel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.viewpager.FixScrollViewPager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 *   描述:官方推荐
 */
public class RecChannelPageView extends CustomBaseViewLinear implements LifecycleObserver, ViewPager.OnPageChangeListener {
    protected ChannelPageAdapter adapter;
    private FixScrollViewPager viewPager;

    /**
     * 列表数据.
     */
    private List<LiveModel> liveModels;
    /**
     * 页面切换监听.
     */
    private ChannelPageChangeListener pageChangeListener;

    private boolean autoPlay = false;

    /**
     * The handler holds only a weak reference, so a message still waiting in the queue cannot keep
     * a dropped view alive.
     */
    private PageSwitchHandler handler = new PageSwitchHandler(new WeakReference<RecChannelPageView>(this));
    public RecChannelPageView(Context context) {
        super(context);
        registerLifecycle(context);
    }

    /**
     * Observing only works when the context is a LifecycleOwner; otherwise pause and resume never
     * reach this view.
     */
    private void registerLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    private void unregisterLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
    }

    public RecChannelPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLifecycle(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_rec_channel_holder_viewpager;
    }

    @Override
    protected void initViews() {
        viewPager = (FixScrollViewPager) findViewById(R.id.pager);
        // The pager's params from the layout set the initial item size passed to the adapter.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
        adapter = new ChannelPageAdapter(getContext(), params.width, params.height);
        viewPager.setAdapter(adapter);
        // A factor of 2 makes every page switch scroll twice as long as the pager's default.
        setViewPagerScroller(2); // 设置切换时滑动速度
        viewPager.removeOnPageChangeListener(this); // 防止重复添加
        viewPager.addOnPageChangeListener(this);
    }

    /**
     * 设置单项尺寸.
     */
    public void setItemViewSize(int w, int h) {
        if (adapter != null) {
            adapter.setItemSize(w, h);
        }
        if (viewPager != null) {
            // Only the pager height follows h; its width stays as set in the layout.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
            params.height = h;
            viewPager.setLayoutParams(params);
        }
    }


    /**
     * 设置数据.
     */
    public void setData(List<LiveModel> data) {
        liveModels = data;
        // setData needs initViews to have run first, since it uses adapter and viewPager without
        // null checks.
        adapter.setItems(data);
        if (data != null && data.size() > 0) {
            setVisibility(VISIBLE);
            final int count = data.size();
            int cur = viewPager.getCurrentItem();
            // Re-centering only happens while the pager is still on item 0 and there is more than
            // one item, so later refreshes keep the current page. cur is rounded down to a
            // multiple of count: with 1000 adapter pages and 3 items, 500 has remainder 2 and
            // becomes 498.
            if (cur == 0 && count > 1) {
                cur = adapter.getCount() / 2;
                final int remainder = cur % count;
                if (remainder != 0) {
                    cur -= remainder;
                }
                viewPager.setCurrentItem(cur);
            }
        } else {
            setVisibility(GONE);
        }
    }


    public boolean hasData() {
        return !CollectionUtils.isEmpty(liveModels);
    }


    public int getRealPosition() {
        // With zero or one item there is nothing to map, so position 0 is reported.
        if (liveModels == null || liveModels.size() <= 1 || adapter == null || viewPager == null) {
            return 0;
        }
        return adapter.getRealPosition(viewPager.getCurrentItem());
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    private void startAutoPlay() {
        // Auto-play needs at least two items; with fewer, no message is queued and the handler
        // stays as it was.
        if (liveModels == null || liveModels.size() <= 1) {
            return;
        }
        if (handler != null) {
            // Resume must come before the send, because a suspended handler drops the message. If
            // this runs twice, the extra message is harmless: each handled message first clears
            // any that are still queued.
            handler.resume();
            handler.sendEmptyMessageDelayed(PageSwitchHandler.MSG_WHAT, 2300);
        }
    }

    private void stopAutoPlay() {
        if (handler != null) {
            handler.pause();
            // Pausing alone would stop page switches, but removing queued messages also stops the
            // loop from rescheduling itself.
            handler.removeMessages(PageSwitchHandler.MSG_WHAT);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (pageChangeListener != null) {
            // The position argument is ignored; the adapter maps the pager's current item back
            // into the list range.
            int realPosition = getRealPosition();
            pageChangeListener.onPageSelected(realPosition);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (autoPlay) {
            stopAutoPlay();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        if (autoPlay) {
            startAutoPlay();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLifecycle(getContext());
        if (autoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The observer is removed before stopping so a later resume event cannot restart auto-play
        // on a detached view.
        unregisterLifecycle(getContext());
        if (autoPlay) {
            stopAutoPlay();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Uses reflection to swap the pager's private mScroller for a Scroller that uses the pager's
     * own interpolator. That Scroller multiplies every scroll duration by time. If either field
     * cannot be found or set, the exception is dropped and the default scroller stays in place.
     */
    private void setViewPagerScroller(final int time) {
        if (time <= 0) {
            return;
        }
        try {
            Field mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            Field sField = ViewPager.class.getDeclaredField("sInterpolator");
            sField.setAccessible(true);
            Scroller mScroller = new Scroller(getContext(), (Interpolator) sField.get(null)) {

                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, duration * time);
                }

            };
            mField.set(viewPager, mScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        }
    }

    /**
     * 官方推荐切换的监听.
     */
    public void setOnChannelPageChangeListener(ChannelPageChangeListener l) {
        this.pageChangeListener = l;
    }

    /**
     * 拦截所有触摸事件.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true steals every gesture from the pager child, so pages are never swiped by
        // hand and move only through setCurrentItem.
        return true;
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /* 不消费触摸事件 */
        return false;
    }

    /**
     * Scroll callbacks get empty bodies, so subclasses only implement onPageSelected, which
     * receives the real list position.
     */
    public static abstract class ChannelPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Drives auto-play: each MSG_WHAT advances the pager by one page and queues the next message
     * 2300 ms later, until paused.
     */
    private static class PageSwitchHandler extends Handler {
        public static final int MSG_WHAT = 0x1;

        private int pageIndex = 0; // 记录索引
        private boolean suspend = true; // 暂停本轮消息，默认暂停状态
        private WeakReference<RecChannelPageView> ownerRef;

        PageSwitchHandler(WeakReference<RecChannelPageView> reference) {
            ownerRef = reference;
        }

        void resume() {
            this.suspend = false;
        }

        void pause() {
            this.suspend = true;
        }

        @Override
        public void handleMessage(Message msg) {
            // A view already collected ends the loop, since nothing is rescheduled.
            final RecChannelPageView where = ownerRef.get();
            if (where == null) {
                return;
            }
            //移除已排队的切换消息
            if (where.handler.hasMessages(MSG_WHAT)) {
                where.handler.removeMessages(MSG_WHAT);
            }
            switch (msg.what) {
                case MSG_WHAT:
                    // A suspended handler returns before rescheduling, so pause ends the loop even
                    // if a message was already queued.
                    if (suspend) {
                        return;
                    }
                    if (where.viewPager != null) {
                        pageIndex = where.viewPager.getCurrentItem();
                        pageIndex++;
                        // With fewer than two pages the method returns here, which also stops the
                        // loop.
                        int count = where.adapter.getCount();
                        if (count < 2) { // 数量不足不处理
                            return;
                        }
                        // Passing the last page wraps around: with 5 pages, index 4 becomes 5 and
                        // then 5 % 5 = 0.
                        if (pageIndex >= count) {
                            pageIndex = pageIndex % count;
                        }
                        where.viewPager.setCurrentItem(pageIndex, true);
                    }
                    where.handler.sendEmptyMessageDelayed(MSG_WHAT, 2300);
                    break;
                // Message 3 only starts the timer and moves no page itself.
                case 3:
                    where.handler.sendEmptyMessageDelayed(MSG_WHAT, 2300);

            }
        }


    }


}
