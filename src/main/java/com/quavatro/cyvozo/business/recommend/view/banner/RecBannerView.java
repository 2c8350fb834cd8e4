/*
 * Shows a card's ticker images as a banner sized to the screen width, and routes taps on them.
 * setCardData passes the ticker list to the base banner; each selected page reports its image stat
 * and a show track, and a tap on a "web" card tries the item's deeplink before the app router.
 * While attached, the view listens on EventBus for RecBannerStub to resize itself, and it follows
 * the host lifecycle to stop and restart its loop.
 */
package com.quavatro.cyvozo.business.recommend.view.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.banner.entity.TickerModel;
import com.quavatro.cyvozo.business.element.pv.LegacyTrackers;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.business.private_fm.presenter.PrivateFmPresenter;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.launcher.filter.ActivityFilter;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackBannerShow;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import de.greenrobot.event.EventBus;

public class RecBannerView extends BaseBannerView<TickerModel> implements LifecycleObserver {

    /**
     * Tag carried in TabCheckedEvent and the click log; null for views built with the one-argument
     * constructor.
     */
    private String source;
    private int imageWidth;
    private HomeRecCard cardData;

    public RecBannerView(Context context) {
        super(context);
        bindLifecycle(context);
    }

    public RecBannerView(Context context, final String source) {
        super(context);
        bindLifecycle(context);
        this.source = source;
        // Each time the inner pager changes its request that parents not intercept touches, this
        // posts a TabCheckedEvent for this source with the inverse flag.
        setOnRequestDisallowInterceptTouchEventListener(new InkeViewPager.OnRequestDisallowInterceptListener() {
            @Override
            public void onRequestDisallowIntercept(InkeViewPager inkeViewPager, boolean disallowIntercept) {
                EventBus.getDefault().post(new TabCheckedEvent(source, !disallowIntercept));
            }
        });
    }

    /**
     * With any other kind of context, the loop is not paused and resumed automatically.
     */
    private void bindLifecycle(Context context) {
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    @Override
    protected int getReallyHeight() {
        // ticker比例：3.63
        imageWidth = getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(AppContext.getApplication(), 16.0f) * 2;
        // The width is the screen width minus 16 dp on each side. For example, 1080 px at density
        // 3 gives 1080 - 96 = 984 px, and a height of 984 / 3.63 = 271 px after truncation.
        return (int) (imageWidth * 1.0f / 3.63f);
    }

    @Override
    protected BannerAdapter createAdapter() {
        // Arguments evaluate left to right, so imageWidth is read before the getReallyHeight call
        // on this line updates it; it holds the value from an earlier call.
        return new TickerBannerAdapter((Activity) getContext(), imageWidth, getReallyHeight());
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Taps do nothing without card data, and only a card whose redirect_type is "web"
        // navigates.
        if (cardData == null || cardData.data == null) {
            return;
        }
        if (!"web".equals(cardData.data.redirect_type)) {
            return;
        }
        String url = adapter.getItems().get(pos).deeplink_url;
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        // When a non-empty deeplink_url opens a third-party app, handling stops there, with no
        // router navigation, link stats or click log.
        if (routerApi != null && !TextUtils.isEmpty(url) && routerApi.openThirdPartyApp(getContext(), url)) {
            return;
        }
        PrivateFmPresenter.stopOnPause = true;
        // Otherwise the item's link goes through the app router with the source "ticker", followed
        // by its link_stats, if any, and a click log with the same link.
        AppUtils2.openRouter(getContext(), adapter.getItems().get(pos).link, "ticker");
        String link_stats = adapter.getItems().get(pos).link_stats;
        if (!StringUtils.isEmpty((CharSequence) link_stats)) {
            ServiceLocator.getInstance().getService(ActivityFilter.class).filter(link_stats);
        }

        LegacyTrackers.sendCardClickLog(source, cardData, adapter.getItems().get(pos).link);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ticker_home_rec;
    }

    public void setCardData(HomeRecCard cardData) {
        // The card is stored even when it or its data is null, which makes later taps no-ops; the
        // banner items change only when data is present.
        this.cardData = cardData;

        if (this.cardData != null && this.cardData.data != null) {
            setData(this.cardData.data.ticker);
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (adapter == null) {
            return;
        }
        int pos = adapter.getRealPosition(position);
        if (adapter.getItem(position) == null) {
            return;
        }

        if (!StringUtils.isEmpty((CharSequence) adapter.getItem(position).image_stats)) {
            ServiceLocator.getInstance().getService(ActivityFilter.class).filter(adapter.getItem(position).image_stats);
        }
        TrackBannerShow trackBannerShow = new TrackBannerShow();
        trackBannerShow.url = adapter.getItem(position).link;
        // The track sends the real item index 1-based: a pager position that maps to real index 0
        // is sent as "1".
        trackBannerShow.pos = String.valueOf(pos + 1);
        TrackDispatcher.track(trackBannerShow);

        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    public void onEventMainThread(RecBannerStub stub) {
        refresh();
    }

    public void refresh(){
        int height = getReallyHeight();
        // The params are cast to RelativeLayout params, so the pager must be a RelativeLayout
        // child; the new height is then applied and every page is rebound.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        params.height = height;
        viewPager.setLayoutParams(params);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopLoop2();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The loop restarts only when there is more than one item, and it is stopped before it
        // starts again.
        if (adapter != null && adapter.getCount() > 1) {
            stopLoop2();
            startLoop2();
        }
    }
}
