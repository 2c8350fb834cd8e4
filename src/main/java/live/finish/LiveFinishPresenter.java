/*
 * Backs the screen shown after a live ends by paging three user lists from
 * AudioNetManager.fetchLiveEndInfo: sender rank (type 0), receiver rank (type 1) and new fans
 * (type 2). Each list has its own page counter, end flag and in-flight flag, and refreshRank
 * pushes the whole accumulated list to the listener. Gift and chat outcomes recorded per uid are
 * stamped onto the items at the next refresh. It also keeps a selection of up to 20 users and
 * checks gold before a gift send. setLiveId and setListener must precede loadRank, because
 * requests need a live id and results are dropped without a listener.
 */
package live.finish;

import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.GiftSendParams;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishModel;
import com.quavatro.cyvozo.business.audio.base.entity.AudioHostFinishRankItem;
import com.quavatro.cyvozo.business.audio.base.finish.AudioHostFinishListener;
import com.quavatro.cyvozo.business.audio.base.manager.AudioNetManager;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.livefinish.entity.SendResModel;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackGiftBox;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveFinishPresenter {

    protected String liveId;
    private LiveModel liveModel;
    private AudioHostFinishListener listener;

    /**
     * Next sender page to request. It starts at 1 and only advances after a successful response
     * with a non-null list, so a failed response makes the next call fetch the same page again.
     */
    private int senderPage = 1;
    protected boolean senderRankEnd;
    /**
     * Set while a sender request is outstanding, so repeated loadRank(0) calls do not stack
     * requests for the same page.
     */
    private boolean senderLoading;
    private final String senderRankKey = "sender_rank";
    protected final List<AudioHostFinishRankItem> senderRankList = new ArrayList<>();

    private int receiverPage = 1;
    protected boolean receiverRankEnd;
    private boolean receiverLoading;
    private final String receiverRankKey = "receiver_rank";
    protected final List<AudioHostFinishRankItem> receiverRankList = new ArrayList<>();

    private int fansPage = 1;
    protected boolean fansEnd;
    private boolean fansLoading;
    private final String fansKey = "fans";
    protected final List<AudioHostFinishRankItem> fansList = new ArrayList<>();

    /**
     * Users picked for a batch action; selectUser caps it at 20 entries.
     */
    protected final List<UserModel> selectedUsers = new ArrayList<>();
    /**
     * Uids whose gift reached them. Lists are appended without a duplicate check, and the same uid
     * can sit in both the sent and failed list if two attempts ended differently.
     */
    protected final List<Integer> giftSentUids = new ArrayList<>();
    private final List<Integer> giftFailedUids = new ArrayList<>();
    protected final List<Integer> chatSentUids = new ArrayList<>();
    private final List<Integer> chatFailedUids = new ArrayList<>();

    /**
     * Holds every request subscription so they can all be cancelled together through the
     * CompositeSubscription.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public void setLiveModel(LiveModel liveModel) {
        this.liveModel = liveModel;
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    public void setListener(AudioHostFinishListener listener) {
        this.listener = listener;
    }

    /**
     * type selects the list (0 sender, 1 receiver, 2 fans) and is passed on so the result
     * refreshes that same list; any other value does nothing.
     */
    public void loadRank(int type) {
        switch (type) {
            case 0:
                loadSenderRank(type);
                break;
            case 1:
                loadReceiverRank(type);
                break;
            case 2:
                loadFans(type);
                break;
            default:
                break;
        }
    }

    private void loadSenderRank(final int type) {
        if (TextUtils.isEmpty(getLiveId())) {
            return;
        }
        // Returns early once has_next was false or while a request for this list is still running.
        if (senderRankEnd || senderLoading) {
            return;
        }
        senderLoading = true;
        // Page 1 is requested with an empty key and later pages with "sender_rank". For example,
        // senderPage 1 sends "" and senderPage 2 sends "sender_rank". Only the page-1 result feeds
        // updateRoomInfo below.
        String key = senderPage > 1 ? senderRankKey : "";
        Subscription subscription = AudioNetManager.fetchLiveEndInfo(liveId, key, senderPage)
                .doOnNext(response -> onSenderRankResult(type, response))
                .subscribe(new DefaultSubscriber("LiveFinish:requestGiftList"));
        subscriptions.add(subscription);
    }

    private void onSenderRankResult(int type, HttpResponse2 response) {
        // Cleared before any checks so a failed or empty response still lets the next loadRank
        // retry.
        senderLoading = false;
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            AudioHostFinishModel model = (AudioHostFinishModel) response.getResultEntity();
            // All of these must be present before any state changes; otherwise the page is not
            // counted and nothing is appended.
            if (listener != null && model.data != null && model.data.sender_rank != null && model.data.sender_rank.list != null) {
                senderRankEnd = !model.data.sender_rank.has_next;
                // Room info, viewer count and points are pushed only once, from the first page.
                if (senderPage == 1) {
                    listener.updateRoomInfo(model.data.room_info, model.data.viewer_num, model.data.point);
                }
                senderPage++;
                senderRankList.addAll(model.data.sender_rank.list);
                refreshRank(type);
            }
        }
    }

    private void loadReceiverRank(final int type) {
        if (TextUtils.isEmpty(getLiveId())) {
            return;
        }
        if (receiverRankEnd || receiverLoading) {
            return;
        }
        receiverLoading = true;
        // Unlike the sender list, every page, including the first, is requested with the receiver
        // key.
        subscriptions.add(AudioNetManager.fetchLiveEndInfo(liveId, receiverRankKey, receiverPage).doOnNext(response -> onReceiverRankResult(type, response)).subscribe(new DefaultSubscriber("LiveFinish:requestCompany")));
    }

    private void onReceiverRankResult(int type, HttpResponse2 response) {
        receiverLoading = false;
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            AudioHostFinishModel model = (AudioHostFinishModel) response.getResultEntity();
            if (listener != null && model.data != null && model.data.receiver_rank != null && model.data.receiver_rank.list != null) {
                receiverRankEnd = !model.data.receiver_rank.has_next;
                receiverPage++;
                receiverRankList.addAll(model.data.receiver_rank.list);
                refreshRank(type);
            }
        }
    }

    private void loadFans(final int type) {
        if (TextUtils.isEmpty(getLiveId())) {
            return;
        }
        if (fansEnd || fansLoading) {
            return;
        }
        fansLoading = true;
        // Same paging pattern as the sender list, keyed by fansKey on every page.
        subscriptions.add(AudioNetManager.fetchLiveEndInfo(liveId, fansKey, fansPage).doOnNext(response -> onFansResult(type, response)).subscribe(new DefaultSubscriber("LiveFinish:requestNewFans")));
    }

    private void onFansResult(int type, HttpResponse2 response) {
        fansLoading = false;
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            AudioHostFinishModel model = (AudioHostFinishModel) response.getResultEntity();
            if (listener != null && model.data != null && model.data.fans != null && model.data.fans.list != null) {
                fansEnd = !model.data.fans.has_next;
                fansPage++;
                fansList.addAll(model.data.fans.list);
                refreshRank(type);
            }
        }
    }

    public String getLiveId() {
        return this.liveId;
    }

    public void trackEnterUser(int uid) {
        TrackMessEnter event = new TrackMessEnter();
        event.enter = "live_end";
        event.obj_uid = String.valueOf(uid);
        event.live_id = getLiveId();
        RoomTracker.track(event);
    }

    public void trackGiftBox() {
        TrackGiftBox event = new TrackGiftBox();
        event.enter = "live_end";
        event.obj_uid = String.valueOf(ServiceLocator.getInstance().getService(LoginService.class).getUid());
        event.obj_id = getLiveId();
        RoomTracker.track(event);
    }

    public void onUserClicked(UserModel userModel) {
        if (this.listener != null) {
            this.listener.openUserProfile(userModel);
        }
    }

    /**
     * The assert only runs when JVM assertions are enabled; the users list is forwarded as is to
     * onGoldChecked and then to the listener.
     */
    public void checkGoldAndSend(GiftSendParams params, List<UserModel> users) {
        assert users != null;
        Subscription subscription = ServiceLocator.getInstance().getService(UserInfoService.class)
                .getAccountInfo()
                .doOnNext(response -> onGoldChecked(params, users, response))
                .subscribe(new DefaultSubscriber("MyViewModelImpl getUserStatisticInfo()"));
        subscriptions.add(subscription);
    }

    /**
     * The cost is quantity times recipients, and a balance equal to it is enough. For example,
     * quantity 3 to 4 users needs 12 gold, and 12 sends while 11 opens the charge dialog. A
     * successful response without an account does nothing, and a failed one shows its error
     * message or a fallback text.
     */
    private void onGoldChecked(GiftSendParams params, List users, HttpResponse2 response) {
        if (response != null && response.isSuccess() && response.getResultEntity() != null) {
            UserAccountResultModel resultModel = (UserAccountResultModel) response.getResultEntity();
            UserAccountModel accountModel = resultModel.account;
            int sendNum = params.quantity * users.size();
            if (accountModel != null) {
                if (accountModel.gold >= sendNum) {
                    if (listener != null) {
                        listener.sendGift(params, users);
                    }
                } else {
                    if (listener != null) {
                        listener.showChargeDialog();
                    }
                }
            }
        } else {
            ToastUtils.show(response != null ? response.getErrorMessage() : "未知错误");
        }
    }

    /**
     * Returns false only when adding would pass the cap of 20. Deselecting, or a null user, still
     * returns true and notifies the listener. Adding the same user twice takes two slots, and
     * remove drops one matching entry.
     */
    public boolean selectUser(UserModel user, boolean select) {
        if (user != null) {
            if (select) {
                if (selectedUsers.size() >= 20) {
                    ToastUtils.show(String.format(Locale.US, "最多只可选中%d位", 20));
                    return false;
                } else {
                    selectedUsers.add(user);
                }
            } else {
                selectedUsers.remove(user);
            }
        }
        if (listener != null) {
            listener.updateSelectedState();
        }
        return true;
    }

    public void clearSelectedUsers() {
        selectedUsers.clear();
        if (listener != null) {
            listener.updateSelectedState();
        }
    }

    public List<UserModel> getSelectedUsers() {
        return selectedUsers;
    }

    /**
     * Recomputes the four status flags on every item of the chosen list from the uid lists, then
     * hands the listener the whole list rather than only the new page. Only the sender branch
     * skips items whose user is null.
     */
    private void refreshRank(int type) {
        if (type == 0) {
            for (AudioHostFinishRankItem item : senderRankList) {
                if (item.user != null) {
                    int uid = item.user.id;
                    item.hasSendGift = giftSentUids.contains(uid);
                    item.hasSendGiftFailed = giftFailedUids.contains(uid);
                    item.hasChat = chatSentUids.contains(uid);
                    item.hasChatFailed = chatFailedUids.contains(uid);
                }
            }
            if (listener != null) {
                listener.updateUsers(type, senderRankList);
            }
        } else if (type == 1) {
            List<AudioHostFinishRankItem> list = receiverRankList;
            for (AudioHostFinishRankItem item : list) {
                int uid = item.user.id;
                item.hasSendGift = giftSentUids.contains(uid);
                item.hasSendGiftFailed = giftFailedUids.contains(uid);
                item.hasChat = chatSentUids.contains(uid);
                item.hasChatFailed = chatFailedUids.contains(uid);
            }
            if (listener != null) {
                listener.updateUsers(type, list);
            }
        } else if (type == 2) {
            for (AudioHostFinishRankItem item : fansList) {
                int uid = item.user.id;
                item.hasSendGift = giftSentUids.contains(uid);
                item.hasSendGiftFailed = giftFailedUids.contains(uid);
                item.hasChat = chatSentUids.contains(uid);
                item.hasChatFailed = chatFailedUids.contains(uid);
            }
            if (listener != null) {
                listener.updateUsers(type, fansList);
            }
        }
    }

    /**
     * dm_error 0 counts as delivered and anything else as failed; results whose target is not a
     * UserModel are ignored. Nothing is shown until refreshRank or refreshAllRanks runs.
     */
    public void markChatResult(SendResModel result) {
        if (result != null && result.to instanceof UserModel) {
            int uid = ((UserModel) result.to).id;
            if (result.dm_error == 0) {
                chatSentUids.add(uid);
            } else {
                chatFailedUids.add(uid);
            }
        }
    }

    public void markGiftResult(SendResModel result) {
        if (result != null && result.to instanceof UserModel) {
            int uid = ((UserModel) result.to).id;
            if (result.dm_error == 0) {
                giftSentUids.add(uid);
            } else {
                giftFailedUids.add(uid);
            }
        }
    }

    /**
     * Notifies the listener once per list, three times in all, including lists that are still
     * empty.
     */
    public void refreshAllRanks() {
        refreshRank( 0);
        refreshRank( 1);
        refreshRank( 2);
    }
}
