/*
 * Keeps the host's multi-link state in step with room messages, updating both the
 * HostMultiLivePresenter's link data and the LinkPanelView slot grid. The constructor builds and
 * seeds the presenter, then registers a MultiLinkMessageObserver wrapping this object with
 * RoomEventCenter. attachView later supplies the enter view and the apply-list dialog. Most
 * callbacks post their work to the shared main-thread Handler. Versioned messages are dropped when
 * the presenter's checkVersion rejects their version; otherwise that version is recorded first.
 * Guest list updates reconcile remote guests against local ones by slot number and user id.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.content.Context;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract.EnterViewContract;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkContract.LinkPanelView;
import com.quavatro.cyvozo.business.room.multilives.presenter.HostMultiLivePresenter;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiCutEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkInviteConfirmEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkRefuseEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkedGuestsUpdateEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkApplyListDialog;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkEnterView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class MultiLinkHostManager extends MainHandlerBase implements MultiLinkMessageListener {

    /**
     * Holds link data and version state; most handlers here read it, and the apply-list dialog is
     * built from it.
     */
    public HostMultiLivePresenter linkManager;

    private Context context;

    private EnterViewContract view;

    /**
     * The slot grid that handlers update through showLink, removeSlot, setSlotMuted, setSlotCount
     * and showApply.
     */
    private LinkPanelView slotManager;

    private LiveModel liveModel;

    /**
     * Stays null until the first enter click, then is reused; its selected users are matched
     * against incoming invite confirmations.
     */
    private MultiLinkApplyListDialog applyListDialog;

    /**
     * Wraps this manager and is the object registered with RoomEventCenter.
     */
    private MultiLinkMessageObserver eventListener;

    /**
     * The presenter must exist before updateLinks seeds it. The observer is registered last, so no
     * message can reach a handler before linkManager is set.
     */
    public MultiLinkHostManager(LiveModel liveModel, LinkPanelView slotManager) {
        this.liveModel = liveModel;
        this.slotManager = slotManager;

        this.linkManager = new HostMultiLivePresenter(liveModel, slotManager);

        linkManager.updateLinks(liveModel, null, -1);
        eventListener = new MultiLinkMessageObserver(this);
        RoomEventCenter.getInstance().addListener(eventListener);
    }

    /**
     * Both fields are stored before the null check, so a null view clears the stored one and
     * onLinkApplyUserNumChange then stops refreshing. A non-null view is shown the live in its
     * enter state and gets a click listener.
     */
    public void attachView(Context context, EnterViewContract view) {
        this.context = context;
        this.view = view;

        if (this.view == null) {
            return;
        }

        view.showLive(liveModel, true);
        view.showEnter(true);

        // 点击后弹出申请连麦的人的列表
        view.setMultiLinkEenterClickListener(new MultiLinkEnterView.OnEnterClickListener() {
            @Override
            public void onEnterClick() {
                // The dialog keeps the context from the attach call that was active at the first
                // click; later clicks reuse it even if attachView was called again with another
                // context.
                if (applyListDialog == null) {
                    applyListDialog = new MultiLinkApplyListDialog(context, linkManager);
                }

                // The live model is set on every show, not only when the dialog is created.
                applyListDialog.setLiveModel(liveModel);
                applyListDialog.show();
            }
        });
    }

    // start_mic_change 主播收到增加guest的消息
    @Override
    public void onStartMicChange(StartMicChangeMessage message) {
        // Runs later on the main thread, where linkManager is checked for null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (linkManager == null) {
                    return;
                }

                // Copies user, slot, address and link id from the message into a new link model;
                // addGuest does the same but reads the address from pull_addr.
                LiveLinkModel liveLink = new LiveLinkModel();

                liveLink.user = message.u;
                liveLink.slot = message.slt;
                liveLink.addr = message.adr;
                liveLink.link_id = message.lk_id;

                // The data source is updated before the slot is shown, and the slot is muted right
                // after, so a newly shown guest always starts silent.
                linkManager.getDataSource().addLink(liveLink);
                slotManager.showLink(liveLink);
                slotManager.setSlotMuted(liveLink.slot, true); // 进来默认guest消音进来

                // fetchFollowRelation takes a list, so the single new link is wrapped in one.
                List<LiveLinkModel> list = new ArrayList<>();
                list.add(liveLink);

                linkManager.fetchFollowRelation(list);

                IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "Host_onGuestLinkedEvent -----slot " + liveLink.slot + " guest up ------ ");
            }
        });
    }

    /**
     * Clears the slot with the same two calls as removeGuest; a null message is skipped inside the
     * posted task rather than before posting.
     */
    @Override
    public void onEndMicChange(EndMicChangeMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    int slot = message.slt;
                    linkManager.setLinkSlot(slot);
                    slotManager.removeSlot(slot);

                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "Host_onEndMicChangeEvent -----slot " + slot + " guest  down ------ ");
                }
            }
        });
    }

    // link_apply_user_num_change 申请连麦的列表发生变化时收到该消息，view不为空时通知view
    @Override
    public void onLinkApplyUserNumChange(LinkApplyUserNumChangeMessage message) {
        // Runs directly on the calling thread, unlike the posted handlers, and does nothing until
        // attachView has supplied a non-null view.
        if (view != null) {
            view.refresh();
        }
    }

    // mute 禁言广播收到的回调
    @Override
    public void onMute(MuteMessage message) {
        // Mute handling is left entirely to the presenter and runs on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                linkManager.onMuteMessage(message);
                IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onMutedEvent -----finish mute operation------ ");
            }
        });
    }

    @Override
    public void onGuestMute(MuteMessage message) {
        IKLog.info("MultiLinkMessageObserver", "------onGuestMuteEvent----ms= mute----host receive--");
    }

    /**
     * 邀请嘉宾 主播收到该消息，通过信息设置宫格
     */
    @Override
    public void onMultiLinkInviteConfirm(final MultiLinkInviteConfirmEntity confirm) {
        // A null confirmation is rejected before anything is posted.
        if (confirm == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                // 判断 version 防重复用的
                if (linkManager.checkVersion(confirm.version)) {
                    return;
                }

                // The version is recorded before the slot loop, so later checkVersion calls
                // compare against this confirmation's version.
                linkManager.setVersion(confirm.version);

                // An empty slot list still uses up the version but shows no entry.
                if (!CollectionUtils.isEmpty(confirm.slts)) {

                    for (int i = 0; i < confirm.slts.size(); i++) {
                        MultiLinkApplyUserEntity applyUser = confirm.slts.get(i);

                        // If the dialog was never created, entries go to showApply with whatever
                        // portrait they arrived with.
                        if (applyListDialog != null) {
                            MultiLinkApplyUserEntity searchUser = applyListDialog.getSelectedUsers().get(applyUser.id); // 临时意向连麦人员中是否有已经选中的人

                            // A match passes its portrait to the confirmed entry and is removed
                            // from the dialog's selection, so each selected user is used once.
                            if (searchUser != null) {
                                applyUser.portrait = searchUser.portrait;
                                applyListDialog.getSelectedUsers().remove(applyUser.id);
                            }
                        }

                        // Every confirmed entry is shown, whether it matched a selected user or
                        // not.
                        slotManager.showApply(applyUser);
                    }

                }
            }
        });
    }

    /**
     * 拒绝邀请 这里主要是更新宫格数 主播收到该消息更新了宫格数量
     */
    @Override
    public void onMultiLinkRefuse(final MultiLinkRefuseEntity refuse) {
        if (refuse == null) {
            return;
        }

        // After the usual version check, only the slot count changes: refuse.slt becomes the
        // grid's new count.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {

                if (linkManager.checkVersion(refuse.version)) {
                    return;
                }

                linkManager.setVersion(refuse.version);

                slotManager.setSlotCount(refuse.slt);
            }
        });
    }

    /**
     * 声音分数变化 pull 为 1 时从服务器拉取分数，否则直接更新对应宫格的分数
     */
    @Override
    public void onMakeFriendScore(final MakeFriendAudiosScoreEvent score) {
        if (score == null) {
            return;
        }

        // Posted like the other score work; linkManager is checked for null on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager == null) {
                    return;
                }

                IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "Host_onScoreChangeEvent pull = " + score.pull);

                // fetchScores gets the room id and a room type that ClubWidgetHelper derives from
                // the same LiveModel.
                if (score.pull == 1) {
                    linkManager.fetchScores(liveModel.id, ClubWidgetHelper.getRoomType(liveModel), 1);
                } else {
                    linkManager.updateScoreForSlot(score);
                }
            }
        });
    }

    /**
     * 收到LinkedGuestsUpdate消息，处理消息。
     * 根据本地的嘉宾和收到的消息里的嘉宾进行比对
     * 首先判断本人是否处于blk中，处于则return，不处于则继续
     * 同一位置上不存在则添加，用户不一样则替换。
     * 如果新来的为空，则删除本地所有已上麦的嘉宾
     */
    @Override
    public void onLinkedGuestsUpdate(final MultiLinkedGuestsUpdateEvent event) {
        if (event == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stale versions are logged with both numbers and dropped. A new version is
                // recorded before any change, even when the host later turns out to be in blk.
                if (linkManager.checkVersion(event.version)) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------version is old" + "---CurrentVersion = " + linkManager.getVersion() + " messageVersion =  " + event.version);
                    return;
                }

                linkManager.setVersion(event.version);

                List<MultiLinkedGuestsUpdateEvent.MultiLinkedGuest> link_users = event.link_users;
                // removeLink gets the remote guest count, or 0 when the list is empty. It runs
                // before the blk check, so it takes effect even when the method returns early
                // below.
                if (CollectionUtils.isEmpty(link_users)) {
                    linkManager.getDataSource().removeLink(0);
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------linked user count = 0");
                } else {
                    linkManager.getDataSource().removeLink(link_users.size());
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------linked user count = " + link_users.size());
                }

                int[] blk = event.blk;
                // The uid comes from LoginService through ServiceLocator and is tested against blk
                // through the data source's containsSlot.
                int selfID = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                if (linkManager.getDataSource().containsSlot(blk, selfID)) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ i am in blk-----");
                    return;
                }
                // 进行宫位信息比较，相同位置判断用户信息
                List<LiveLinkModel> localLinkedUsers = linkManager.getDataSource().getLinks();

                // There are four cases by emptiness. When both lists are non-empty, each remote
                // guest is reconciled by slot. When only the remote list has guests, all of them
                // are added. When only the local list has guests, all local slots are cleared.
                // When both are empty, nothing happens. Example: remote has slot 1 user 7 and slot
                // 2 user 9, local has slot 1 user 5; slot 1 is removed and re-added as user 7, and
                // slot 2 is added as user 9. Local slots missing from the remote list are not
                // touched by this loop.
                if (!CollectionUtils.isEmpty(link_users) && !CollectionUtils.isEmpty(localLinkedUsers)) {
                    for (int i = 0; i < link_users.size(); i++) {
                        MultiLinkedGuestsUpdateEvent.MultiLinkedGuest guest = link_users.get(i); // 拿到每轮的嘉宾，与本地位置进行对比
                        // The lookup is by slot number, not by position in either list.
                        LiveLinkModel newUserModel = linkManager.getDataSource().getLinkBySlot(guest.slt);
                        if (newUserModel == null) { // 本地该位置没有嘉宾，进行添加
                            IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ there is no  this guy  " + guest.toString());
                            addGuest(guest);


                        } else {
                            // A different user in the same slot is swapped by clearing the slot
                            // first, so addGuest starts from an empty slot.
                            if (newUserModel.getLinkUserId() != guest.getLinkUserId()) { // 同一位置上的人信息不一样，移除，并重新添加
                                IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ its not the same guy " + guest.toString());
                                removeGuest(guest.slt);
                                addGuest(guest);
                            }
                            // 本地同一位置上用户的流地址不一样，只记录日志
                            if (!TextUtils.isEmpty(newUserModel.addr) && !newUserModel.addr.equals(guest.pull_addr)) {
                                // Reached only when the local model has a non-empty address. After
                                // a swap above, newUserModel is still the removed guest's model,
                                // so that older address is the one compared; it is never updated
                                // here.
                                IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ its not the same play address  " + guest.toString());
                            }
                        }

                    }
                } else if (!CollectionUtils.isEmpty(link_users) && CollectionUtils.isEmpty(localLinkedUsers)) { // 本地已上麦为空
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ newLinkedUsers > localLinkedUsers");
                    // With nothing local to compare, every remote guest goes through addGuest,
                    // which skips entries without a user.
                    for (int i = 0; i < link_users.size(); i++) {
                        MultiLinkedGuestsUpdateEvent.MultiLinkedGuest guest = link_users.get(i);
                        addGuest(guest);
                        IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ local has no this guy , add as guest  remoteGuest = " + guest.toString());
                    }
                } else if (CollectionUtils.isEmpty(link_users) && !CollectionUtils.isEmpty(localLinkedUsers)) { // 新版本没有上麦的嘉宾，将本地的全部移除
                    IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ localLinkedUsers > newLinkedUsers");

                    // Each local guest is cleared by slot through removeGuest.
                    for (int i = 0; i < localLinkedUsers.size(); i++) {
                        LiveLinkModel localLinkedUser = localLinkedUsers.get(i);
                        removeGuest(localLinkedUser.slot);
                        IKLog.info("MultiLinkMessageObserver_MultiLinkHostManager", "onLinkedGuestsUpdateEvent------ remote has no this guy , local remove it  slt =  " + localLinkedUser.slot);

                    }
                }
            }
        });
    }

    /**
     * Skips a null guest or one without a user, leaving that slot empty. Otherwise it maps slot,
     * user, pull_addr and link id into a link model, adds it to the data source, shows the slot
     * muted and fetches the follow relation for that link alone.
     */
    private void addGuest(MultiLinkedGuestsUpdateEvent.MultiLinkedGuest guest) {
        if (guest == null || guest.u == null) {
            return;
        }

        LiveLinkModel liveLink = new LiveLinkModel();

        liveLink.user = guest.u;
        liveLink.slot = guest.slt;
        liveLink.addr = guest.pull_addr;
        liveLink.link_id = guest.link_id;

        linkManager.getDataSource().addLink(liveLink);
        slotManager.showLink(liveLink);
        slotManager.setSlotMuted(liveLink.slot, true); // 进来默认guest消音进来

        List<LiveLinkModel> list = new ArrayList<>();
        list.add(liveLink);

        linkManager.fetchFollowRelation(list);
    }

    /**
     * Clears one slot in both places: the presenter through setLinkSlot and the grid through
     * removeSlot. Swaps call this before addGuest.
     */
    private void removeGuest(int slot) {
        linkManager.setLinkSlot(slot);
        slotManager.removeSlot(slot);
    }

    /**
     * 版本号未处理过时记录版本号
     */
    @Override
    public void onMultiCut(MultiCutEvent event) {
        // Runs on the calling thread, not posted. A new version is only recorded; no slot changes.
        if (event == null) {
            return;
        }

        // 判断 version 防重复用的
        if (linkManager.checkVersion(event.version)) {
            return;
        }

        linkManager.setVersion(event.version);
    }

    @Override
    public void onGuestMultiCut(MultiCutEvent multiCutEvent) {
        if (multiCutEvent == null) {
            return;
        }

        // 判断 version 防重复用的
        if (linkManager.checkVersion(multiCutEvent.version)) {
            return;
        }

        linkManager.setVersion(multiCutEvent.version);
    }

    /**
     * The host takes no action on keep-alive, confirm, invite, sio or guest start events; these
     * bodies are empty.
     */
    @Override
    public void onKeepAlive(KeepAliveEvent keepAliveEvent) {

    }

    @Override
    public void onConfirmMic(ConfirmMicMessage message) {

    }

    @Override
    public void onInviteMic(InviteMicMessage message) {

    }

    @Override
    public void onSio(SioMessage message) {

    }

    @Override
    public void onGuestStartMicChange(StartMicChangeMessage message) {

    }
}
