/*
 * Shows the wealth ranking boards of a home recommendation card as a looping horizontal banner,
 * one page per board. setCardData hands the board list to the banner base class, and onItemClick
 * reads the same list back to build the ranking-page route for the tapped page. Page-scroll
 * callbacks set and clear a flag so that only user swipes, not automatic paging, are tracked as
 * slides. Host pause and resume stop and restart the auto-loop, and touch-intercept requests from
 * the pager are rebroadcast on EventBus.
 */
package com.quavatro.cyvozo.business.recommend.view.wealth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.HomeHallComponent.R;
import com.quavatro.cyvozo.base.ui.banner.BannerAdapter;
import com.quavatro.cyvozo.base.ui.banner.BaseBannerView;
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.hall.event.TabCheckedEvent;
import com.quavatro.cyvozo.business.homehall.api.entity.card.BoardDataModel;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.tracking.TrackDispatcher;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallCityFortune;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackHallCityFortuneSlide;
import com.quavatro.cyvozo.routercomponent.api.RouterApi;

import de.greenrobot.event.EventBus;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RecWealthListView extends BaseBannerView<BoardDataModel> implements LifecycleObserver {
    private HomeRecCard cardData;
    private String source;
    /**
     * Set when the user starts dragging and cleared by the next onPageSelected that finds an item,
     * so a page change is tracked as a slide at most once per drag.
     */
    private boolean ifRecordSlide = false;
    private int bannerWidth;

    public RecWealthListView(Context context, String source) {
        super(context);
        // onPause and onResume are called automatically only with a LifecycleOwner context; with
        // any other context this class never pauses or resumes the loop.
        if (context instanceof LifecycleOwner) {
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
        this.source = source;
        setOnRequestDisallowInterceptTouchEventListener(new InkeViewPager.OnRequestDisallowInterceptListener() {
            @Override
            public void onRequestDisallowIntercept(InkeViewPager view, boolean allow) {
                // Rebroadcasts each intercept request as a TabCheckedEvent tagged with this view's
                // source, carrying the inverse of the pager's flag.
                EventBus.getDefault().post(new TabCheckedEvent(source, !allow));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The cast assumes the layout puts the pager inside a RelativeLayout; any other parent
        // type throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.viewPager.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        this.viewPager.setLayoutParams(params);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.home_rec_wealth_view;
    }

    @Override
    protected int getReallyHeight() {
        return 0;
    }

    @Override
    protected BannerAdapter createAdapter() {
        // The context is cast to Activity, so this view must be created with an Activity context.
        return new WealthBannerAdapter((Activity) getContext(), this.bannerWidth, getReallyHeight());
    }

    @Override
    public void onItemClick(View view, int position) {
        // A tap before any card data arrives, or with an empty board list, does nothing.
        if (this.cardData == null || this.cardData.data == null || CollectionUtils.isEmpty(this.cardData.data.board_data)) {
            return;
        }
        BoardDataModel boardDataModel = this.cardData.data.board_data.get(position);
        String subType = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sub_type", boardDataModel.subtype);
            jsonObject.put("sub_title", boardDataModel.title);
            jsonObject.put("select_type", boardDataModel.type);
            jsonObject.put("city_display", boardDataModel.city_display);
            // If building or encoding the JSON throws, subType stays empty and the route is opened
            // with an empty data value; URL encoding turns characters such as braces and quotes
            // into percent escapes.
            subType = URLEncoder.encode(jsonObject.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Open the ranking list page with the selected board as URL-encoded JSON
        String url = "inke://pname=rn_ranklist&data=" + subType;
        // Nothing opens if no RouterApi service is registered, but the click is still tracked
        // below.
        RouterApi routerApi = ServiceLocator.getInstance().getService(RouterApi.class);
        if (routerApi != null) {
            routerApi.open(this.context, url, "web");
        }
        TrackDispatcher.track(new TrackHallCityFortune());
    }

    public void setCardData(HomeRecCard cardData) {
        this.cardData = cardData;
        if (this.cardData != null && this.cardData.data != null) {
            // board_data is the same list that onItemClick indexes, so banner positions line up
            // with the boards. A null card is still stored, and later clicks then do nothing.
            setData(this.cardData.data.board_data);
        }
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (this.adapter == null) {
            return;
        }
        this.adapter.getRealPosition(position);
        Object entity = this.adapter.getItem(position);
        if (entity == null) {
            return;
        }
        // Automatic loop paging never sets the flag, so only a selection driven by a drag records
        // a slide event.
        if (this.ifRecordSlide) {
            TrackDispatcher.track(new TrackHallCityFortuneSlide());
            this.ifRecordSlide = false;
        }
        // handleTouch always returns false, so the listener leaves every touch to normal handling.
        setOnTouchListener((view, event) -> handleTouch(view, event));
    }

    private static boolean handleTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        // The user swiped, so the next selected page is tracked as a slide
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            this.ifRecordSlide = true;
        }
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        stopLoop2();
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // With one page or none there is nothing to cycle, so the loop stays stopped.
        if (this.adapter != null && this.adapter.getCount() > 1) {
            stopLoop2();
            startLoop2();
        }
    }
}
