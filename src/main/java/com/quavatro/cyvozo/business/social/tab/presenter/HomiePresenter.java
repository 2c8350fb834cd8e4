/*
 * Loads recommendation cards for a social tab over the network and falls back to a per-tabkey
 * cached copy of the last good response when a request fails. Each network pipeline parses and
 * caches on the computation scheduler, then hands the result to a view on the main thread.
 * requestPartPage, requestBroadcast and requestPartySwitch report to the HomieTabView given to the
 * first constructor, while requestAddPage reports to the HomieSubPageView given to the second.
 * Every request keeps its Subscription so that cancelRequests can unsubscribe it. A separate
 * one-minute poll calls the RefreshListener, and the static enabled flag is shared by all
 * instances.
 */
package com.quavatro.cyvozo.business.social.tab.presenter;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.main.channel.view.DefaultSubTabKeySetter;
import com.quavatro.cyvozo.business.recommend.model.entity.PartySwitchModel;
import com.quavatro.cyvozo.business.social.tab.HomeHallHomieNetManager;
import com.quavatro.cyvozo.business.social.tab.HomieTabView;
import com.quavatro.cyvozo.business.social.tab.view.HomieSubPageView;
import com.quavatro.cyvozo.business.social.tab.view.NearTopChecker;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.mechanism.config.Pickles;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class HomiePresenter {

    /**
     * Static, so updateEnabled on any presenter changes what getEnabled returns on every other
     * presenter.
     */
    private static boolean enabled = true;

    private Subscription addPageSubscription;
    private Subscription partPageSubscription;
    private Subscription pollSubscription;
    private Subscription broadcastSubscription;
    private Subscription partySwitchSubscription;

    /**
     * Set to true when an add-page request starts and cleared only by finishAddPageLoading. The
     * caller must call that method after handling a page, or every later requestAddPage returns at
     * once.
     */
    private boolean addPageLoading = false;
    /**
     * Holds only the last filtered add-page batch, because replaceCards clears it before adding.
     * getCards hands out this same list object.
     */
    private ArrayList<HomeRecCard> cards = new ArrayList<>();

    private HomieSubPageView subPageView;
    private HomieTabView tabView;
    private DefaultSubTabKeySetter channelView;

    private RefreshListener presenterEvent;

    private NearTopChecker homieConfig;

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Tab-level use; subPageView and homieConfig stay null, so updateEnabled and the add-page path
     * need the other constructor.
     */
    public HomiePresenter(HomieTabView tabView, DefaultSubTabKeySetter channelView) {
        this.tabView = tabView;
        this.channelView = channelView;
    }

    /**
     * Sub-page use; tabView and channelView stay null, so the part-page, broadcast and
     * party-switch results need the other constructor.
     */
    public HomiePresenter(HomieSubPageView subPageView, NearTopChecker homieConfig) {
        this.subPageView = subPageView;
        this.homieConfig = homieConfig;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public void updateEnabled() {
        // Needs homieConfig, which only the sub-page constructor sets.
        enabled = homieConfig.isNearTop();
    }

    /**
     * 结束加载更多数据的加载的标记，使可以再次加载
     */
    public void finishAddPageLoading() {
        addPageLoading = false;
    }

    public ArrayList<HomeRecCard> getCards() {
        return cards;
    }

    private void replaceCards(ArrayList<HomeRecCard> cardsNew) {
        // Refills the same list in place instead of swapping the field, so a list obtained earlier
        // from getCards shows the new batch.
        cards.clear();
        cards.addAll(cardsNew);
    }

    /**
     * 请求局部分页
     *
     * @param deviceid    设备ID
     * @param tabkey      要请求的页面对应的tabkey
     * @param requestType 请求类型
     * @param live_num    拉取直播个数
     * @param offset      拉取offset个之后的
     */
    public void requestPartPage(String deviceid, final String tabkey, final int requestType, int live_num, int offset) {
        // The response is parsed and cached on the computation scheduler and applied on the main
        // thread. The broadcast request below runs alongside it, and both results call
        // tabView.finishLoading in whichever order they arrive.
        partPageSubscription = HomeHallHomieNetManager.requestHomiePartPage(deviceid, 4, tabkey, live_num, offset)
                .observeOn(Schedulers.computation())
                .flatMap((httpResponse) -> HomiePresenter.loadPartPageModel(tabkey, httpResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((result) -> applyPartPage(tabkey, requestType, result))
                .subscribe(new DefaultSubscriber("HomiePresenter ---- > requestHomiePartPage"));

        requestBroadcast(requestType, tabkey);
    }

    private void applyPartPage(String tabkey, int requestType, HomeRecResultModel result) {
        tabView.finishLoading();

        // A null model means the request failed and no cached response could be parsed either.
        if (result == null) {
            tabView.setDataList(null, tabkey, requestType, false);
            return;
        }

        // Only a request with no tabkey picks a default sub-tab: the first card with a non-empty
        // list gives the tabkey of that list's first entry. A null first entry throws on
        // card.tabkey.
        if (TextUtils.isEmpty(tabkey) && !CollectionUtils.isEmpty(result.cards)) {

            ArrayList<HomeRecCard> retCards = result.cards;
            for (int i = 0; i < retCards.size(); i++) {

                if (retCards.get(i) != null && !CollectionUtils.isEmpty(retCards.get(i).list)) {

                    HomeRecCard card = retCards.get(i).list.get(0);

                    if (card.tabkey != null) {
                        String defaultTabKey = card.tabkey;
                        channelView.setDefaultSubTabKey(defaultTabKey);
                        break;
                    }
                }
            }
        }

        //分发数据处理
        applySubPageCards(result.cards, tabkey, requestType);
    }

    /**
     * 请求广播卡片
     */
    private void requestBroadcast(final int requestType, final String tabkey) {
        broadcastSubscription = HomeHallHomieNetManager.requestFriendBroadcast()
                .observeOn(Schedulers.computation())
                .flatMap((httpResponse) -> extractBroadcastList(httpResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((result) -> applyBroadcast(requestType, tabkey, result))
                .subscribe(new DefaultSubscriber("HomiePresenter ----->requestHomieBroadCast"));
    }

    private void applyBroadcast(final int requestType, final String tabkey, ArrayList<HomeRecCard> cardList) {
        tabView.finishLoading();

        // Broadcast cards go to setBroadcastList for type 708 and to setDataList with the last
        // flag true for types 78 and 258. For any other type they are dropped after finishLoading.
        if (708 == requestType) {
            tabView.setBroadcastList(cardList);
        } else if (78 == requestType || 258 == requestType) {
            tabView.setDataList(cardList, tabkey, requestType, true);
        }
    }

    /**
     * 从响应中取出广播卡片
     */
    private static Observable<ArrayList<HomeRecCard>> extractBroadcastList(HttpResponse2 result) {
        final ArrayList<HomeRecCard> cardList = new ArrayList<>();
        // A missing entity or one whose isSuccess is false leaves resModel null, so an empty list
        // is emitted rather than an error.
        final HomeRecResultModel resModel = (result != null && result.getResultEntity() != null
                && ((HomeRecResultModel) result.getResultEntity()).isSuccess())
                ? (HomeRecResultModel) result.getResultEntity() : null;
        if (resModel != null) {
            // A card is kept only if it is non-null and has both a cover and a broadcast. For
            // example, [null, card with cover and broadcast, card with cover only] gives a list of
            // one card.
            for (HomeRecCard card : resModel.cards) {
                if (card == null || card.cover == null) {
                    continue;
                }
                if (card.broadcast != null) {//设置广播
                    cardList.add(card);
                }
            }
        }

        return Observable.just(cardList);
    }

    /**
     * 请求加页数据（附带更新缓存）
     *
     * @param deviceid    设备ID
     * @param tabkey      要请求的页面对应的tabkey
     * @param live_num    拉取直播个数
     * @param offset      拉取offset个之后的
     */
    public void requestAddPage(String deviceid, final String tabkey, int live_num, int offset) {
        // Drops overlapping add-page requests; the flag is not reset on error or on a null result.
        if (addPageLoading) {
            return;
        }

        addPageLoading = true;
        addPageSubscription = HomeHallHomieNetManager.requestHomiePartPage(deviceid, 4, tabkey, live_num, offset)
                .observeOn(Schedulers.computation())
                .flatMap((httpResponse) -> HomiePresenter.loadAddPageModel(tabkey, httpResponse))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((result) -> applyAddPage(tabkey, result))
                .subscribe(new DefaultSubscriber("HomiePresenter -----> requestHomieAddPage"));
    }

    /**
     * On success, the raw response string is stored under "LIVE_FRIEND_POLYMERIZATION_" plus the
     * tabkey, for example "LIVE_FRIEND_POLYMERIZATION_abc" for tabkey "abc". On failure, the
     * stored string is parsed back and marked isFromCache. A null tabkey concatenates as "null".
     */
    private static Observable<HomeRecResultModel> loadPartPageModel(String tabkey, HttpResponse2 result) {
        HomeRecResultModel model = null;
        if (result != null && result.getResultEntity() != null
                && ((HomeRecResultModel) result.getResultEntity()).isSuccess()) {
            model = (HomeRecResultModel) result.getResultEntity();

            Pickles.getDefaultPickle().put("LIVE_FRIEND_POLYMERIZATION_" + tabkey, result.getResponseString());
        } else {
            String response = Pickles.getDefaultPickle().get("LIVE_FRIEND_POLYMERIZATION_" + tabkey, String.class);
            model = JsonUtils.fromJson(response, HomeRecResultModel.class);
            if (model != null) {
                model.isFromCache = true;
            }
        }

        return Observable.just(model);
    }

    /**
     * Same steps and the same cache key as loadPartPageModel, so add-page and part-page results
     * for one tabkey overwrite each other's cached response.
     */
    private static Observable<HomeRecResultModel> loadAddPageModel(String tabkey, HttpResponse2 result) {
        HomeRecResultModel model = null;
        if (result != null && result.getResultEntity() != null
                && ((HomeRecResultModel) result.getResultEntity()).isSuccess()) {
            model = (HomeRecResultModel) result.getResultEntity();

            Pickles.getDefaultPickle().put("LIVE_FRIEND_POLYMERIZATION_" + tabkey, result.getResponseString());
        } else {
            String response = Pickles.getDefaultPickle().get("LIVE_FRIEND_POLYMERIZATION_" + tabkey, String.class);
            model = JsonUtils.fromJson(response, HomeRecResultModel.class);
            if (model != null) {
                model.isFromCache = true;
            }
        }

        return Observable.just(model);
    }

    private void applyAddPage(String tabkey, HomeRecResultModel retModel) {
        // A null model ends here without calling subPageView and without resetting addPageLoading.
        if (retModel == null) {
            return;
        }
        //分发加页处理
        filterAndAppendCards(retModel.cards, retModel.has_more, tabkey);
    }

    /**
     * 分发数据处理
     */
    private void applySubPageCards(ArrayList<HomeRecCard> cards, final String tabkey, int requestType) {
        // A null or empty card list is shown as a null data list with the flag false.
        if (CollectionUtils.isEmpty(cards)) {
            tabView.setDataList(null, tabkey, requestType, false);
            return;
        }

        ArrayList<HomeRecCard> showCards = new ArrayList<>();

        // Type 78 shows every card unfiltered. Types 228 and 258 drop cards that have a config, a
        // cover of type 1010, or a non-empty nested list. For example, [config card, cover 1010
        // card, card with two list entries, plain card] leaves only the plain card. Other types
        // call no setDataList.
        if (78 == requestType) {
            showCards.addAll(cards);
            tabView.setDataList(showCards, tabkey, requestType, false);
        } else if (228 == requestType || 258 == requestType) {
            for (HomeRecCard card : cards) {
                if (card.config != null ||
                        (card.cover != null && card.cover.cover_type == 1010) ||
                        !CollectionUtils.isEmpty(card.list)) {
                    continue;
                }
                showCards.add(card);
            }
            tabView.setDataList(showCards, tabkey, requestType, false);
        }
    }

    private void filterAndAppendCards(ArrayList<HomeRecCard> cards, int hasMore, String tabkey) {
        ArrayList<HomeRecCard> filterCards = new ArrayList<>();
        // A null card list still reaches onPageLoaded, as an empty list.
        if (cards != null) {
            for (HomeRecCard card : cards) {
                if (card.config != null ||
                        (card.cover != null && card.cover.cover_type == 1010) ||
                        !CollectionUtils.isEmpty(card.list)) {
                    continue;
                }
                filterCards.add(card);
            }
        }

        // onPageLoaded runs before replaceCards, so getCards still returns the previous batch
        // while the view handles this one.
        subPageView.onPageLoaded(filterCards, hasMore, tabkey);

        //保存起来
        replaceCards(filterCards);
    }

    public void onStart() {

    }

    public void onStop() {

    }

    public void startPolling() {
        // The listener is read each time the action fires, so setPresenterEvent can set or change
        // it after polling has started. A null listener just skips that tick.
        Action0 action = new Action0() {
            @Override
            public void call() {
                if (presenterEvent != null) {
                    presenterEvent.onRefresh();
                }
            }
        };

        // The first tick comes after 60,000 ms and later ticks every 60,000 ms. The null check
        // keeps a second startPolling from scheduling a duplicate timer.
        if (pollSubscription == null) {
            pollSubscription = RxExecutors.Computation.schedulePeriodically(action, 60 * 1000, 60 * 1000, TimeUnit.MILLISECONDS);
        }
    }

    public void stopPolling() {
        if (pollSubscription != null) {
            pollSubscription.unsubscribe();
            // Clearing the field lets a later startPolling schedule again.
            pollSubscription = null;
        }
    }

    /**
     * Leaves pollSubscription alone; polling stops only through stopPolling.
     */
    public void cancelRequests() {
        if (partPageSubscription != null) {
            partPageSubscription.unsubscribe();
            partPageSubscription = null;
        }

        if (addPageSubscription != null) {
            addPageSubscription.unsubscribe();
            addPageSubscription = null;
        }

        if (partySwitchSubscription != null) {
            partySwitchSubscription.unsubscribe();
            partySwitchSubscription = null;
        }

        if (broadcastSubscription != null) {
            broadcastSubscription.unsubscribe();
            broadcastSubscription = null;
        }
    }

    public void requestPartySwitch() {
        LoginService loginManager = ServiceLocator.getInstance().getService(LoginService.class);
        // When logged out, no request is made and the party button's visibility stays as it was.
        if (!loginManager.isLogin()) {
            return;
        }
        int userid = loginManager.getUid();
        partySwitchSubscription = HomeHallHomieNetManager.requestPartySwitch(userid, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse response) {
                onPartySwitch((HttpResponse2<PartySwitchModel>) response);
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                // A failed request hides the party button.
                tabView.setOpenPartyVisible(false);
            }
        }).subscribe(new DefaultSubscriber("HomiePresenter --------> requestPartySwitch"));
    }

    private void onPartySwitch(HttpResponse2<PartySwitchModel> response) {

        if (response == null) {
            return;
        }

        PartySwitchModel model = response.getResultEntity();
        // The button shows only when the model is present and result is true. A null model or
        // false result hides it, and a null response changes nothing.
        boolean isOpen = model != null && model.result;
        if (isOpen) {
            if (tabView != null) {
                tabView.setOpenPartyVisible(true);
            }
        } else {
            tabView.setOpenPartyVisible(false);
        }

    }

    public void setPresenterEvent(RefreshListener event) {
        presenterEvent = event;
    }

}
