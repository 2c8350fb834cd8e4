/*
 * Drives the screen shown after a broadcast ends. loadLive or setLive fixes the LiveModel whose id
 * and creator every request uses; each load method then calls the network, and its apply method
 * pushes the result to the LiveFinishListener given to setView. There are three paged lists: gifts
 * in pages of 20, and "old_follow" and "new_follow" users in pages of 30. Each list keeps an
 * offset, a loading flag and a stop flag, and all three share the sent and failed id lists that
 * notifyListChanged copies onto every item. Requests join one CompositeSubscription that destroy
 * clears after writing the sent ids to the cache created in setView, so setView must run before
 * destroy.
 */
package com.quavatro.cyvozo.business.room.livefinish.listener;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.me.presenter.RoomFinishPresenter;
import com.quavatro.cyvozo.business.room.entity.RecordFeedInfoResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatisticModel;
import com.quavatro.cyvozo.business.room.feed.RecordFeedApi;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.livefinish.LiveFinishListener;
import com.quavatro.cyvozo.business.room.livefinish.SendChatedCache;
import com.quavatro.cyvozo.business.room.livefinish.SendChatedCacheStore;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCategrayModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishCaterayUser;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoContriModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.LiveFinishInfoModel;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.user.account.model.UserInfoApi;
import com.quavatro.cyvozo.business.user.account.model.entity.LiverLevelModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.json.JsonUtils;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveFinishPresenter {

    /**
     * Holds the requests started by the load and send methods, so destroy can cancel them
     * together.
     */
    public CompositeSubscription subscriptions;
    private UserModel liver = null;
    private LiveModel liveModel = null;
    /**
     * Used only when loadLive has to fetch the live through LiveInfoTask.
     */
    protected ModelCallback<LiveResultModel> liveResultCallback = r -> {
        onLiveResult(r);
    };
    protected String liveId;

    /**
     * Start position of the next gift page; it grows by 20 for each page that carries a list, so
     * after two such pages it is 40.
     */
    protected int giftOffset;
    /**
     * Becomes true once a gift page comes back with fewer than 20 items or no list; loadGiftList
     * then sends no more requests.
     */
    protected boolean hasMoreGifts;
    protected int companyOffset;
    protected boolean hasMoreCompany;
    protected int newFunsOffset;
    protected boolean hasMoreNewFuns;

    protected SendChatedCacheStore chatCache;

    protected long startTime;

    private LiveFinishListener view;

    protected final List<LiveFinishInfoContriModel> contributions = new ArrayList<>();
    protected final List<LiveFinishCaterayUser> companyUsers = new ArrayList<>();
    protected final List<LiveFinishCaterayUser> newFunsUsers = new ArrayList<>();
    /**
     * Ids whose gift send failed; ids may repeat because recordGiftResult appends without
     * checking.
     */
    private final List<Integer> giftFailedIds = new ArrayList<>();
    private boolean isLoadingGifts;
    private boolean isLoadingCompany;
    private boolean isLoadingNewFuns;
    private final List<Integer> chatFailedIds = new ArrayList<>();
    /**
     * Capped at 20 entries by selectUser.
     */
    protected final List<UserModel> selectedUsers = new ArrayList<>();
    protected final List<Integer> giftSentIds = new ArrayList<>();
    protected final List<Integer> chatSentIds = new ArrayList<>();

    public LiveFinishPresenter() {
        super();
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Runs after LiveInfoTask returns; onShown fires only when the result carried a creator and a
     * view is attached.
     */
    private void onLiveResult(LiveResultModel model) {
        //liver
        setLive(model.live);
        if (liver != null && view != null) {
            view.onShown();
        }
    }

    /**
     * Reuses the room's current live when no id is given or the id matches it ignoring case. In
     * that case no callback runs and onShown is not called. Otherwise LiveInfoTask fetches the
     * live by id and hands it to onLiveResult through the given handler.
     */
    public void loadLive(String liveId, Handler handler, long startTime) {
        this.liveId = liveId;
        this.startTime = startTime;
        if (RoomManager.ins().currentLive != null && (TextUtils.isEmpty(liveId) || liveId.equalsIgnoreCase(RoomManager.ins().currentLive.id))) {
            setLive(RoomManager.ins().currentLive);
        } else {
            new LiveInfoTask(liveResultCallback, handler).execute(liveId);
        }
    }

    /**
     * A null live is ignored, so earlier values stay in place. Otherwise the live's own id
     * replaces the id passed to loadLive.
     */
    public void setLive(LiveModel live) {
        if (live == null) {
            return;
        }
        this.liveModel = live;
        this.liveId = liveModel.id;
        this.liver = live.creator;
    }

    public void setView(LiveFinishListener view) {
        this.view = view;
        // The listener must be an Android View, because its context supplies the cache directory
        // for the chat cache.
        this.chatCache = SendChatedCache.create(((View) view).getContext().getCacheDir());
    }

    /**
     * Asks for the recording link only when more than 10 * 60 * 1000 = 600000 ms have passed since
     * startTime. This request is not added to subscriptions, so destroy does not cancel it.
     */
    public void refreshRecordUrl() {
        if (liveModel == null || startTime <= 0) {
            return;
        }
        if (System.currentTimeMillis() - startTime > 10 * 60 * 1000) {
            RecordFeedApi.getRecordFeedInfo(liveModel.id).doOnNext(r -> {
                applyRecordUrl(r);
            }).subscribe(new DefaultSubscriber("LiveFinish:refreshRecordUrl"));
        }
    }

    private void applyRecordUrl(HttpResponse2 r) {
        // Keeps the old record_url unless the response succeeded and carries a non-empty link.
        if (r != null && r.isSuccess() && r.getResultEntity() != null
                && !TextUtils.isEmpty(((RecordFeedInfoResultModel) r.getResultEntity()).record_url)) {
            liveModel.record_url = ((RecordFeedInfoResultModel) r.getResultEntity()).record_url;
        }
    }

    public void loadStatistic() {
        String liveId = getLiveId();
        if (TextUtils.isEmpty(liveId)) {
            return;
        }
        Subscription subscription = LiveNetManager.getLiveStatistic(null, liveId).doOnNext(r -> {
            applyStatistic(r);
        }).subscribe(new DefaultSubscriber("liveStatisticListener:onFail"));
        subscriptions.add(subscription);
    }


    /**
     * A response that failed, has no entity, or has a non-zero dm_error is dropped without telling
     * the view.
     */
    private void applyStatistic(HttpResponse2 r) {
        if (r == null || !r.isSuccess()) {
            return;
        }
        LiveStatisticModel model = (LiveStatisticModel) r.getResultEntity();
        if (model == null || model.dm_error != 0) {
            return;
        }
        if (view != null) {
            // Gives the model the start time and the current time, so the view receives a computed
            // live duration.
            model.computationLiveTime(startTime, System.currentTimeMillis());
            view.onStatisticLoaded(model);
        }
    }

    public void loadLiverLevel() {
        if (liver == null) {
            return;
        }
        Subscription subscription = UserInfoApi.getLiverLevel(liver.id, null).doOnNext(r -> {
            applyLiverLevel(r);
        }).subscribe(new DefaultSubscriber("LiveFinish:requestRankInfo"));
        subscriptions.add(subscription);
    }


    /**
     * Unlike the other apply methods, this one does not check r for null before reading it.
     */
    private void applyLiverLevel(HttpResponse2 r) {
        if (r.isSuccess() && r.getResultEntity() != null) {
            LiverLevelModel model = (LiverLevelModel) r.getResultEntity();
            if (model.data != null && view != null) {
                view.onLevelLoaded(model.data);
            }
        }
    }

    /**
     * Type 0 is the gift list, 1 the "old_follow" list and 2 the "new_follow" list. Any other
     * value does nothing. The same numbers are used by notifyListChanged and the view.
     */
    public void loadListByType(int type) {
        switch (type) {
            case 0:
                loadGiftList(type);
                break;
            case 1:
                loadCompanyList(type);
                break;
            case 2:
                loadNewFunsList(type);
                break;
        }
    }

    /**
     * Needs both a positive creator id and a live id, which only exist after setLive has run with
     * a live that has a creator.
     */
    private void loadGiftList(int type) {
        int liverId = getLiverId();
        String liveId = getLiveId();
        if (liverId <= 0 || TextUtils.isEmpty(liveId)) {
            return;
        }
        // stop once the last page has arrived or while a request is running
        if (hasMoreGifts || isLoadingGifts) {
            return;
        }
        isLoadingGifts = true;
        // When this object is a RoomFinishPresenter, the request is sent with the last flag set to
        // false; otherwise it is true.
        boolean simple = this instanceof RoomFinishPresenter;
        int offset = giftOffset;
        Subscription subscription = LiveNetManager.getLiveFinishInfo(
                null, liverId, offset, 20, liveId, !simple
        ).doOnNext(r -> {
            applyGiftList(type, r);
        }).subscribe(new DefaultSubscriber("LiveFinish:requestGiftList"));
        subscriptions.add(subscription);
    }


    /**
     * The log line casts the entity to LiveFinishInfoModel before checking isSuccess.
     */
    private void applyGiftList(int type, HttpResponse2 r) {
        IKLog.info("LiveFinish", " requestGiftList "
                + (r != null && r.getResultEntity() != null
                ? " code:" + r.getErrorCode()
                + " msg:" + r.getErrorMessage()
                + " count=" + ((LiveFinishInfoModel) r.getResultEntity()).count : " null")
        );
        // The loading flag is cleared before the success check, so a failed response lets the next
        // call try the same offset again.
        isLoadingGifts = false;
        if (r != null && r.isSuccess() && r.getResultEntity() != null) {
            LiveFinishInfoModel model = (LiveFinishInfoModel) r.getResultEntity();
            // With no view attached, nothing is stored: offset, stop flag and list all stay
            // unchanged.
            if (view != null) {
                hasMoreGifts = model.contributions == null || model.contributions.size() < 20;
                if (model.contributions != null) {
                    // The offset moves by a full 20 even when the page was short. A short page has
                    // already set the stop flag, so no later request uses that offset.
                    giftOffset += 20;
                    contributions.addAll(model.contributions);
                    notifyListChanged(type);
                }
            }
        }
    }

    /**
     * Same paging as the gift list but with pages of 30. The subscription is added to
     * subscriptions, so destroy cancels it.
     */
    private void loadCompanyList(int type) {
        int liverId = getLiverId();
        String liveId = getLiveId();
        if (liverId <= 0 || TextUtils.isEmpty(liveId)) {
            return;
        }
        if (hasMoreCompany || isLoadingCompany) {
            return;
        }
        isLoadingCompany = true;
        subscriptions.add(LiveNetManager.getLiveEndInfo(
                "old_follow", liverId, liveId, companyOffset, 30, "normal"
        ).doOnNext(r -> {
            applyCompanyList(type, r);
        }).subscribe(new DefaultSubscriber("LiveFinish:requestCompany")));
    }


    /**
     * Same flow as applyGiftList with pages of 30. Here the stop flag, offset and list are updated
     * even when no view is attached.
     */
    private void applyCompanyList(int type, HttpResponse2 r) {
        IKLog.info("LiveFinish", " requestCompany "
                + (r != null && r.getResultEntity() != null
                ? " code:" + r.getErrorCode()
                + " msg:" + r.getErrorMessage()
                + " count=" + ((LiveFinishCategrayModel) r.getResultEntity()).total : " null")
        );
        isLoadingCompany = false;
        if (r != null && r.isSuccess() && r.getResultEntity() != null) {
            LiveFinishCategrayModel model = (LiveFinishCategrayModel) r.getResultEntity();
            hasMoreCompany = model.users == null || model.users.size() < 30;
            if (model.users != null) {
                companyOffset += 30;
                companyUsers.addAll(model.users);
                notifyListChanged(type);
            }
        }
    }

    /**
     * Same paging as the company list, with the "new_follow" category and its own offset and
     * flags.
     */
    private void loadNewFunsList(int type) {
        int liverId = getLiverId();
        String liveId = getLiveId();
        if (liverId <= 0 || TextUtils.isEmpty(liveId)) {
            return;
        }
        if (hasMoreNewFuns || isLoadingNewFuns) {
            return;
        }
        isLoadingNewFuns = true;
        subscriptions.add(LiveNetManager.getLiveEndInfo(
                "new_follow", liverId, liveId, newFunsOffset, 30, "normal"
        ).doOnNext(r -> {
            applyNewFunsList(type, r);
        }).subscribe(new DefaultSubscriber("LiveFinish:requestNewFuns")));
    }


    private void applyNewFunsList(int type, HttpResponse2 r) {
        IKLog.info("LiveFinish", " requestNewFuns "
                + (r != null && r.getResultEntity() != null
                ? " code:" + r.getErrorCode()
                + " msg:" + r.getErrorMessage()
                + " count=" + ((LiveFinishCategrayModel) r.getResultEntity()).total : " null")
        );
        isLoadingNewFuns = false;
        if (r != null && r.isSuccess() && r.getResultEntity() != null) {
            LiveFinishCategrayModel model = (LiveFinishCategrayModel) r.getResultEntity();
            hasMoreNewFuns = model.users == null || model.users.size() < 30;
            if (model.users != null) {
                newFunsOffset += 30;
                newFunsUsers.addAll(model.users);
                notifyListChanged(type);
            }
        }
    }

    /**
     * Returns "" unless a loaded live with a creator is present. The load methods treat "" as "not
     * ready", which blocks them until setLive succeeds.
     */
    protected String getLiveId() {
        return (liveId != null && liveModel != null && liveModel.creator != null) ? liveModel.id : "";
    }

    /**
     * Returns 0 when there is no live or creator; the list loaders skip any id that is not
     * positive.
     */
    protected int getLiverId() {
        return (liveModel != null && liveModel.creator != null) ? liveModel.creator.id : 0;
    }


    public void notifyUserSelected(UserModel user) {
        if (view != null) {
            view.onUsersLoaded(Collections.singletonList(user));
        }
    }

    /**
     * Checks the account balance before any gift goes out; the result decides in applyAccountGold
     * whether the gift wall opens.
     */
    public void sendGifts(GiftSendParams sendParams, List<UserModel> users) {
        assert users != null;
        Subscription subscription = ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().doOnNext(r -> {
            applyAccountGold(sendParams, users, r);
        }).subscribe(new DefaultSubscriber("MyViewModelImpl getUserStatisticInfo()"));
        subscriptions.add(subscription);
    }

    /**
     * The gold needed is sendParams.quantity times the number of users; for example, 3 per user
     * for 4 users needs 12. With enough gold the view receives onGiftWallLoaded, otherwise
     * onHidden. A successful response without an account does nothing. A failed response shows its
     * error message in a toast.
     */
    private void applyAccountGold(GiftSendParams sendParams, List users, HttpResponse2 r) {
        IKLog.info("LiveFinish", " sendGift get account gold. rsp=" + (r != null ? JsonUtils.toJson(r.getResultEntity()) : " null"));
        int goldNeed;
        if (r != null && r.isSuccess() && r.getResultEntity() != null) {
            UserAccountModel account = ((UserAccountResultModel) r.getResultEntity()).account;
            goldNeed = sendParams.quantity * users.size();
            IKLog.info("LiveFinish", " sendGift goldNeed:" + goldNeed + " account gold:" + (account != null ? account.gold : "null"));
            if (account != null) {
                if (account.gold >= goldNeed) {
                    if (view != null) {
                        view.onGiftWallLoaded(sendParams, users);
                    }
                } else {
                    if (view != null) {
                        view.onHidden();
                    }
                }
            }
        } else {
            ToastUtils.show(r != null ? r.getErrorMessage() : "未知错误");
        }
    }


    /**
     * Returns false only when adding would exceed 20 selected users. Unchecking a user who is not
     * in the list, or passing a null user, still returns true and still notifies the view.
     */
    public boolean selectUser(UserModel user, boolean isChecked) {
        if (user != null) {
            if (isChecked) {
                if (selectedUsers.size() >= 20) {
                    ToastUtils.show(String.format(Locale.US, "最多只可选中%d位", 20));
                    return false;
                }
                selectedUsers.add(user);
            } else {
                // Removal relies on UserModel equality.
                selectedUsers.remove(user);
            }
        }
        if (view != null) {
            view.onError();
        }
        return true;
    }

    public void clearSelectedUsers() {
        selectedUsers.clear();
        if (view != null) {
            view.onError();
        }
    }

    public LiveModel getLive() {
        return liveModel;
    }

    public UserModel getLiver() {
        return liver;
    }

    public List<UserModel> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Sends the sent-gift and sent-chat ids to the cache under the current liver and live ids.
     * Once the cache reports back, onCacheLoaded saves it. The subscriptions are cleared and the
     * view is released afterward, so later callbacks do not reach the view.
     */
    public void destroy() {
        chatCache.updateLists(String.valueOf(getLiverId()), getLiveId(), giftSentIds, chatSentIds, c -> onCacheLoaded(c));
        subscriptions.clear();
        view = null;
    }

    private static void noOp(Object object) {
        // no operation
    }

    private void onCacheLoaded(Integer c) {
        chatCache.save(LiveFinishPresenter::noOp);
    }

    /**
     * Resets all four flags on every stored item of the chosen list from the shared id lists, then
     * passes the whole list to the view. Flags are rebuilt each time, so ids recorded since the
     * last call show up here.
     */
    private void notifyListChanged(int type) {
        if (type == 0) {
            for (LiveFinishInfoContriModel c : contributions) {
                // Contributions without a user are left as they are and are still passed to the
                // view.
                if (c.user != null) {
                    int id = c.user.id;
                    c.hasSendGift = giftSentIds.contains(id);
                    c.hasSendGiftFailed = giftFailedIds.contains(id);
                    c.hasChat = chatSentIds.contains(id);
                    c.hasChatFailed = chatFailedIds.contains(id);
                }
            }
            if (view != null) {
                view.onListLoaded(type, contributions);
            }
        } else if (type == 1) {
            for (LiveFinishCaterayUser c : companyUsers) {
                int id = c.id;
                c.hasSendGift = giftSentIds.contains(id);
                c.hasSendGiftFailed = giftFailedIds.contains(id);
                c.hasChat = chatSentIds.contains(id);
                c.hasChatFailed = chatFailedIds.contains(id);
            }
            if (view != null) {
                view.onListLoaded(type, companyUsers);
            }
        } else if (type == 2) {
            for (LiveFinishCaterayUser c : newFunsUsers) {
                int id = c.id;
                c.hasSendGift = giftSentIds.contains(id);
                c.hasSendGiftFailed = giftFailedIds.contains(id);
                c.hasChat = chatSentIds.contains(id);
                c.hasChatFailed = chatFailedIds.contains(id);
            }
            if (view != null) {
                view.onListLoaded(type, newFunsUsers);
            }
        }
    }

    /**
     * Only stores the id: error code 0 counts as sent, anything else as failed. Items show the
     * change at the next notifyListChanged, for example through refreshAllLists.
     */
    public void recordChatResult(SendResModel sendResModel) {
        if (sendResModel != null && sendResModel.to instanceof UserModel) {
            int id = ((UserModel) sendResModel.to).id;
            if (sendResModel.dm_error == 0) {
                chatSentIds.add(id);
            } else {
                chatFailedIds.add(id);
            }
        }
    }

    /**
     * Same rule as recordChatResult, but for gifts; results whose target is not a UserModel are
     * ignored.
     */
    public void recordGiftResult(SendResModel sendResModel) {
        if (sendResModel != null && sendResModel.to instanceof UserModel) {
            int id = ((UserModel) sendResModel.to).id;
            if (sendResModel.dm_error == 0) {
                giftSentIds.add(id);
            } else {
                giftFailedIds.add(id);
            }
        }
    }

    /**
     * Re-applies the sent and failed flags to all three lists and sends each list to the view,
     * including lists that are still empty.
     */
    public void refreshAllLists() {
        notifyListChanged(0);
        notifyListChanged(1);
        notifyListChanged(2);
    }
}
