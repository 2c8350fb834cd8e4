/*
 * Drives a channel tab: it requests cards from HomeRecRepository and pushes them to a
 * ChannelTabView, or, for single-page requests, to a HomeRecListener along with the has_more flag.
 * requestPage and requestCards end in applyCards, which sets the whole list or updates a range,
 * and requestPageIfIdle ends in applyResult; each copies the cards, tags their live info with the
 * tab title and appends record entries. Whole-list results are also kept in lastDataList. onResume
 * chooses a range refresh or a whole-page request from the time onPause recorded.
 */
package com.quavatro.cyvozo.business.main.channel.presenter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.main.channel.HomeRecListener;
import com.quavatro.cyvozo.business.main.channel.homerec.HomeRecRepository;
import com.quavatro.cyvozo.business.main.channel.homerec.HomeRecRepositoryImpl;
import com.quavatro.cyvozo.business.main.channel.view.DefaultSubTabKeySetter;
import com.quavatro.cyvozo.business.main.channel.view.tab.ChannelTabView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;

import java.util.ArrayList;

/**
 * 频道页presenter
 */
public class HomeChannelPresenter {
    private ChannelTabView view;
    /**
     * listView and tabsView are set only by the four-argument constructor; applyResult and the
     * default sub-tab lookup in onPageLoaded call them.
     */
    private HomeRecListener listView;
    private DefaultSubTabKeySetter tabsView;

    public HomeRecRepository dataSource;

    //是否正在加载数据
    private boolean loading = false;
    /**
     * One list instance for the presenter's lifetime; it is cleared and refilled, never replaced,
     * so a reference from getLastDataList sees later results.
     */
    private ArrayList<HomeRecCard> lastDataList = new ArrayList<>();;
    private boolean visible = true;
    //离开页面的时间
    private long lastPauseTime;
    // 当前tab和page
    private String tabKey;
    private int page;
    private final Handler mainHandler;

