/*
 * Displays a headline card: a background image and a vertical, snapping list of titles that
 * advances one row every three seconds. bindNews loads the card, fills TopNewsAdapter and starts
 * the timer; scrollToNext moves the list and reports each shown item, while taps on the background
 * or the go arrow open URLs through RouterApi. The timer starts on attach and resume and stops on
 * detach and pause, using the host's Lifecycle when the context is a LifecycleOwner. newsList is
 * shared by the timer, the click handlers and the tracking helpers.
 */
package com.quavatro.cyvozo.business.main.vip.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.facebook.imagepipeline.request.ImageRequest;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.TopNewsEntity;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.main.vip.adapter.TopNewsAdapter;
import com.quavatro.cyvozo.common.widget.view.FXAASimpleDraweeView;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHeadlinesClick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallHeadlinesShow;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class TopNewsView extends CustomBaseViewLinear implements LifecycleObserver {
    private RecyclerView recyclerView;
    private FXAASimpleDraweeView backgroundView;
    private TopNewsAdapter adapter;
    private SmoothScrollLayoutManager layoutManager;
    private Subscription scrollSubscription;
    private ImageView goView;
    /**
     * The undoubled item list from the last successful bindNews; null until then, which
     * scrollToNext checks before scrolling.
     */
    private List<TopNewsEntity.DataBean.ListBean> newsList;

    public TopNewsView(Context context) {
        super(context);
        // Adding the same observer again in onAttachedToWindow is ignored by the Lifecycle
        // registry, so pause and resume events are not doubled.
        registerLifecycle(context);
    }

    public TopNewsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerLifecycle(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_top_news;
    }

    @Override
    protected void initViews() {
        goView = findViewById(R.id.top_news_go_iv);
        recyclerView = findViewById(R.id.recycle);
        backgroundView = findViewById(R.id.top_news_bg_iv);
        adapter = new TopNewsAdapter(this.getContext());
        layoutManager = new SmoothScrollLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // 获取文字轮播的焦点位置
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        // Snapping makes each scroll settle with one title centred in the list.
        snapHelper.attachToRecyclerView(recyclerView);
        // 速度设置,单位是每英寸毫秒数
        layoutManager.setSpeed(350);
    }

    public void bindNews(TopNewsEntity data) {
        // Missing or empty data returns early, leaving any previously bound titles, image and
        // listeners in place.
        if (data.getData() == null || CollectionUtils.isEmpty(data.getData().getList())) {
            return;
        }
        // 图片地址
        String background = data.getData().getBackground();
        ImageLoader2.loadImage(backgroundView, background, ImageRequest.CacheChoice.DEFAULT);

        newsList = data.getData().getList();
        //新闻文本要不断的滚动,所以数据源需要json.list翻两倍，解决边边滚动数据不足问题
        adapter.setData(newsList);
        adapter.notifyDataSetChanged();
        // 初始化数据文本的滚动，暂定时间3秒
        startAutoScroll();

        // 首个数据的上报
        trackShow(getNewsItem(0));

        // Tapping the background opens the card-level URL, not an individual headline's.
        backgroundView.setOnClickListener(view -> openNewsUrl(data, view));

        // The go arrow opens the source URL of whichever headline is first visible at tap time.
        goView.setOnClickListener(view -> openCurrentSource(view));
    }

    /**
     * 跳转新闻页面
     */
    private static void openNewsUrl(TopNewsEntity data, View view) {
        String url = data.getData().getUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
        if (null != service) {
            service.open(view.getContext(), url, "top_news");
        }
    }

    /**
     * 跳转item 的参数来源
     */
    private void openCurrentSource(View view) {
        // 获取当前显示的item
        TopNewsEntity.DataBean.ListBean item = getNewsItem(layoutManager.findFirstVisibleItemPosition());
        if(null == item){
            return;
        }
        String sourceUrl = item.getSource_url();
        if (TextUtils.isEmpty(sourceUrl)) {
            return;
        }
        RouterApi service = ServiceLocator.getInstance().getService(RouterApi.class);
        if (null != service) {
            service.open(view.getContext(), sourceUrl, "top_news");
        }
        // Reported only after a non-empty source URL was found, even when no router service is
        // registered.
        trackClick(item);
    }

    /**
     * 获取位置上的item
     */
    private TopNewsEntity.DataBean.ListBean getNewsItem(int position) {
        // Folds an adapter position from the doubled list into the data range; e.g. with 3 items,
        // position 5 gives index 2.
        int realPos = position % newsList.size();
        if (realPos >= newsList.size()) {
            return null;
        }
        return newsList.get(realPos);
    }


    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        // Cancelling first keeps a single loop when bindNews, onAttachedToWindow and onResume all
        // call this; the interval fires 3 s after subscribing and then every 3 s, drops ticks
        // under backpressure, and scrolls on the main thread.
        if (null != scrollSubscription) {
            scrollSubscription.unsubscribe();
        }
        // 定时滚动,3秒更换一次值
        scrollSubscription = Observable.interval(3, 3, TimeUnit.SECONDS).onBackpressureDrop()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> scrollToNext(aLong));
    }

    /**
     * 滚动到下一条
     */
    private void scrollToNext(Long aLong) {
        // The timer can start on attach before any data is bound; ticks before bindNews do
        // nothing.
        if (recyclerView == null || newsList == null) {
            return;
        }
        int postion = layoutManager.findFirstVisibleItemPosition() + 1;
        // Compared with the original size, not the doubled count: with 3 items, rows 0 to 2
        // advance smoothly, and from row 2 the target 3 is reset so the list jumps to row 0
        // without animation; either way the shown event then reports the target item.
        if (postion >= newsList.size()) {
            // 当到拉到达最后一个时，定位置为0
            postion = 0;
            recyclerView.scrollToPosition(postion);
        } else {
            // 自动滚动
            recyclerView.smoothScrollToPosition(postion);
        }
        // 滚动上报埋点
        trackShow(getNewsItem(postion));
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        if (null != scrollSubscription) {
            scrollSubscription.unsubscribe();
        }
        scrollSubscription = null;
    }

    /**
     * li 展示 埋点
     */
    private void trackShow(TopNewsEntity.DataBean.ListBean data) {
        if (null == data) {
            return;
        }
        TrackHallHeadlinesShow event = new TrackHallHeadlinesShow();
        event.id = String.valueOf(data.getId());
        event.title = data.getTitle();
        TrackDispatcher.track(event);
    }

    /**
     * li 点击 埋点
     */
    private void trackClick(TopNewsEntity.DataBean.ListBean data) {
        if (null == data) {
            return;
        }
        TrackHallHeadlinesClick event = new TrackHallHeadlinesClick();
        event.id = String.valueOf(data.getId());
        event.title = data.getTitle();
        TrackDispatcher.track(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters and stops so a detached view neither keeps its timer nor restarts it on a
        // later resume event.
        unregisterLifecycle(getContext());
        // 销毁停止滚动
        stopAutoScroll();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        registerLifecycle(getContext());
        startAutoScroll();
    }

    /**
     * 注册生命周期回调
     */
    private void registerLifecycle(Context context) {
        // Hosts whose context is not a LifecycleOwner get no pause or resume handling; only
        // attach, detach and bindNews control the timer.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    private void unregisterLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().removeObserver(this);
        }
    }

    /**
     * Pausing the host stops the timer; resuming starts a fresh one, which first fires three
     * seconds later.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopAutoScroll();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        startAutoScroll();
    }
}
