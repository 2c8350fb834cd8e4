/*
 * Presents the paged hall card list. loadHallData requests pages with a cursor that the server
 * returns as offset and t_uids. It keeps the last result and the shown cards, and passes each page
 * to View2 as a whole list, a range update or appended cards, with repeats and the user's own live
 * card removed. loadConfig uses a remote switch and a uid white list to decide on showLoading2.
 * recordPauseTime, onPause and onResume share a stored pause time that decides whether to refresh.
 * attachView must run first, since it creates the API client that every page request uses.
 */
package com.quavatro.cyvozo.business.fm.presenter;

import android.util.SparseArray;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.fm.contract.FmHallContract;
import com.quavatro.cyvozo.business.fm.model.FmhallviewApi;
import com.quavatro.cyvozo.business.fm.model.bean.FmCreateWhiteListModel;
import com.quavatro.cyvozo.business.fm.view.FmHallView;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecCard;
import com.quavatro.cyvozo.business.homehall.api.entity.card.HomeRecResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class FmHallPresenter implements FmHallContract.Presenter {

    private FmHallContract.View2 view;
    /**
     * Paging cursor sent with each request; a refresh resets it to 0, and each non-append page
     * replaces it with the server's offset.
     */
    private int offset = 0;
    FmhallviewApi hallApi;
    /**
     * Null means no page has arrived since the last refresh, which makes hasMore return true.
     */
    HomeRecResultModel lastResult;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Cards already shown, which filterNewCards uses to drop repeats; a refresh swaps in a new
     * list, so anyone holding the old list keeps the old cards.
     */
    public ArrayList<HomeRecCard> cards = new ArrayList<>();
    boolean paused = false;
    /**
     * Cursor string taken from the server's t_uids and sent back with the next request; empty
     * after a refresh.
     */
    String tUids;

    @Override
    public void attachView(FmHallContract.View2 view) {
        this.view = view;
        // A new API client is built on every attach; loadHallData dereferences it without a check.
        hallApi = new FmhallviewApi();
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @Override
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * 拉取电台入口开关配置: emotion_audiolive_switch
     */
    @Override
    public void loadConfig() {
        Subscription subscription =
                ServiceLocator
                        .getInstance()
                        .getService(RawConfigService.class)
                        .reqConfig("0", "emotion_audiolive_switch", FmCreateWhiteListModel.class)
                        .subscribe(new DefaultSubscriber<HttpResponse2<FmCreateWhiteListModel>>("") {
                            @Override
                            public void onNext(HttpResponse2<FmCreateWhiteListModel> model) {
                                super.onNext(model);
                                handleResponse(model);
                            }

                            private void handleResponse(HttpResponse2<FmCreateWhiteListModel> model){
                                if (model == null || model.getResultEntity().data == null) {
                                    return;
                                }
                                FmCreateWhiteListModel sMode = model.getResultEntity();
                                Boolean create_fm_enable = null;
                                // 白名单用户 显示电台入口
                                if (sMode.data.white_list != null) {
                                    // The white list is keyed by the uid as a decimal string, so
                                    // uid 1001 is looked up as "1001".
                                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                                    create_fm_enable = sMode.data.white_list.get(String.valueOf(uid));
                                }
                                // An explicit entry wins over the global switch: with globalSwitch
                                // true, an entry of false shows nothing and no entry shows the
                                // entry point; an entry of true shows it even when the switch is
                                // off.
                                if (create_fm_enable == null && sMode.data.globalSwitch) {
                                    view.showLoading2();
                                } else if (create_fm_enable != null && create_fm_enable) {
                                    view.showLoading2();
                                }
                            }
                        });
        subscriptions.add(subscription);
    }

    public boolean loadHallPage(String channelId, boolean isRefresh, int currentPos) {
        return loadHallData(channelId, isRefresh, currentPos, false);
    }

    @Override
    public boolean loadHallData(final String channelId, boolean isRefresh, final int currentPosition, final boolean shouldUpdateRefreshTime) {
        // The paging state is reset before hasMore is checked, so a refresh always requests the
        // first page.
        if (isRefresh) {
            lastResult = null;
            this.offset = 0;
            tUids = "";
            this.cards = new ArrayList<>();
        }
        // Returns false, with no request, once the last page reported has_more 0; true only means
        // a request was sent.
        if (hasMore()) {
            Subscription subscription =
                    hallApi.fetchHallRecommend(new FmhallviewApi.FmHallParam(channelId,offset,tUids))
                            .subscribe(new DefaultSubscriber<HttpResponse2<HomeRecResultModel>>("") {
                                @Override public void onError(Throwable e) {
                                    super.onError(e);
                                    view.showError();
                                }

                                @Override public void onNext(HttpResponse2<HomeRecResultModel> res) {
                                    super.onNext(res);
                                    handleResponse(res);
                                }

                                private void handleResponse(
                                        HttpResponse2<HomeRecResultModel> result) {
                                    if (result == null || result.getResultEntity() == null) {
                                        IKLog.verbose(
                                                "getFmHallData rsp == null || rsp.getResultEntity() == null");
                                        view.showError();
                                        return;
                                    }
                                    lastResult = result.getResultEntity();
                                    // This path filters against cards but neither adds the new
                                    // cards to cards nor advances offset and tUids, so the next
                                    // request reuses the same cursor.
                                    if (shouldUpdateRefreshTime) {
                                        ArrayList<HomeRecCard> newCards = filterNewCards(
                                                result.getResultEntity().cards, FmHallPresenter.this.cards);
                                        view.appendCards(newCards);
                                        return;
                                    } else {
                                        // offset is read from the field when the response arrives;
                                        // a value above 0 marks a later page, which is merged as a
                                        // range starting at that offset.
                                        if (offset > 0) {
                                            ArrayList<HomeRecCard> newCards = filterNewCards(
                                                    result.getResultEntity().cards, FmHallPresenter.this.cards);
                                            view.updateDataRange(newCards, offset, 0);
                                            cards.addAll(newCards);

                                        } else {
                                            // The first page replaces the whole list at the
                                            // caller's position and goes into cards unfiltered.
                                            view.setDataList(result.getResultEntity().cards,currentPosition);
                                            cards.addAll(result.getResultEntity().cards);
                                        }

                                    }
                                    // The cursor advances only after a usable response, so a
                                    // failed page is requested again with the same offset and
                                    // t_uids.
                                    offset = lastResult.offset;
                                    tUids = lastResult.t_uids;

                                }

                            });
            subscriptions.add(subscription);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public boolean loadHallData(final String channelId, boolean isRefresh) {
        return loadHallPage(channelId, isRefresh, 0);
    }

    /**
     * 过滤得到源ArrayList中比目标ArrayList新的HomeRecCard
     *
     * @param originList 源ArrayList
     * @param targetList 目标ArrayList
     * @return 过滤得到源ArrayList中比目标ArrayList新的HomeRecCard
     */
    private ArrayList<HomeRecCard> filterNewCards(ArrayList<HomeRecCard> originList,
                                                  ArrayList<HomeRecCard> targetList) {
        // An empty source gives a new empty list; an empty target returns the source list itself,
        // without the own-card check.
        if (CollectionUtils.isEmpty(originList)) {
            return new ArrayList<>();
        }
        if (CollectionUtils.isEmpty(targetList)) {
            return originList;
        }

        ArrayList<HomeRecCard> results = new ArrayList<>();
        for (HomeRecCard homeRecCard : originList) {
            // 相同 host Id 的数据不更新
            boolean relatedCheckPass = !isOwnCard(homeRecCard);
            // 唯一性判断
            boolean uniqueCheckPass = true;
            for (HomeRecCard tmpCard : targetList) {
                // Repeats are found with HomeRecCard.equals against every target card.
                if (homeRecCard.equals(tmpCard)) {
                    uniqueCheckPass = false;
                    break;
                }
            }
            if (relatedCheckPass && uniqueCheckPass) {
                results.add(homeRecCard);
            }
        }
        return results;
    }

    /**
     * True only when the card's live_info creator id equals the logged-in uid; any missing link in
     * that chain counts as not own.
     */
    private boolean isOwnCard(HomeRecCard homeRecCard) {
        if (homeRecCard != null
                && homeRecCard.data != null
                && homeRecCard.data.live_info != null
                && homeRecCard.data.live_info.creator != null) {
            int theCurUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            int theLiveUid = homeRecCard.data.live_info.creator.id;
            if (theCurUid == theLiveUid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Storing -1 clears any recorded pause time, so a following onResume takes the negative branch
     * and asks for no refresh.
     */
    @Override
    public void onPause() {
        // Pending requests are left to finish, since resuming does not send them again; the
        // CompositeSubscription stays usable, so later subscriptions added to it run normally.
        PreferenceStore.of("FM_HALLPAUSE_TIME", System.currentTimeMillis()).set(-1L);

    }

    @Override
    public boolean hasMore() {
        // Example: has_more 0 stops paging; any other value, or no result yet, allows another
        // page.
        return lastResult == null || lastResult.has_more != 0;
    }

    @Override
    public void onResume() {
        long pauseTime =
                PreferenceStore.of("FM_HALLPAUSE_TIME", -1L).get();
        // A negative value means nothing was recorded or onPause cleared it; only a time older
        // than FmHallView.REFRESH_TIMEOUT_MS asks the view to refresh.
        if (pauseTime < 0) {
            view.showRefreshing(false);
        } else if (System.currentTimeMillis() - pauseTime > FmHallView.REFRESH_TIMEOUT_MS) {
            view.showRefreshing(true);
        } else {
            view.showRefreshing(false);
        }
    }

    @Override
    public void recordPauseTime() {
        // Stores the current time for onResume to compare against; because onPause overwrites it
        // with -1, this must run after onPause for the next resume to see it.
        PreferenceStore.of("FM_HALLPAUSE_TIME", System.currentTimeMillis()).set(System.currentTimeMillis());


    }

    @Override
    public void copyOnlineUsers(List<HomeRecCard> newData, ArrayList<HomeRecCard> cards) {
        if(CollectionUtils.isEmpty(newData) || CollectionUtils.isEmpty(cards)){
            return;
        }

        // 数据先根据唯一id建立索引
        SparseArray<HomeRecCard> cardSparseArray = new SparseArray<>();
        for (HomeRecCard card : cards) {
            // Cards are indexed by hashCode, so cards with equal hashes share one slot and the
            // later one wins.
            cardSparseArray.append(card.hashCode(), card);
        }

        // 前面建立索引后， 复制拷贝数据
        for (HomeRecCard newCard : newData) {
            HomeRecCard localCard = cardSparseArray.get(newCard.hashCode());
            // Example: a local card with hash 42 and online_users 120 gives a new card with hash
            // 42 that count; new cards with no match keep their own.
            if (localCard != null &&
                    newCard.data != null && newCard.data.live_info != null &&
                    localCard.data != null && localCard.data.live_info != null) {
                newCard.data.live_info.online_users = localCard.data.live_info.online_users;
            }
        }
    }
}
