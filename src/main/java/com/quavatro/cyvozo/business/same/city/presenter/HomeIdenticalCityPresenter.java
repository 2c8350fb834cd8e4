/*
 * Drives the same-city card list. It requests pages through HomeIdenticalCityImpl, merges server
 * cards, live records and a global-zone card into one list, and pushes that list to the
 * SameCityDataView. Every page request goes through loadPage: refresh, the 30-second auto refresh
 * and the reload of a hidden tab all use it, and type 2 marks a silent load. onPaused and
 * onResumed toggle an active flag that gates the hidden-tab reload and a 90-second reset of the
 * loading state.
 */
package com.quavatro.cyvozo.business.same.city.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.homehall.api.entity.card.CardData;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.same.city.model.CityTabStore;
import com.quavatro.cyvozo.business.same.city.model.HomeIdenticalCityImpl;
import com.quavatro.cyvozo.business.same.city.model.IdenticalCityModel;
import com.quavatro.cyvozo.business.same.city.model.entity.CityTabModel;
import com.quavatro.cyvozo.business.same.city.view.SameCityDataView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Func1;
import rx.Observable;

public class HomeIdenticalCityPresenter {
    private IdenticalCityModel cityModel;
    private SameCityDataView view;
    /**
     * offset and hasMore mirror the latest non-null page; a null page leaves the old values in
     * place.
     */
    private int offset;
    private int hasMore;
    /**
     * Cursor of the latest loadPage call, reused by the auto refresh.
     */
    private int cursor;
    /**
     * Wrapper around the latest global cards, kept even on long screens, where it is not inserted
     * into the list.
     */
    private HomeRecCard globalCard;
    private Subscription refreshTimer;
    private String province;
    private String tabKey;
    private String channel;
    private long lastPauseTime;
    private boolean active = true;
    /**
     * Bound to the main looper so that timer ticks can be moved onto the main thread.
     */
    private final Handler mainHandler;

    static void dispatchCardsOf(HomeIdenticalCityPresenter presenter, HomeRecResultModel model, int[] indexes, boolean skipSaveCache) {
        presenter.dispatchCards(model, indexes, skipSaveCache);
    }

    /**
     * Also writes province and tab key into the shared CityTabStore, overwriting any earlier
     * values.
     */
    public HomeIdenticalCityPresenter(SameCityDataView view, String province, String channel, String tabKey) {
        this.view = view;
        this.province = province;
        this.tabKey = tabKey;
        this.channel = channel;
        cityModel = new HomeIdenticalCityImpl();
        mainHandler = new Handler(Looper.getMainLooper());
        CityTabStore.getInstance().setProvince(province);
        CityTabStore.getInstance().setTabKey(tabKey);
    }

    /**
     * Emits the tab only when it has a non-empty tab key and province; otherwise the
     * RuntimeException reaches the subscriber as an error.
     */
    public Observable<CityTabModel> loadCityTab(String lat, String lon, String province) {
        return cityModel.fetchCityTab(lat, lon, province).map(new Func1<HttpResponse2<CityTabModel>, CityTabModel>() {
            @Override
            public CityTabModel call(HttpResponse2<CityTabModel> httpResponse) {
                return validateCityTab(httpResponse);
            }
        });
    }

    private static CityTabModel validateCityTab(HttpResponse2<CityTabModel> httpResponse) {
        CityTabModel tab = httpResponse.getResultEntity();
        if (tab == null || tab.tabs == null || TextUtils.isEmpty(tab.tabs.getTab_key()) ||
                TextUtils.isEmpty(tab.tabs.getProvince())) {
            throw new RuntimeException("requestCityTabInfo");
        }
        return tab;
    }

    /**
     * Empty input is ignored, leaving both this field and the store unchanged.
     */
    public void setProvince(String locationProvinceStr) {
        if (TextUtils.isEmpty(locationProvinceStr)) {
            return;
        }
        province = locationProvinceStr;
        CityTabStore.getInstance().setProvince(locationProvinceStr);
    }

    public void setTabKey(String tabKeyStr) {
        if (TextUtils.isEmpty(tabKeyStr)) {
            return;
        }
        tabKey = tabKeyStr;
        CityTabStore.getInstance().setTabKey(tabKeyStr);
    }

    //刷新
    public void refresh() {
        loadPage(1, cursor, 0, false,
                "identical_city".equals(channel) ? 0 : 1);
    }

    /**
     * Any type but 2 shows loading and later the empty view. The page size is always 2, and flag
     * is passed on to dispatchCards as skipSaveCache.
     */
    public void loadPage(int type, int cursor, int offset, boolean flag, int header) {
        if (type != 2) {
            this.view.showLoading();
        }
        this.cursor = cursor;
        cityModel.fetchHomeRecommend(type, cursor, offset, 2, province, header, tabKey)
                .doOnNext(model -> onPageLoaded(type, flag, model))
                .subscribe(new DefaultSubscriber("HomeIdenticalCityPresenter-->requestWholePage"));
    }

    private void onPageLoaded(int type, boolean flag, HomeRecResultModel recResultModel) {
        if (type != 2) {
            this.view.showEmptyView();
        }
        // A null model keeps the previous hasMore, so the footer decision below then uses the old
        // value.
        if (recResultModel != null) {
            offset = recResultModel.offset;
            hasMore = recResultModel.has_more;
        }
        // On the last page a footer card with local_type MIN_VALUE and end_text is added, but only
        // when other cards exist; an empty page gets an empty list and no footer.
        if (hasMore != 1) {
            if (recResultModel == null) {
                recResultModel = new HomeRecResultModel();
            }
            if (CollectionUtils.isEmpty(recResultModel.cards)) {
                recResultModel.cards = new ArrayList<>();
            }
            if (!CollectionUtils.isEmpty(recResultModel.cards)) {
                HomeRecCard card = new HomeRecCard();
                card.local_type = Integer.MIN_VALUE;
                card.data = new CardData();
                card.data.text = recResultModel.end_text;
                recResultModel.cards.add(card);
            }
        }
        dispatchCards(recResultModel, null, flag);
    }