    public HomeChannelPresenter(ChannelTabView view, HomeRecListener listView, String tabKey, DefaultSubTabKeySetter tabsView) {
        this.view = view;
        this.listView = listView;
        this.tabsView = tabsView;
        this.tabKey = tabKey;
        dataSource = new HomeRecRepositoryImpl();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public HomeChannelPresenter(ChannelTabView view, String tabKey) {
        this.view = view;
        this.tabKey = tabKey;
        dataSource = new HomeRecRepositoryImpl();
        mainHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * requestPageIfIdle sets loading and nothing in this class clears it, so a caller must call
     * resetLoading before the next single-page request can go out.
     */
    public void resetLoading() {
        loading = false;
    }

    public ArrayList<HomeRecCard> getLastDataList() {
        return this.lastDataList;
    }

    /**
     * Copies the elements into lastDataList, so later changes to the passed list do not reach it.
     */
    private void replaceLastDataList(ArrayList<HomeRecCard> list) {
        lastDataList.clear();
        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("lastDataList", "clear   //" + lastDataList.size() + "//" + this);
        }
        lastDataList.addAll(list);
        if (ServiceLocator.getInstance().isDebug()) {
            Log.i("lastDataList", "clear   //" + lastDataList.size() + "//" + this);
        }
    }


    /**
     * 刷新一整页
     */
    public void requestPage(int requestType, int page, int tmp, String subTabKeys, int offset, int limit) {
        // requestType 2 skips the onPageHide and onPageShow calls around the fetch.
        if (requestType != 2) {
            view.onPageHide();
        }
        this.page = page;
        String subTabKey = subTabKeys;
        dataSource.fetchHomeRecPage(requestType, page, tmp, tabKey, subTabKeys, offset, limit).doOnNext(model -> {
            onPageLoaded(requestType, subTabKey, model);
        }).subscribe(new DefaultSubscriber("HomeHallChannelPresenter-->requestWholePage"));
    }

    /**
     * @param requestType
     * @param lastTabKey    请求时的子tabKey
     * @param model
     */
    private void onPageLoaded(int requestType, String lastTabKey, HomeRecResultModel model) {
        if (requestType != 2) {
            view.onPageShow();
        }
        applyCards(model, null);

        /**
         * 没有tabKey的情况下，取第一个带tabkey的子卡片，
         * 通过回调的形式去设置默认的子tabKey
         */
        if (TextUtils.isEmpty(lastTabKey) && !CollectionUtils.isEmpty(model.cards)) {
            ArrayList<HomeRecCard> cards = model.cards;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) != null && !CollectionUtils.isEmpty(cards.get(i).list)) {
                    HomeRecCard tmp = cards.get(i).list.get(0);
                    if (tmp.tabkey != null) {
                        String tmpCardKey = tmp.tabkey;
                        tabsView.setDefaultSubTabKey(tmpCardKey);
                        break;
                    }
                }
            }
        }
    }

    /**
     * 刷新可见区域
     *
     * @param requestType
     * @param range       通过range刷新指定范围的item
     */
    public void requestCards(int requestType, int[] range) {
        // As in requestPage, the page is overwritten, here by range[1], when the range has two or
        // more entries.
        if (range != null && range.length >= 2) {
            this.page = range[1];
        }

        dataSource.refreshPartial(requestType, range, (model, range1) -> {
            onCardsLoaded(model, range1);
        });
    }

    private void onCardsLoaded(HomeRecResultModel result, int[] range) {
        if (result == null) {
            return;
        }
        applyCards(result, range);
    }


    /**
     * 请求单独一页，正在加载时忽略重复的请求
     */
    public void requestPageIfIdle(int requestType, int page, int tmp, String subTabKeys, int offset, int limit) {
        // Calls made while loading is true return at once, without queueing.
        if (!loading) {
            loading = true;
            this.page = page;
            String subTabKey = subTabKeys;
            dataSource.fetchHomeRecPage(requestType, page, tmp, tabKey, subTabKeys, offset, limit).doOnNext(model -> {
                onPageResult(requestType, subTabKey, model);
            }).subscribe(new DefaultSubscriber("HomeHallChannelPresenter-->requestWholePage"));
        }
    }


    private void onPageResult(int requestType, String lastTabKey, HomeRecResultModel model) {
        if (requestType != 2) {
            view.onPageShow();
        }
        // Unlike applyCards, the list goes to listView together with has_more and the sub tab key
        // the request used, and a null model leaves lastDataList as it was.
        applyResult(model, lastTabKey);
    }

    private void applyResult(HomeRecResultModel model, String lastTabKey) {
        if (model != null) {
            ArrayList<HomeRecCard> cards = new ArrayList<>();
            if (!CollectionUtils.isEmpty(model.cards)) {
                cards.addAll(model.cards);
            }
            String tabTitle = view.getTabTitle();
            for (HomeRecCard card : cards) {
                if (card.data != null && card.data.live_info != null) {
                    card.data.live_info.dataSourceKey = "channel-" + tabTitle;
                }
            }
            if (!CollectionUtils.isEmpty(model.records)) {
                convertRecords(model.records, cards);
            }
            listView.onCardsLoaded(cards, model.has_more, lastTabKey);
            replaceLastDataList(cards);
        }
    }

    //更新adapter数据并刷新
    private void applyCards(HomeRecResultModel model, int[] range) {
        if (model == null) {
            return;
        }
        ArrayList<HomeRecCard> cards = new ArrayList<>();
        if (!CollectionUtils.isEmpty(model.cards)) {
            cards.addAll(model.cards);
        }
        String tabTitle = view.getTabTitle();
        for (HomeRecCard card : cards) {
            if (card.data != null && card.data.live_info != null) {
                card.data.live_info.dataSourceKey = "channel-" + tabTitle;
            }
        }
        if (!CollectionUtils.isEmpty(model.records)) {
            convertRecords(model.records, cards);
        }
        // A range refresh updates that span only and keeps lastDataList; only a whole-list result
        // replaces it.
        if (range != null && range.length >= 2) {
            view.updateDataRange(cards, range[0], range[1]);
        } else {
            view.setDataList(cards);
            replaceLastDataList(cards);
        }
    }

    private void convertRecords(ArrayList<LiveModel> records, ArrayList<HomeRecCard> cards) {
        if (CollectionUtils.isEmpty(records)) {
            return;
        }
        for (LiveModel record : records) {
            HomeRecCard recordCard = new HomeRecCard();
            recordCard.recordLiveInfo = record;
            cards.add(recordCard);
        }
    }

    /**
     * 离开不到90秒时只刷新指定范围，否则重新请求整页
     */
    public void onResume(int rollToTop, int direction, String subTapKey) {
        visible = false;
        // lastPauseTime starts at 0, so the first onResume requests the whole page; returning 30
        // seconds after onPause gives 30000 < 90000 and refreshes a range.
        if (System.currentTimeMillis() - lastPauseTime < 90 * 1000) {
            // The range is {rollToTop, direction}, so requestCards sets page to direction.
            requestCards(1, new int[]{rollToTop, direction});
        } else {
            // A whole-page reload passes the remembered page, the given sub tab key, offset 48 and
            // limit 0 as they stand.
            requestPage(1, page, 0, subTapKey, 48, 0);
        }
    }


    /**
     * onResume sets visible false and onPause records a time only while it is false, so a pause
     * without a preceding resume keeps the old time.
     */
    public void onPause() {
        if (!visible) {
            lastPauseTime = System.currentTimeMillis();
        }
        visible = true;
    }

    public void onTabSelected(String tabKey) {
    }

    public void onDestroy() {

    }

}
