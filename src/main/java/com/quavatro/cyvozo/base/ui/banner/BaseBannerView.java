/*
 * Drives an auto-scrolling banner made of a pager, a page indicator and a BannerAdapter built by
 * the subclass. initViews wires these together and must run before setData or any page callback.
 * Auto-advance runs on a LoopHandler that holds this view weakly: message 1 moves the pager one
 * page forward and schedules itself again after five seconds, and message 4 records the page the
 * user landed on. Page callbacks keep the indicator on the folded index and restart the timer when
 * scrolling settles. setData centres the pager in the enlarged range and starts or stops the loop
 * depending on the item count.
 */
package com.quavatro.cyvozo.base.ui.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.quavatro.cyvozo.base.ui.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 视窗滑动视图
 * viewPager adapter holder item ,listener.....
 */
public abstract class BaseBannerView<T> extends CustomBaseViewLinear implements ViewPager.OnPageChangeListener,
        BannerAdapter.BannerItemClickListener {

    private final String logTag = BaseBannerView.class.getSimpleName();

    protected InkeViewPager viewPager;

    protected SlidingIndicator indicator;

    //适配器
    protected BannerAdapter<T> adapter;

    /**
     * Assigned only in the constructor; startLoop2 and stopLoop2 return early if it is null.
     */
    private LoopHandler loopHandler;




    public BaseBannerView(Context context) {
        super(context);
        // The handler binds to the constructing thread's looper and holds the view only through a
        // weak reference, so delayed messages don't keep the view reachable.
        loopHandler = new LoopHandler(new WeakReference<BaseBannerView>(BaseBannerView.this));
    }

    /**
     * 返回控件高度
     * @return int 控件高度
     */
    protected abstract int getReallyHeight();

    /**
     * 初始化布局
     */
    @Override
    protected void initViews() {
        // The layout must contain an InkeViewPager with id view_pager whose parent is a
        // RelativeLayout, because its layout params are cast to RelativeLayout.LayoutParams below.
        this.viewPager = (InkeViewPager) findViewById(R.id.view_pager);
        int reallyHeight = getReallyHeight();
        this.adapter = createAdapter();
        // A missing adapter fails immediately here rather than later in setData.
        if (adapter == null) {
            throw new NullPointerException("BaseBannerView adapter is null");
        }
        // The view installs itself as click listener only when the adapter has none, so a listener
        // set inside createAdapter takes priority.
        if (this.adapter.getItemClickListener() == null) {
            this.adapter.setOnItemClickListener(this);
        }
        this.viewPager.setAdapter(adapter);
        this.indicator = (SlidingIndicator) findViewById(R.id.gallery_indicator);
        Log.d(logTag, "initView:getReallyHeight:" + reallyHeight);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The subclass height replaces whatever height the layout declared for the pager.
        layoutParams.height = reallyHeight;
        this.viewPager.setLayoutParams(layoutParams);
        this.viewPager.addOnPageChangeListener(this);
        this.viewPager.setOffscreenPageLimit(1);
    }

    /**
     * 适配器的view请求不要阻止父类任务
     * @param  l InkeViewPager.OnRequestDisallowInterceptListener
     */
    public void setOnRequestDisallowInterceptTouchEventListener(InkeViewPager.OnRequestDisallowInterceptListener l) {
        // viewPager is assigned in initViews, so this needs initViews to have run first.
        this.viewPager.setOnRequestDisallowInterceptTouchEventListener(l);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        BannerAdapter adapter = this.adapter;
        if (adapter == null) {
            return;
        }
        // The indicator gets the list index, e.g. page 17 over 3 items shows dot 2. The handler
        // gets the raw page, so the next auto-advance continues from where the user swiped.
        int realPosition = this.adapter.getRealPosition(position);
        this.indicator.setCurrentPosition(realPosition);
        loopHandler.sendMessage(Message.obtain(loopHandler, 4, position, 0));
        Log.d(logTag, "onPageSelected() sendMsg 4");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Idle queues an advance five seconds later. Dragging sends message 2, which has no case
        // of its own, but the handler drops pending advances when it processes any unpaused
        // message, so the timer stops until the pager settles again.
        switch (state) {
            case 0: //SCROLL_STATE_IDLE
                loopHandler.sendEmptyMessageDelayed(1, 5000);
                Log.d(logTag, "onPageScrollStateChanged() sendMsg 1");
                break;
            case 1: //SCROLL_STATE_DRAGGING
                loopHandler.sendEmptyMessage(2);
                break;
        }
    }

    @Override
    public boolean hasFocusable() {
        return false;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<T> data) {
        Log.d(logTag, "setData():" + data);
        // The adapter refills its own list before the count and pager position are read below.
        this.adapter.setItems(data);
        int size;
        if (data != null && (size = data.size()) > 0) {
            this.setVisibility(VISIBLE);
            this.indicator.setCount(size);
            int currentItem = this.viewPager.getCurrentItem();
            // Only when the pager is still on page 0 and there is more than one item does it jump
            // to the middle. size*10/2 is 5*size, e.g. 15 for 3 items, which folds to item 0 and
            // leaves 15 pages behind and 14 ahead in a range of 30.
            if (currentItem == 0 && size > 1) {
                currentItem = size * 10 / 2;
                int mod = currentItem % size;
                //从中间位置开始，并对齐到第一项
                if (mod != 0) {
                    currentItem -= mod;
                }
                this.viewPager.setCurrentItem(currentItem);
            }
            // If the pager was already past 0, it keeps its page, and the indicator is resynced to
            // that page's index in the new list.
            int real = this.adapter.getRealPosition(currentItem);
            this.indicator.setCurrentPosition(real);
            Log.d(logTag, "setData() size:" + size + " current=" + currentItem + "  real position=" + real);
            // A single item gets no indicator and no auto-advance; the adapter reports only one
            // page in that case.
            if (size < 2) {
                indicator.setVisibility(GONE);
                this.stopLoop2();
            } else {
                indicator.setVisibility(VISIBLE);
                this.startLoop2();
            }
        } else {
            // Null or empty data hides the whole banner and stops the loop.
            this.stopLoop2();
            this.setVisibility(GONE);
        }
    }

    /**
     * Unpauses and schedules an advance in five seconds. Extra queued advances are dropped the
     * next time the handler processes a message.
     */
    public void startLoop2() {
        Log.d(logTag, "startLoop()===");
        if(loopHandler == null){
            return;
        }
        loopHandler.resume();
        loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
    }

    /**
     * While paused, the handler ignores every message, including page updates (4), until
     * startLoop2 is called; the pending advance is also removed.
     */
    public void stopLoop2() {
        Log.d(logTag, "stopLoop()===");
        if(loopHandler == null){
            return;
        }
        loopHandler.pause();
        loopHandler.removeMessages(1);
    }

    protected abstract BannerAdapter<T> createAdapter();

    //放在弱引用类中，防止内存泄露
    private static class LoopHandler extends Handler {
        private static final String TAG = "BaseBannerView$a";
        private WeakReference<BaseBannerView> outerRef;
        /**
         * The raw pager page that the next advance starts from; it is set by message 4 and by each
         * advance.
         */
        private int currentPosition = 0;
        private  boolean paused=false;

        protected LoopHandler(WeakReference<BaseBannerView> outerRef) {
            this.outerRef = outerRef;
        }
        public void resume(){
            paused = false;
        }

        public void pause(){
            paused = true;
        }

        @Override
        public void handleMessage(Message msg) {
            // Paused messages are dropped without touching the queue, so they cannot schedule
            // anything.
            if(paused){
                return;
            }
            BaseBannerView view = outerRef.get();
            Log.d(TAG, "receive message " + msg.what);
            if (view == null) {
                Log.d(TAG, "baseBannerView == null,return");
                return;
            }
            // Processing any message first clears pending advances, so at most the one scheduled
            // below remains queued.
            if(view.loopHandler.hasMessages(1)){
                view.loopHandler.removeMessages(1);
            }
            switch (msg.what) {
                case 1:
                    currentPosition++;
                    // count is the adapter's enlarged page count, e.g. 30 for 3 items, so after
                    // page 29 the position wraps to 0.
                    int count = view.adapter.getCount();
                    //小于两个的时候是不用循环的
                    if(count<2){
                        // Returning here also schedules no further advance, which ends the loop.
                        return;
                    }
                    if (currentPosition >= count) {
                        currentPosition = currentPosition % count;
                    }
                    if (view.viewPager != null) {
                        Log.d(TAG, "handleMessage set currentItem = " + currentPosition);
                        view.viewPager.setCurrentItem(currentPosition, true);//平滑移动到下一页
                    }
                    view.loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                    break;
                // Message 3 reschedules an advance without moving the pager.
                case 3:
                    view.loopHandler.sendEmptyMessageDelayed(1, 5 * 1000);
                    break;
                case 4:
                    // arg1 carries the raw page from onPageSelected.
                    currentPosition = msg.arg1;
                    break;
            }
        }
    }


}
