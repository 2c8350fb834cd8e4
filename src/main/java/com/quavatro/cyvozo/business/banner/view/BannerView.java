/*
 * Shows the banner strip: an InkeGallery of ticker images with a sliding indicator, filled through
 * BannerPresenter. initViews creates the adapter, sizes the gallery and creates the presenter;
 * getBanner then starts a load for the tab key given at construction. The presenter answers
 * through setBanner. It either adds or removes this view as a header of the pull-to-refresh list,
 * or passes the data to setData2 and the change listener. setTickers then updates the adapter and
 * indicator and starts auto-scroll when there are at least two items. TickerLoopEvents on the
 * EventBus pause or resume scrolling, and unregisterEventBus also cancels the gallery timer.
 */
package com.quavatro.cyvozo.business.banner.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.cyvozo.base.ui.view.SlidingIndicator;
import com.quavatro.cyvozo.base.ui.widget.refreshlistview.PullToRefreshListView;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.banner.event.TickerLoopEvent;
import com.quavatro.cyvozo.business.banner.presenter.BannerPresenter;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends CustomBaseViewLinear implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, BannerTarget {

    private InkeGallery gallery;
    private TickerAdapter adapter;
    private View container;
    private SlidingIndicator indicator;
    /**
     * Real ticker list used to convert gallery positions into indicator positions; setTickers
     * replaces it as a whole.
     */
    private List<TickerModel> tickers = new ArrayList<>();
    /**
     * Index into the real list (0 to size-1), not the gallery's virtual position.
     */
    private int currentIndex = 0;
    /**
     * One third of the screen width, used both as the gallery height and as the cell height passed
     * to the adapter.
     */
    private int itemWidth;

    private BannerPresenter presenter;
    /**
     * When set, the banner lives as a header of this list and setBanner adds or removes it; when
     * null, setBanner sends data to setData2 instead.
     */
    private PullToRefreshListView refreshListView;

    private BannerDataChangeListener dataChangeListener;
    /**
     * Null or empty loads the live ticker list; any other value loads that tab's list.
     */
    private String tabKey;

    public BannerView(Context context, String tabKey) {
        super(context);
        // Registration happens at construction and is undone only by unregisterEventBus.
        registerEventBus();
        this.tabKey = tabKey;
    }

    public void setOnBannerDataChangeListener(BannerDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.main_hall_ticker;
    }

    @Override
    protected void initViews() {
        gallery = (InkeGallery) findViewById(R.id.gallery);
        // For example, a 1080-pixel-wide screen gives itemWidth 360, so the gallery is 360 pixels
        // tall.
        itemWidth = getResources().getDisplayMetrics().widthPixels / 3;
        // The view must be created with an Activity context, or this cast throws
        // ClassCastException.
        adapter = new TickerAdapter((Activity) getContext(), itemWidth);
        gallery.setAdapter(adapter);
        indicator = (SlidingIndicator) findViewById(R.id.gallery_indicator);
        container = findViewById(R.id.layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gallery.getLayoutParams();
        // The gallery's layout params must be RelativeLayout params for this cast; only the height
        // is changed here.
        layoutParams.height = itemWidth;

        // The presenter exists only after initViews, so getBanner must not be called before it.
        presenter = new BannerPresenter(this);

        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
    }

    public void registerEventBus() {
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        de.greenrobot.event.EventBus.getDefault().unregister(this);
        // Also cancels the gallery timer and any queued step messages, so the banner stops
        // advancing once it leaves the bus.
        releaseGallery();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onDetachedFromWindow:");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onItemSelected:dis_slt:" + position);
        }


        if (position == 0) {
            gallery.setSelection(0);
        }

        // The gallery reports virtual positions up to Integer.MAX_VALUE, and modulo maps them
        // back: position 7 with 3 tickers gives indicator index 1.
        currentIndex = position % tickers.size();
        indicator.setCurrentPosition(currentIndex);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public void getBanner() {
        presenter.loadBanner(tabKey);
    }

    public void setTickers(ArrayList<TickerModel> tickers) {
        this.tickers = tickers;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setTickers:updateViewData:mTickers:" + this.tickers);
        }

        adapter.setData(this.tickers);

        // A null list counts as size 0, so the indicator gets a count of zero.
        final int size = this.tickers == null ? 0 : this.tickers.size();
        indicator.setCount(size);
        indicator.setCurrentPosition(currentIndex);

        if(ServiceLocator.getInstance().isDebug())IKLog.verbose("setTickers:size:" + size);

        // With zero or one ticker, the container is hidden and gallery.onlyOne makes scheduleNext
        // skip advancing. With two or more, the container is shown and the timer is started.
        if (size <= 1) {
            container.setVisibility(View.GONE);
            gallery.onlyOne = true;
        } else {
            container.setVisibility(View.VISIBLE);
            gallery.onlyOne = false;
            startLoop();
        }
    }

    public void startLoop() {
        gallery.startAutoScroll();
    }

    /**
     * Only pauses: the periodic timer keeps running, but its ticks are ignored until startLoop
     * clears the flag.
     */
    public void stopLoop() {
        gallery.pauseAutoScroll();
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread method name.
     */
    public void onEventMainThread(TickerLoopEvent e) {

        final int action = e.action;
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("tickerLoopListener:action:" + action);
        }
        switch (action) {
            // Action 0 and any unknown value fall through to stopLoop, and only 1 resumes
            // scrolling.
            case 0:
            default:
                stopLoop();
                break;
            case 1:
                startLoop();
                break;

        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter maps any virtual position back to a real ticker by modulo; the model is null
        // only when the adapter holds no data.
        TickerModel model = (TickerModel) parent.getItemAtPosition(position);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onItemClick:model:" + model);
        }
        if (model == null) {
            return;
        }
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onItemClick:model.link:" + model.link);
        }
        AppUtils2.openRouter(getContext(), model.link, "ticker");
    }

    public void setPullToRefreshView(PullToRefreshListView listView) {
        this.refreshListView = listView;
    }

    @Override
    public void setBanner(ArrayList<TickerModel> tickerModels) {
        // Without a pull-to-refresh list the banner is not a header, so the data goes to setData2
        // and the change listener.
        if (refreshListView == null) {
            setData2(tickerModels);
            return;
        }

        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setTickers:tickers: " + tickerModels + " headerViewCount: " + refreshListView.getHeaderViewsCount());
        }
        // Exceptions from header changes or binding are printed and swallowed, so they do not
        // reach the presenter's subscriber.
        try {
            if (CollectionUtils.isEmpty(tickerModels)) {
                // The header is removed only while the list reports at least two headers, which
                // means the banner is among them.
                if (refreshListView.getHeaderViewsCount() >= 2) {
                    this.setVisibility(View.GONE);
                    refreshListView.removeHeaderView(this);
                }
            } else {
                if (refreshListView.getHeaderViewsCount() <= 1) {  // Banner不是add到HeaderView的第0个，所以这里需要判断2个
                    this.setVisibility(View.VISIBLE);
                    refreshListView.addHeaderView(this);
                }
                // Data is applied whether or not the header was just added.
                this.setTickers(tickerModels);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData2(ArrayList<TickerModel> tickerModels) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setData2:tickers: " + tickerModels);
        }
        try {
            // The listener is told first, even for a null or empty list, and it receives this view
            // along with the data.
            if (dataChangeListener != null) {
                dataChangeListener.onBannerDataChanged(tickerModels, this);
            }
            // An empty list only hides the view; the adapter and tickers keep their previous
            // contents.
            if (CollectionUtils.isEmpty(tickerModels)) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
                this.setTickers(tickerModels);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback used in non-header mode; it receives every list that setData2 gets, including null
     * or empty ones.
     */
    public interface BannerDataChangeListener {
        void onBannerDataChanged(List<TickerModel> tickers, BannerView bannerView);
    }

    public void releaseGallery() {
        // gallery is null until initViews has run.
        if (gallery != null) {
            gallery.stopAutoScroll();
        }
    }

    public void setOnRequestDisallowInterceptTouchEventListener(GalleryInterceptListener listener) {
        // Before initViews has created the gallery, the listener is dropped rather than stored.
        if (gallery != null) {
            gallery.setOnRequestDisallowInterceptTouchEventListener(listener);
        }
    }

    /**
     * Reports no focusable children.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }
}
