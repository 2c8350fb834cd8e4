/*
 * Runs a room's link (shared mic seat) feature on top of BaseLinkManager. startLinkManager wires
 * the dialog coordinator, gift presenter and a MineLinkObserver registered with RoomEventCenter
 * that calls back into this class, and release undoes that wiring. Incoming apply, invite,
 * linked-user, seat, mute and keep-live events are checked, and then passed to LinkDialogManager,
 * the gift presenter and the LinkPresenter held in dataStore. UI work from these events is posted
 * to mainHandler. panelListener is told when links start, are requested, end or are removed. The
 * current user's own link waits in pendingLinkedUser until record permission is granted.
 */
package com.quavatro.cyvozo.business.room.link.presentation.main.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.audio.club.domain.entity.AudioClubLinkStateModle;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.LinkSession;
import com.quavatro.cyvozo.business.room.link.domain.LinkTypes;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkNetManager;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.mine.MineLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LinkEnterNumEntity;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.link.presentation.apply.ApplyPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.gift.GiftPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.gift.GiftView;
import com.quavatro.cyvozo.business.room.link.presentation.gift.SendGiftSelectView;
import com.quavatro.cyvozo.business.room.link.presentation.invite.InvitePresenter;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkManager;
import com.quavatro.cyvozo.business.room.link.presentation.main.base.BaseLinkPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.main.control.LinkMainControlView;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.model.NamedFlag;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class LinkManager extends BaseLinkManager
        implements MineLinkListener, LinkListener {

    /**
     * Created with the manager; it only gets apply and invite presenters for rooms that
     * LiveTypeUtils.isLinked accepts.
     */
    private final LinkDialogManager linkCoordinator = new LinkDialogManager();
    /**
     * Last non-empty link address seen in onUpdateLinkState; getLinkAddress(true) prefers it.
     */
    private CommonLinkUsersMessage.LinkAdr linkAddress;
    /**
     * Set when the user's own link arrives without record permission. retryPendingLink clears it
     * after connecting, but resumePendingLink leaves it set.
     */
    private CommonLinkUsersMessage.LinkedUser pendingLinkedUser;
    private MineLinkObserver linkMessageListener;
    private LinkPanelListener panelListener;
    private GiftPresenter giftPresenter;
    private InvitePresenter invitePresenter;
    /**
     * Despite the name, this is the LinkPresenter created in the constructor and shared with the
     * base class and the coordinator.
     */
    private LinkMainContract.LinkPresenter dataStore;

    public LinkManager() {
        this.dataStore = new LinkSenderObserver();
        this.dataStore.removeUserById(System.currentTimeMillis());
    }

    /**
     * Dispatches the store's current send parameters again, with the flag true; does nothing
     * before startLinkManager creates the gift presenter.
     */
    public void updateGiftCount() {
        if (giftPresenter != null) {
            giftPresenter.dispatchParams(giftPresenter.getStore().getSendParam(), true);
        }
    }

    public void resetGiftCount() {
        if (giftPresenter != null) {
            giftPresenter.getStore().clearParams();
        }
    }

    /**
     * Returns null until startLinkManager has created the gift presenter.
     */
    public ReqExtraParam getGiftParam() {
        if (giftPresenter != null) {
            return giftPresenter.getStore().getLinkParams();
        }
        return null;
    }

    public void startLinkManager(LiveModel liveModel, Activity activity, LinkMainControlView linkPanel, LinkPanelListener panelListener, MultiLinkViewCallback callback, LinkMainContract.LinkEnterView enterMainView) {
        // Base initialisation runs first with the shared LinkPresenter; the fields read later,
        // such as activity and enterPresenter, belong to the base class.
        super.init(liveModel, activity, linkPanel, dataStore, enterMainView);

        // For other live types invitePresenter stays null, so invites from "self" are then dropped
        // in onInviteMicEvent.
        if (LiveTypeUtils.isLinked(liveModel)) {
            linkCoordinator.setApplyPresenter(new ApplyPresenter(liveModel));
            invitePresenter = new InvitePresenter();
            linkCoordinator.setInvitePresenter(invitePresenter);
            linkCoordinator.setLinkPresenter(this.dataStore);
            linkCoordinator.setLinkEventListener(this);
        }

        this.panelListener = panelListener;

        // The gift presenter is always created, but its selection view is attached only when a
        // callback is given.
        this.giftPresenter = new GiftPresenter();
        if (callback != null) {
            this.giftPresenter.setLiveView(callback).attachView(new SendGiftSelectView(activity));
        }
        this.giftPresenter.initGiftData(liveModel, null);

        // The observer forwards room link events to this manager through setListener(this); they
        // only arrive once it is registered.
        this.linkMessageListener = new MineLinkObserver();
        this.linkMessageListener.setListener(this);
        RoomEventCenter.getInstance().addListener(linkMessageListener);

        if (enterPresenter != null) {
            enterPresenter.loadEnterInfo();
        }
    }


    @Override
    public void release() {
        // Also detaches the observer and clears its listener, drops panelListener, releases gifts,
        // and resets LinkSession last.
        super.release();

        linkCoordinator.release();

        if (linkMessageListener != null) {
            RoomEventCenter.getInstance().removeListener(linkMessageListener);
            linkMessageListener.setListener(null);
        }

        panelListener = null;

        if (giftPresenter != null) {
            giftPresenter.release();
        }
        LinkSession.getInstance().reset();
    }

    public boolean hasLinks() {
        return dataStore != null && dataStore.isLinking();
    }

    /**
     * For example, link true with an empty saved link_addr falls back to liveModel.stream_addr;
     * link false always uses the stream address; with no live model the result can be null.
     */
    public String getLinkAddress(boolean link) {
        String addr = null;
        if (link && linkAddress != null) {
            addr = linkAddress.link_addr;
        }
        if (TextUtils.isEmpty(addr) && liveModel != null) {
            addr = liveModel.stream_addr;
        }
        return addr;
    }

    @Override
    public void onLinkMicApplyEvent(final LinkApplyMessage message) {
        if (message == null) {
            return;
        }
        // The message is forwarded first and then handled by onLinkApply, both on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                linkCoordinator.forwardApplyMessage(message);
                linkCoordinator.onLinkApply(message);
            }
        });
    }

    public void retryPendingLink() {
        // Needs a live activity and record permissions; the pending user is cleared only after
        // connecting.
        if (pendingLinkedUser != null && activity != null && PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            connectLinkUser(pendingLinkedUser);
            pendingLinkedUser = null;
        }
    }

    @Override
    public void onUserLinked(CommonLinkUsersMessage.LinkedUser newLinkedUser) {
        // Without permission the user is kept pending, and only the denied permissions are
        // requested, with request code 200.
        if (PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
            connectLinkUser(newLinkedUser);
        } else {
            pendingLinkedUser = newLinkedUser;
            String[] permissions = PermissionManager.getDeniedPermissions(activity, PermissionManager.RECORD_PERMISSIONS);
            if (permissions != null && permissions.length > 0) {
                PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 200, permissions);
            }
        }
    }

    public void resumePendingLink() {
        // Does not check permissions and does not clear the pending user.
        if (dataStore != null && pendingLinkedUser != null) {
            connectLinkUser(pendingLinkedUser);
        }
    }

    /**
     * Closes any current link and starts the enter presenter's linking state before checking
     * whether a link is still active. If isLinking is still true, or pladr is empty, it returns
     * before anything is added. Otherwise it adds the user, tells panelListener, posts a NamedFlag
     * with the link address and true, and shows a toast.
     */
    private void connectLinkUser(CommonLinkUsersMessage.LinkedUser newLinkedUser) {
        if (newLinkedUser == null || newLinkedUser.u == null) {
            return;
        }

        if (dataStore != null) {
            dataStore.onLinkClosed();
        }

        if (enterPresenter != null) {
            enterPresenter.startLinking();
        }

        if (dataStore == null || dataStore.isLinking()) {
            return;
        }

        if (TextUtils.isEmpty(newLinkedUser.pladr)) {
            return;
        }

        dataStore.setEnterView(this);
        if (dataStore != null) {
            dataStore.addLinkedUser(newLinkedUser);
        }
        if (panelListener != null) {
            panelListener.onLinkStarted();
        }
        EventBus.getDefault().post(new NamedFlag(getLinkAddress(true), true));
        ToastUtils.show(AppContext.getString(R.string.link_mic_tip));
    }

    @Override
    public void onInviteMicEvent(final InviteMicMessage message) {
        if (message == null) {
            return;
        }

        // Drops messages whose version is not newer than the latest seen; an accepted version then
        // becomes the latest.
        if (BaseLinkPresenter.isLatestAfter(message.version)) {
            IKLog.info("BaseLinkObserver_LinkManager", "CheckVersion fail remoteVersion = " + message.version);
            return;
        }
        BaseLinkPresenter.setLatestLinkTime(message.version);

        // Invites marked "self" go straight to invitePresenter on the calling thread; all others
        // open a dialog on the main thread.
        if ("self".equals(message.from)) {
            if (invitePresenter != null) {
                invitePresenter.handleInvite(message);
            }
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                linkCoordinator.showInviteDialog(message, activity, liveModel);
                IKLog.info("BaseLinkObserver_LinkManager", "onInviteMicEvent  show invite dialog");
            }
        });
    }

    @Override
    public void handleLinkUser(CommonLinkUsersMessage.LinkedUser startMicMessage) {
        if (startMicMessage == null) {
            return;
        }

        // The gift data below is refreshed before the address, user and slot checks, so users who
        // fail those checks still reach the gift presenter.
        if (!LinkTypes.isValidType(startMicMessage.seat_type)) {
            IKLog.warn("BaseLinkObserver_LinkManager", "startLinkReceiver  unSupport link type : " + startMicMessage.seat_type);
            return;
        }

        IKLog.info("BaseLinkObserver_LinkManager", "startLinkReceiver  startMicMessage = " + startMicMessage.toString());

        ///> 刷新礼物数据
        if (giftPresenter != null) {
            giftPresenter.onUserLinked(startMicMessage);

            ///> 更新连麦选择列表
            GiftView giftView = giftPresenter.getView();
            if (giftView != null && giftView.isGiftSent()) {
                giftView.showGiftTargets(giftPresenter.getStore().getLinkParams(), giftPresenter.getStore().getLiveModel(), giftPresenter.getStore().getLinkModels());
            }
        }

        // Requires a pull_addr, a user, and a slot of at least 0.
        if (!isLinkUserValid(startMicMessage)) {
            return;
        }

        ///> 忽略重复的请求
        if (dataStore != null && !dataStore.isSlotOccupied(startMicMessage.u.id)) {
            dataStore.setEnterView(this);
            dataStore.addLinkedUser(startMicMessage);
            if (panelListener != null) {
                panelListener.onLinkRequested();
            }
        }
    }

    /**
     * Needs startLinkManager to have run, since dataStore and enterPresenter are used without null
     * checks. If a link is running, it opens the apply dialog; else, if already applied, it opens
     * the link list; else, with a live activity, it opens the apply dialog with type 1.
     */
    @Override
    public void onEnterClick() {
        IKLog.info("RoomLink", " onLinkClick. RoomUser onEnterViewClick  " + dataStore.isLinking() + " " + enterPresenter.hasApplied() + "  " + (activity != null && !activity.isFinishing()));
        if (dataStore.isLinking()) {
            openLinkApply();
        } else if (enterPresenter.hasApplied()) {
            openLinkPanel();
        } else if (activity != null && !activity.isFinishing()) {
            linkCoordinator.showApplyDialogAt(activity, 1, this);
        }
    }

    public void openLinkPanel() {
        linkCoordinator.showLinkList(activity, liveModel, dataStore);
    }

    public void openLinkApply() {
        linkCoordinator.showApplyDialog(activity, this);
    }

    /**
     * Returns true whenever a current link exists, whatever its mute state; mute 0 sends status 1
     * and any other value sends status 0.
     */
    @Override
    public boolean isLinkEnabled() {
        if (dataStore != null) {
            LiveLinkModel link = dataStore.getCurrentLinkModel();
            if (link != null) {
                boolean enable = link.mute == 0;
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                dataStore.updateSlotMessage(uid, enable ? 1 : 0, "self");
                return true;
            }
        }
        return false;
    }

    private boolean isLinkUserValid(CommonLinkUsersMessage.LinkedUser startMicMessage) {
        return !(startMicMessage == null ||
                TextUtils.isEmpty(startMicMessage.pull_addr) ||
                startMicMessage.u == null || startMicMessage.slt < 0);
    }

    @Override
    public void onSeatChanged(int i, int status) {
        if (giftPresenter != null) {
            giftPresenter.onSlotChanged(i);
        }

        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (i == uid) {
            String link_id = null;
            if (dataStore != null) {
                LiveLinkModel link = dataStore.getLinkModelAt(i);
                if (link != null) {
                    link_id = link.link_id;
                }
                dataStore.stop();
            }

            if (liveModel != null && LinkSession.getInstance().isMicOn() && i == uid && activity != null) {
                linkCoordinator.showLiveEndGain(liveModel.id, link_id, activity);
            }
            LinkSession.getInstance().setMicOn(false);
            LinkSession.getInstance().setActive(false);
            if (enterPresenter != null) {
                enterPresenter.refreshEntries();
            }

            linkCoordinator.stopInvite();
            linkCoordinator.hideApplyPanel();
        }

        super.onSeatChanged(i, status);

        if (panelListener != null) {
            panelListener.onLinkRemoved();
        }
    }

    @Override
    public void receiveNumUpdate(final LinkEnterNumEntity entity) {
        // Posted so the enter presenter is updated on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (enterPresenter != null) {
                    enterPresenter.onApplyNumLoaded(entity);
                }
            }
        });
    }

    @Override
    public void onLinkUpdated(LiveLinkModel linkModel) {
        if (linkModel == null || linkModel.user == null) {
            return;
        }
        ReqExtraParam param = giftPresenter.buildParamFromLink(linkModel);
        giftPresenter.dispatchParams(param, false);
    }

    @Override
    public void onSlotUpdated(int slt) {
        if (panelListener != null) {
            panelListener.onLinkEnded();
        }
        EventBus.getDefault().post(new NamedFlag(getLinkAddress(false), false));
    }

    /**
     * currentStatus must not be null. Status for a different room, or arriving before a live model
     * with an id is cached, is ignored. The club link state is only fetched when mker is non-empty
     * and the room is not multi-live, and the subscription is kept in the base class's
     * subscriptions.
     */
    public void onLiveStatusUpdate(LiveStatModel currentStatus, LiveModel liveModel) {
        if (liveModel == null) {
            return;
        }
        final LiveModel liveModelCache = getLiveModel();
        if (liveModelCache == null || TextUtils.isEmpty(liveModelCache.id) || !liveModelCache.id.equals(liveModel.id)) {
            return;
        }

        List<LiveLinkModel> linkModels = currentStatus.mker;
        IKLog.info("BaseLinkObserver_LinkManager", "startLinkReceiverLiveStatus  linkMode size = " + (linkModels == null ? 0 : linkModels.size()));
        if (linkModels != null && linkModels.size() > 0 && !liveModel.isMultiLive()) {
            Subscription s = LinkNetManager.getClubLinkState(liveModel.id)
                    .doOnNext(this::onClubLinkStateLoaded)
                    .subscribe(new DefaultSubscriber<>("startLinkReceiverLiveStatus reqOnlineUser"));
            this.subscriptions.add(s);
        }
    }

    /**
     * A failed or empty response becomes an empty list, which onLinkListLoaded ignores.
     */
    private void onClubLinkStateLoaded(HttpResponse<AudioClubLinkStateModle> model) {
        List<LiveLinkModel> models = null;
        if (model != null && model.isSuccess() && model.getResultEntity() != null) {
            models = (model.getResultEntity()).mker;
        }
        onLinkListLoaded(models == null ? Collections.<LiveLinkModel>emptyList() : models);
    }

    /**
     * Does nothing while links already exist. Each model with a valid seat type becomes a
     * LinkedUser. The current user's entry goes through onUserLinked and its permission check, and
     * every other entry through handleLinkUser.
     */
    private void onLinkListLoaded(List<LiveLinkModel> linkModels) {
        if (CollectionUtils.isEmpty(linkModels)) {
            return;
        }
        if (hasLinks()) {
            return;
        }
        for (int i = 0, size = linkModels.size(); i < size; i++) {
            LiveLinkModel linkModel = linkModels.get(i);
            CommonLinkUsersMessage.LinkedUser tmp = new CommonLinkUsersMessage.LinkedUser(linkModel);
            if (!LinkTypes.isValidType(tmp.seat_type)) {
                IKLog.warn("BaseLinkObserver_LinkManager", "startLinkReceiverLiveStatus  unSupport link type : " + tmp.seat_type);
                continue;
            }
            if (tmp.u != null && tmp.u.id == ServiceLocator.getInstance().getService(LoginService.class).getUid()) {
                onUserLinked(tmp);
            } else {
                handleLinkUser(tmp);
            }
        }
    }

    /**
     * Only for rooms that cannot link several users and while the session's link status is above
     * 0; it releases the presenter.
     */
    private void enableLinkEntry() {
        if (!LiveTypeUtils.canLinkMulti(liveModel)) {
            if (LinkSession.getInstance().getLinkStatus() > 0) {
                if (dataStore != null) {
                    dataStore.release();
                }
            }
        }
    }

    /**
     * Under the same conditions as enableLinkEntry, it pauses the presenter instead.
     */
    private void disableLinkEntry() {
        if (!LiveTypeUtils.canLinkMulti(liveModel)) {
            if (LinkSession.getInstance().getLinkStatus() > 0) {
                if (dataStore != null) {
                    dataStore.pause();
                }
            }
        }
    }

    public void setLinkEntryEnabled(boolean enable) {
        if (enable) {
            enableLinkEntry();
        } else {
            disableLinkEntry();
        }
    }

    @Override
    public void refreshEnterView() {
        // The base refresh runs before enter info is reloaded.
        super.refreshEnterView();
        if (enterPresenter != null) {
            enterPresenter.loadEnterInfo();
        }
    }


    @Override
    public void onKeepLiveEvent(int code) {
        if (code == 601) {
            ///> 收到 601 时把自己从麦位移除
            if (hasLinks()) {
                // The kick is posted to the main thread and only when links exist, which also
                // means dataStore is non-null when kickSelfFromSlot runs.
                mainHandler.post(() -> kickSelfFromSlot());
            }
        }
    }

    /**
     * Ends this room's links before the manager is released: the current user leaves the seat
     * with the given status, and the linked users are dropped.
     */
    public void kickAllLinkUsers(int status) {
        if (dataStore == null) {
            return;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The lookup key is the logged-in user's id; the presenter is reset even when that user
        // holds no seat.
        LiveLinkModel selfLinkModel = dataStore.getLinkModelAt(uid);
        if (selfLinkModel != null && selfLinkModel.user != null) {
            onSeatChanged(selfLinkModel.user.id, status);
        }
        dataStore.reset();
    }

    private void kickSelfFromSlot() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        LiveLinkModel selfLinkModel = dataStore.getLinkModelAt(uid);
        if (selfLinkModel != null) {
            // Leaves the seat with status 3 through the same onSeatChanged path as a regular seat
            // change.
            onSeatChanged(selfLinkModel.user.id, 3);
        }
    }

    @Override
    public void onMuteResult(int mute) {
        // The mute message is built and sent on the main thread.
        mainHandler.post(() -> sendMuteMessage(mute));
    }

    private void sendMuteMessage(int mute) {
        final MuteMessage message = new MuteMessage();
        message.mute = mute;
        // The current user is recorded as the operator; the coordinator's apply slot selection
        // gets the same mute value.
        message.op_uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        dataStore.onMuteMessage(message);
        linkCoordinator.selectApplySlot(mute);
    }

    @Override
    public void onUpdateLinkState(CommonLinkUsersMessage linkState) {
        // An empty or missing address keeps the earlier one, so getLinkAddress(true) can still use
        // the last valid address.
        if (linkState != null && linkState.m_addr != null && !TextUtils.isEmpty(linkState.m_addr.link_addr)) {
            linkAddress = linkState.m_addr;
        }
        super.onUpdateLinkState(linkState);
    }
}
