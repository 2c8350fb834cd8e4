/*
 * Coordinates a multi-person live link session among a link data store, a panel view that draws
 * the link slots, an optional room callback and an optional list presenter. The constructor
 * registers itself with the panel and records whether the live is multi-live. updateLinks then
 * loads the links once, shows them and, for guests, fetches follow relations. Score results, mute
 * messages and extra params are mapped from user ids to slots through the stored links and pushed
 * to the panel. release cancels subscriptions, resets the store and clears the initialized and
 * muted flags, so updateLinks can run again.
 */
package com.quavatro.cyvozo.business.room.multilives.presenter;

import android.text.TextUtils;
import android.view.View;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosLoveValue;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkNetManager;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiFollowRelationResult;
import com.quavatro.cyvozo.business.room.multilives.model.MultiLinkStore;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseMultiLivePresenter implements MultiLinkContract.LinkController {
    /**
     * Set through setLinkPresenter. It must also be a View, because it is cast to View when bound
     * to roomView.
     */
    private MultiLinkContract.LinkPresenter listView;
    private MultiLinkContract.LinkPanelView view;
    private MultiLinkViewCallback roomView;
    /**
     * Version of the link state last stored through setVersion; checkVersion compares incoming
     * versions against it.
     */
    private long version;
    private boolean multiLive = false;
    /**
     * Guards updateLinks so links load once per session; release resets it.
     */
    private boolean initialized = false;
    /**
     * Mute messages that arrive before initialization are appended here.
     */
    private ArrayList<MuteMessage> muteMessages;
    private MultiLinkContract.LinkDataSource linkModel;
    /**
     * Holds score-request subscriptions so release can cancel them together. An unsubscribed
     * RxJava CompositeSubscription unsubscribes anything added to it later at once, so score
     * requests made after release deliver nothing.
     */
    private CompositeSubscription subscriptions;
    private boolean muted = false;

    private boolean isHost = false;

    public BaseMultiLivePresenter(LiveModel live, MultiLinkContract.LinkPanelView view, boolean isHost) {
        this.subscriptions = new CompositeSubscription();
        this.muteMessages = new ArrayList();
        this.linkModel = new MultiLinkStore();
        view.setPresenter(this);
        this.view = view;
        // A null live counts as not multi-live.
        if (live != null && live.isMultiLive()) {
            this.multiLive = true;
        } else {
            this.multiLive = false;
        }
        this.isHost = isHost;

    }

    @Override
    public boolean isOpen() {
        // Reports the muted flag from setMuted. It is false initially and after release.
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public long getVersion() {
        return this.version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    @Override
    public MultiLinkContract.LinkPanelView getPanel() {

        return view;
    }

    /**
     * Returns true when the incoming version is older than the stored one, meaning the message is
     * out of date. With version 10, 9 is stale while 10 or 11 pass. newVersion is not stored here.
     */
    public boolean checkVersion(long newVersion) {

        if (this.version > newVersion) {
            IKLog.info("MultiLinkMessageObserver_BaseMultiLivePresenter", "checkVersion------version is old---CurrentVersion = " + this.version + " messageVersion =  " + newVersion);
            return true;
        }
        return false;
    }

    /**
     * Call this before setLinkPresenter. Binding to the room view happens only when both are set
     * at that moment.
     */
    public BaseMultiLivePresenter setListView(MultiLinkViewCallback roomView) {
        this.roomView = roomView;
        return this;
    }

    public BaseMultiLivePresenter setLinkPresenter(MultiLinkContract.LinkPresenter presenter) {

        if (presenter != null) {
            presenter.setPresenter(this);
            listView = presenter;
        }
        if (this.roomView != null && this.listView != null) {
            // Throws ClassCastException if the presenter is not a View.
            this.roomView.bindView((View) this.listView);
        }

        return this;
    }

    @Override
    public MultiLinkContract.LinkPresenter getPresenter() {
        if (this.listView != null) {
            return this.listView;
        }
        return null;
    }

    public void updateVideoLayout(int src, int des) {
        //移动小窗位置
        view.swapSlot(src, des);
    }

    @Override
    public boolean isLinking() {

        return multiLive;
    }//当前是不是连麦状态

    @Override
    public void stop() {
        // roomView must be set; after release it is null and this call throws
        // NullPointerException.
        this.roomView.onMicMuted();
    }

    public void updateLinks(LiveModel live, List<LiveLinkModel> objects, int myslot) {
        // Runs at most once per session, and only for a multi-live. A null or non-multi-live live
        // returns before initialized is set, so a later call can still load links.
        if (initialized) {
            return;
        }
        if (live == null) {
            return;
        }
        this.multiLive = live.isMultiLive();
        if (!multiLive) {
            return;
        }
        this.linkModel.setLinks(live, objects);
        if (view != null) {
            view.showLinksAt(objects, myslot);
        }
        // Only guests look up whether they follow the linked users.
        if (!isHost) {
            if (!CollectionUtils.isEmpty(objects)) {
                fetchFollowRelation(objects);
            }
        }

        initialized = true;

    }

    @Override
    public MultiLinkContract.LinkDataSource getDataSource() {
        return this.linkModel;
    }//返回数据源

    public void setLinkSlot(int slot) {
        this.linkModel.getLinkBySlot(slot);
    }

    /**
     * Each score entry updates the first link whose user id matches, at that link's slot.
     */
    public void fetchScores(String liveId, int page, int number) {

        Subscription subscribe = this.linkModel.requestScore(liveId,
                page,
                number).doOnNext(new Action1<MakeFriendAudiosScoreEvent>() {

            @Override
            public void call(MakeFriendAudiosScoreEvent arg) {
                this.handleScore(arg);
            }

            public void handleScore(MakeFriendAudiosScoreEvent arg) {
                updateScoreForSlot(arg);
            }
        }).subscribe(new DefaultSubscriber("BaseMultiLivePresenter---getScoreList"));


        subscriptions.add(subscribe);
    }

    /**
     * Unlike fetchScores, only entries for uid are applied, and always to the given slot, whatever
     * slot the store holds for that user.
     */
    @Override
    public void sendRequest(String liveID, int page, final int uid, final int slot, int number) {

        Subscription subscribe = this.linkModel.requestScore(liveID,
                page,
                number).doOnNext(new Action1<MakeFriendAudiosScoreEvent>() {

            @Override
            public void call(MakeFriendAudiosScoreEvent arg) {
                this.handleScore(arg);
            }

            public void handleScore(MakeFriendAudiosScoreEvent arg) {
                updateScoreForUid(arg, uid, slot);
            }
        }).subscribe(new DefaultSubscriber("BaseMultiLivePresenter--getScoreList"));

        subscriptions.add(subscribe);
    }

    private void updateScoreForUid(MakeFriendAudiosScoreEvent arg, int uid, int slot) {

        if (arg == null) {
            return;
        }
        if (CollectionUtils.isEmpty(arg.getScore())) {
            return;
        }
        // There is no break, so every matching entry is applied; with duplicates for one uid, the
        // last one stays shown.
        for (int i = 0; i < arg.getScore().size(); i++) {

            MakeFriendAudiosLoveValue item = arg.getScore().get(i);
            if (item.getUid() == uid) {
                view.updateLove(slot, item);
                view.updateRank(slot, item.getRankList());
            }
        }
    }

    public void updateScoreForSlot(MakeFriendAudiosScoreEvent arg) {

        if (arg == null) {
            return;
        }
        if (CollectionUtils.isEmpty(arg.getScore())) {
            return;
        }
        // For each entry only the first link with that user id is updated. Entries with no
        // matching link, or an empty link list, change nothing.
        for (int i = 0; i < arg.getScore().size(); i++) {

            MakeFriendAudiosLoveValue item = arg.getScore().get(i);
            List<LiveLinkModel> links = getDataSource().getLinks();
            if (CollectionUtils.isEmpty(links)) {
                continue;
            }
            for (int index = 0; index < links.size(); index++) {
                LiveLinkModel model = links.get(index);
                if (model.getLinkUserId() == item.getUid()) {
                    view.updateLove(model.slot, item);
                    view.updateRank(model.slot, item.getRankList());

                    break;
                }
            }
        }
    }

    @Override
    public void sendState(boolean isHost, String sessionId, long duration, int slot) {


        // The state goes to the data source first, then the room view is told the link started.
        // With no room view only the state is sent.
        getDataSource().sendLinkState(isHost, sessionId, duration, slot);
        if (this.roomView != null) {
            this.roomView.onLinkStarted();
        }

    }

    @Override
    public void setMode(int slot) {
        if (this.roomView != null) {
            this.roomView.onSlotChanged(slot);
        }
    }

    @Override
    public void onUserUpdate(UserModel userModel) {
        if (this.roomView != null) {
            this.roomView.onUserChanged(userModel);
        }
    }

    @Override
    public void setExtraParam(ReqExtraParam param, boolean isHost) {

        if (param == null) {
            return;
        }
        // A host binds all links. A guest binds one link: the current link when the param comes
        // from the host, otherwise the link in slot param.link_num.
        MultiLinkContract.LinkPresenter presenter = this.getPresenter();
        if (presenter != null) {
            if (isHost) {
                presenter.bindLinks(param, this.getDataSource().getLive(), this.getDataSource().getLinks());
            } else {

                if (param.isHost) {
                    presenter.bindLink(param, this.getDataSource().getCurrentLink(), this.getDataSource().getLive(), this.getDataSource().getLinks());
                } else {
                    presenter.bindLink(param, linkModel.findLinkBySlot(param.link_num), this.getDataSource().getLive(), this.getDataSource().getLinks());
                }

            }
        }

        // Link state is sent from the param's fields and the link is marked ended only when a room
        // view is attached; otherwise the case is just logged.
        if (this.roomView != null) {
            this.getDataSource().sendLinkState(param.isHost, param.link_id, param.rcv, param.link_num);
            this.roomView.onLinkEnded();
        }else {
            IKLog.info("FindMultiLinkBug", "mISendGiftSelectCallback ==  null");
        }

    }


    public void release() {

        // Clears initialized and muted, so the next updateLinks and isOpen start fresh. The store
        // and the panel are reset afterwards in notifyReleased.
        roomView = null;
        subscriptions.unsubscribe();//取消所有监听
        initialized = false;
        muted = false;
        notifyReleased();
    }

    private void notifyReleased() {//释放所有模型
        if (linkModel != null) {
            linkModel.reset();
        }
        if (view != null) {
            view.show();
        }
    }

    public void onMuteMessage(MuteMessage message) {

        // Before initialization the message is queued but still applied to the current links. A
        // null message is queued too and then ignored.
        if (!initialized) {
            this.muteMessages.add(message);
        }
        if (message == null) {
            return;
        }
        if (linkModel != null) {
            LiveLinkModel currentLink = linkModel.getCurrentLink();
            // The current link is checked first. Otherwise the first link whose user id equals
            // op_uid is updated. mute == 1 mutes the slot; any other value unmutes it.
            if (currentLink != null && currentLink.user != null && currentLink.user.id == message.op_uid) {
                int slot = currentLink.slot;
                view.setSlotMuted(slot, message.mute == 1);
                return;
            }
            List<LiveLinkModel> links = linkModel.getLinks();
            if (links != null && links.size() > 0) {

                Iterator<LiveLinkModel> iter = links.iterator();
                while (iter.hasNext()) {

                    LiveLinkModel item = iter.next();

                    if (item == null || item.user == null) {
                        continue;
                    }
                    if (item.user.id == message.op_uid) {

                        int slot = item.slot;
                        view.setSlotMuted(slot, message.mute == 1);

                        break;
                    }
                }
            }
        }
    }

    @Override
    public int getLinkCount() {//返回当前所有会显示的mlivewsview的数量
        return view.getVideoViewCount();
    }

    public void fetchFollowRelation(final List<LiveLinkModel> links) {
        if (CollectionUtils.isEmpty(links)) {
            return;
        }
        // Builds a comma-separated id list, e.g. links for users 11, 22 and 33 give "11,22,33".
        String uids = "";

        for (int i = 0; i < links.size(); i += 1) {

            LiveLinkModel link = links.get(i);
            if (i == links.size() - 1) {
                uids += link.getLinkUserId();
            } else {
                uids += (link.getLinkUserId() + ",");
            }
        }
        MultiLinkNetManager.requestFollowRelation(new HttpCallback() {

            @Override
            public void onSuccess(HttpResponse response) {
                handleRelations((HttpResponse2<MultiFollowRelationResult>) response);
            }

            public void handleRelations(HttpResponse2<MultiFollowRelationResult> response) {
                if (response != null && response.getResultEntity() != null) {
                    MultiFollowRelationResult result = response.getResultEntity();
                    List<MultiFollowRelationResult.FollowRelationEntity> followRelationList = result.relations;
                    if (followRelationList != null && followRelationList.size() > 0) {

                        for (MultiFollowRelationResult.FollowRelationEntity entity : followRelationList) {

                            for (LiveLinkModel item : links) {
                                // Only "following" and "mutual" set isFollow. Other relations
                                // leave it as it was, and nothing here sets it back to false.
                                if (entity.user.id == item.getLinkUserId()) {

                                    if (!TextUtils.isEmpty(entity.relation) &&
                                            ("following".equals(entity.relation) || "mutual"
                                                    .equals(entity.relation))) {
                                        item.isFollow = true;
                                    }
                                }
                            }


                        }

                        // The panel is redrawn with the updated links only when at least one
                        // relation came back.
                        view.showLinks(links);
                    }
                }
            }

            @Override
            public void onFail(int code, String errorMsg) {

                // On failure the error is only logged, and the links keep their isFollow values.
                IKLog.info("MultiLinkMessageObserver getFollowRelation fail code = " + code + " msg = " + errorMsg);
            }
        }, uids).subscribe();

    }
}
