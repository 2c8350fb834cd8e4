/*
 * Base for a banner made of a ViewPager, a sliding indicator and a Handler that advances pages
 * automatically. Subclasses supply the adapter and the pager height. initViews wires the adapter
 * and registers this view as click and page listener, and setData fills the adapter, positions the
 * pager and starts or stops the loop. Page callbacks feed the handler: an idle scroll schedules an
 * advance 2000 ms later, and each selection reports its position so the next advance continues
 * from there. The indicator must be given through setIndicator before setData or any page
 * selection, since both use it without a null check.
 */
package com.quavatro.cyvozo.business.user.account.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class UserBaseBannerView<T> extends CustomBaseViewLinear implements ViewPager.OnPageChangeListener, BannerAdapter.BannerItemClickListener {
    private final String tag = UserBaseBannerView.class.getSimpleName();
    protected InkeViewPager viewPager;
    protected SlidingIndicator indicator;
    protected BannerAdapter<T> adapter;
    /**
     * The handler holds the view only weakly, so pending delayed messages do not keep a detached
     * view alive.
     */
    private LoopHandler loopHandler = new LoopHandler(new WeakReference<>(this));

    public UserBaseBannerView(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        viewPager = findViewById(R.id.view_pager);
        final int reallyHeight = getReallyHeight();
        adapter = createAdapter();
        // A null adapter from the subclass fails here at once rather than later inside the
        // ViewPager.
        if (adapter == null) {
            throw new NullPointerException("BaseBannerView adapter is null");
        }

        // A listener the subclass already set on its adapter is kept; otherwise this view's
        // onItemClick receives the taps.
        if (adapter.getItemClickListener() == null) {
            adapter.setOnItemClickListener(this);
        }
        viewPager.setAdapter(adapter);

        Log.d(tag, "initView:getReallyHeight:" + reallyHeight);
        // The pager's parent must be a RelativeLayout for this cast, and the subclass height
        // replaces the layout height.
        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        lineParams.height = reallyHeight;
        viewPager.setLayoutParams(lineParams);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side built, so a neighbouring page exists before it scrolls into
        // view.
        viewPager.setOffscreenPageLimit(1);
    }

    public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.OnRequestDisallowInterceptListener listener) {
        viewPager.setOnRequestDisallowInterceptTouchEventListener(listener);
    }

    /**
     * 创建 ViewPager 使用的适配器
     */
    protected abstract BannerAdapter<T> createAdapter();

    /**
     * 子类返回 ViewPager 的高度
     */
    protected abstract int getReallyHeight();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (adapter == null) return;
        int mapPosition = adapter.getRealPosition(position);
        indicator.setCurrentPosition(mapPosition);
        // Message 4 carries the raw pager position in arg1, so the loop continues from a page the
        // user swiped to.
        loopHandler.sendMessage(Message.obtain(loopHandler, 4, position, 0));
        Log.d("ViewPagerHandler", "onPageSelected() sendMsg 4");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:
                loopHandler.sendEmptyMessage(2);
                break;
            case ViewPager.SCROLL_STATE_IDLE:
                // Going idle after a drag or an automatic move schedules the next advance; the
                // handler collapses duplicates.
                loopHandler.sendEmptyMessageDelayed(1, 2000);
                Log.d("ViewPagerHandler", "onPageScrollStateChanged() sendMsg 1");
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
        }
    }

    public void setData(List<T> banner, boolean isLoop) {
        Log.d(tag, "initUserModel():" + banner);
        adapter.setItems(banner);
        if (banner != null && banner.size() > 0) {
            setVisibility(VISIBLE);
            int size = banner.size();
            indicator.setCount(size);
            int cur = viewPager.getCurrentItem();
            // Only a pager still at position 0 with two or more items is moved to the middle of
            // the adapter count, rounded down to a multiple of size. Example: count 10 and size 3
            // give 5, minus 5 % 3 = 2, so page 3.
            if (isLoop && cur == 0 && size > 1) {
                cur = adapter.getCount() / 2;
                int mod = cur % size;
                if (mod != 0) cur -= mod;
                viewPager.setCurrentItem(cur);
            }
            int mapPosition = adapter.getRealPosition(cur);
            indicator.setCurrentPosition(mapPosition);
            // The indicator is hidden when there is a single item.
            indicator.setVisibility(size >= 2 ? VISIBLE : GONE);
            if (isLoop) {
                startLoop3();
            }
        } else {
            // Empty or null data stops the loop and hides the whole banner.
            stopLoop3();
            setVisibility(GONE);
        }
    }

    public void startLoop3() {
        Log.d(tag, "startLoop()===");
        if (loopHandler == null) {
            return;
        }
        // Clears the handler's paused flag and schedules the first advance in 2000 ms.
        loopHandler.resume();
        loopHandler.sendEmptyMessageDelayed(1, 2000);
    }

    public void stopLoop3() {
        Log.d(tag, "stopLoop()===");
        if (loopHandler == null) {
            return;
        }
        // While paused, the handler ignores every message, including position updates, and pending
        // advances are removed.
        loopHandler.pause();
        loopHandler.removeMessages(1);
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    public void setIndicator(View reView) {
        indicator = (SlidingIndicator) reView;
    }

    private static class LoopHandler extends Handler {
        private static final String TAG = UserBaseBannerView.class.getSimpleName() + "$a";
        private WeakReference<UserBaseBannerView> viewRef;
        /**
         * Raw pager position of the last advance or selection; starts at 0.
         */
        private int currentPosition = 0;
        private boolean paused = false;

        protected LoopHandler(WeakReference<UserBaseBannerView> viewRef) {
            this.viewRef = viewRef;
        }

        public void resume() {
            paused = false;
        }

        public void pause() {
            paused = true;
        }

        @Override
        public void handleMessage(Message msg) {
            if (paused) {
                return;
            }
            UserBaseBannerView baseBannerView = viewRef.get();
            Log.d(TAG, "receive message " + msg.what);
            if (baseBannerView == null) {
                Log.d(TAG, "baseBannerView == null,return");
                return;
            }
            // Removing queued advance messages before handling this one keeps a single advance
            // chain even when the idle callback and the loop both scheduled one.
            if (msg.what == 1 && baseBannerView.loopHandler.hasMessages(1)) {
                baseBannerView.loopHandler.removeMessages(1);
            }
            switch (msg.what) {
                case 1:
                    // Advances by one and wraps at the adapter count. Example: count 3 and
                    // position 2 give 3, which wraps to 0. With fewer than two pages the chain
                    // ends with no reschedule.
                    currentPosition++;
                    int size = baseBannerView.adapter.getCount();
                    if (size < 2) return;
                    if (currentPosition >= size) {
                        currentPosition = currentPosition % size;
                    }
                    if (baseBannerView.viewPager != null) {
                        baseBannerView.viewPager.setCurrentItem(currentPosition, true);
                    }
                    baseBannerView.loopHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 3:
                    // Message 3 only restarts the advance timer.
                    baseBannerView.loopHandler.sendEmptyMessageDelayed(1, 2000);
                    break;
                case 4:
                    currentPosition = msg.arg1;
                    break;
            }
        }
    }
}