    /**
     * Builds the display list in this order: server cards, then each record wrapped in a new card,
     * then the global card at the head unless the screen is long.
     */
    private void dispatchCards(HomeRecResultModel model, int[] indexes, boolean skipSaveCache) {
        ArrayList<HomeRecCard> recCards = new ArrayList<>();
        //卡片数据 添加
        if (model != null && !CollectionUtils.isEmpty(model.cards)) {
            recCards.addAll(model.cards);
        }
        //直播列表 添加
        if (model != null && !CollectionUtils.isEmpty(model.records)) {
            appendRecords(model.records, recCards);
        }
        //全球专区 数据添加
        if (model != null && !CollectionUtils.isEmpty(model.global_cards) && !TextUtils.isEmpty(model.global_tab_key)) {
            attachGlobalCards(model.global_cards, recCards, model.global_tab_key);
        }

        // Indexes of length 2 or more stop here after the list is built. With skipSaveCache, a
        // cache-sourced page is dropped and a fresh one goes to showData; otherwise the list goes
        // to setDataList.
        if (indexes != null && indexes.length >= 2) {
            return;
        } else if (skipSaveCache && model != null && model.isFromCache) {
            return;
        } else if (skipSaveCache) {
            view.showData(recCards);
        } else {
            // Only the first card with cover style 1 or 2 gets local_type 16; for styles [4, 2, 1]
            // that is the second card.
            boolean flag = true;
            for (Object o : recCards) {
                HomeRecCard item = (HomeRecCard) o;
                if (flag && item.cover != null && (item.cover.style == 2 || item.cover.style == 1)) {
                    flag = false;
                    item.local_type = 16;
                }
            }
            view.setDataList(recCards);
        }
    }

    private void appendRecords(ArrayList<LiveModel> liveModels, ArrayList<HomeRecCard> recCards) {
        if (!CollectionUtils.isEmpty(liveModels)) {
            for (LiveModel model : liveModels) {
                HomeRecCard card = new HomeRecCard();
                card.recordLiveInfo = model;
                recCards.add(card);
            }
        }
    }

    private void attachGlobalCards(ArrayList<HomeRecCard> cards, ArrayList<HomeRecCard> recCards, String tabKey) {
        if (!CollectionUtils.isEmpty(cards)) {
            globalCard = new HomeRecCard();
            globalCard.globalList = cards;
            globalCard.tabKey = tabKey;
            if (!ScreenLayoutUtil.isLongScreen()) {
                recCards.add(0, globalCard);
            }
        }
    }

    public HomeRecCard getGlobalCard() {
        return globalCard;
    }

    public void onPaused(int firstPosition, int lastPosition) {
        active = false;
        // lastPauseTime is set in onResumed, so this measures from the last resume, and at its
        // initial 0 the first pause always resets. Resumed at t, a pause at t+100 s triggers,
        // while one at t+60 s does not.
        if (System.currentTimeMillis() - lastPauseTime >= 90 * 1000) {
            this.view.setLoadingState(true);
            this.view.setRefreshing(false);
        }
    }

    /**
     * On a return to the tab (before onResumed) the cards are reloaded quietly from the last
     * visible one, as the auto refresh does, so the rows on screen are brought up to date.
     */
    public void trackVisibleRange(int firstVisible, int lastVisible) {
        // Acts only while paused and with a real last row; the cursor is the larger index, so rows
        // 3 to 8 give 8.
        if (active || lastVisible < 0) {
            return;
        }
        loadPage(2, Math.max(firstVisible, lastVisible), 0, false,
                "identical_city".equals(channel) ? 0 : 1);
    }

    public void onResumed() {
        if (!active) {
            lastPauseTime = System.currentTimeMillis();
        }
        active = true;
    }

    public void startAutoRefresh() {
        // The null check stops repeat calls from stacking timers; the first tick comes after 30 s,
        // then one every 30 s.
        if (refreshTimer == null) {
            refreshTimer = RxExecutors.Computation
                    .schedulePeriodically(new AutoRefreshTask(), 30000, 30000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopAutoRefresh() {
        if (refreshTimer != null) {
            // Nulling the field lets a later startAutoRefresh create a new timer.
            refreshTimer.unsubscribe();
            refreshTimer = null;
        }
    }

    public boolean hasMore() {
        return hasMore == 1;
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Silent reload from the stored cursor at offset 0, run on the main thread.
     */
    public class ReloadTask implements Runnable {
        @Override
        public void run() {
            HomeIdenticalCityPresenter.this.view.setLoadingState(true);
            HomeIdenticalCityPresenter presenter = HomeIdenticalCityPresenter.this;
            presenter.loadPage(2, presenter.cursor, 0, false,
                    "identical_city".equals(channel) ? 0 : 1);
        }
    }

    private class AutoRefreshTask implements Runnable {
        @Override
        public void run() {
            // Ticks arrive on the computation scheduler; posting moves the view calls to the main
            // thread.
            mainHandler.post(new ReloadTask());
        }
    }
}
