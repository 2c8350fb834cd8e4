/*
 * Drives the host side of the mic link in a social room by combining four parts: the link state
 * presenter for linked users and balance checks, LinkDialogManager for dialogs, a manager-package
 * host presenter that builds and dispatches request parameters, and an InviteLinkManager. bind
 * must run before any link message, because it creates the host manager and invite manager and
 * registers the MineLinkObserver with RoomEventCenter. release reverses that registration and
 * resets the shared LinkSessionState singleton. Incoming messages arrive as overridden callbacks,
 * and many of them post their work to mainHandler before touching dialogs or state. A joining
 * local user passes a record-permission check and may be parked in pendingUser; other users go
 * through startLinkReceiver.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.control;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.MultiLinkViewCallback;
import com.quavatro.cyvozo.business.social.createroom.fragment.data.NoMoneyEvent;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyReceiveMessage;
import com.quavatro.cyvozo.business.social.createroom.fragment.view.SocialSendGiftSelectView;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkTypes;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.SocialLinkNetManager;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.mine.MineLinkListener;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.mine.MineLinkObserver;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialInviteMicMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkApplyMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkCostRemindMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkRemainTimeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialLinkTypeChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialMuteMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialAudioClubLinkStateModle;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLinkEnterNumEntity;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.apply.LinkApplyController;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter2;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.EnterView;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkControlView;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract.LinkPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.listener.LinkViewController;
import com.quavatro.cyvozo.business.social.createroom.link.host.invite.InviteLinkManager;
import com.quavatro.cyvozo.business.social.createroom.link.host.manager.LinkHostView;
import com.quavatro.cyvozo.business.social.createroom.link.host.remind.CostRemindData;
import com.quavatro.cyvozo.business.social.room.activity.SocialRoomActivity;
import com.quavatro.cyvozo.business.social.room.dialog.SocialConfirmDialog;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;

public class LinkHostPresenter extends BaseLinkPresenter2 implements MineLinkListener, LinkHostListener, LinkViewController.LinkPanelCallback {

    /**
     * Created in the constructor as a LinkObserverPresenter and handed to both super.bind and the
     * dialog manager, so all three work on one instance of the linked-user state.
     */
    private LinkPresenter linkState;

    /**
     * Built once in the constructor; its apply controller, invite manager, cost data and
     * presenters are wired only when bind runs.
     */
    private final LinkDialogManager actionController;

    /**
     * Manager-package presenter of the same simple name, hence the fully qualified type; it holds
     * the link model (slots, request params, live model) and stays null until bind.
     */
    private com.quavatro.cyvozo.business.social.createroom.link.host.manager.LinkHostPresenter hostManager;

    /**
     * Registered with RoomEventCenter at the end of bind and removed in release, with its listener
     * cleared so it no longer points back at this presenter.
     */
    private MineLinkObserver linkEventSubscriber;

    /**
     * Only room-independent parts are built here, with this registered as apply listener and
     * startTime stamped; everything needing the room, activity or views waits for bind.
     */
    public LinkHostPresenter(){

        actionController = new LinkDialogManager();

        linkState = new LinkObserverPresenter();
        linkState.setApplyListener(this);
        ((LinkObserverPresenter) linkState).startTime = System.currentTimeMillis();

    }

    /**
     * 刷新连麦列表
     */
    public void refreshLinks() {
        // Goes through reloadLinkUsers, which uses hostManager directly, so bind must have run
        // first.
        reloadLinkUsers();
    }

    /**
     * 重置session
     */
    public void resetLinkSession() {
        // Before bind there is no host manager and nothing is cleared.
        if(hostManager != null){
            hostManager.getModel().clear();
        }
    }

    /**
     * 获取连麦的额外请求参数
     */
    public ReqExtraParam getExtraParam(){
        // Null before bind; afterwards the host model's current link request params.
        return hostManager != null ? hostManager.getModel().getLinkParam() : null;
    }

    /**
     * 初始化连麦价格信息
     */
    public void updateLiveInfo(HomieLiveInfoModel liveInfo){
        // The link state keeps this info; onEnterClick later reads its cost for the confirm text.
        linkState.updateLiveInfo(liveInfo);
        if(actionController != null){
            actionController.updateCost(liveInfo);
        }
        // The invite manager only exists after bind, so earlier calls reach only the link state
        // and the dialog manager.
        if(inviteManager != null)
            inviteManager.updateLiveInfo(liveInfo);
    }


    /**
     * Created in bind and shared with the dialog manager; onInviteMic also drives it directly for
     * invites marked "self".
     */
    private InviteLinkManager inviteManager;

    public void bind(LiveModel model, Activity activity, LinkControlView linkView, MultiLinkViewCallback multiConsumer, EnterView enterView){
        // The shared linkState is passed as the base presenter, and this presenter becomes the
        // view's audience callback.
        super.bind(model, activity, linkView, linkState, enterView);
        linkView.setAudienceView(this);


        LinkApplyController linkList = new LinkApplyController(model);
        actionController.setApplyController(linkList);
        inviteManager = new InviteLinkManager();
        actionController.setInviteManager(inviteManager);

        CostRemindData costRemindData = new CostRemindData(model);
        actionController.setCostRemindData(costRemindData);

        actionController.setLinkPresenter(linkState);

        actionController.setBasePresenter(this);

        // Only rooms that LiveTypeUtils does not treat as linked have the entry view hidden;
        // otherwise its visibility is left as it was.
        if(!LiveTypeUtils.isLinked(model)){
            if(enterView != null){
                enterView.setVisibility(View.GONE);
            }
        }

        this.hostManager = new com.quavatro.cyvozo.business.social.createroom.link.host.manager.LinkHostPresenter();
        if(multiConsumer != null){
            // The multi-lives callback and gift selection view are attached only when a callback
            // is supplied.
            hostManager.setMultiLivesCallback(multiConsumer).setMultiLivesView(new SocialSendGiftSelectView(activity));
        }
        hostManager.init(model, null);

        // Registration comes after the dialog manager and host manager are wired, so events reach
        // a fully set up presenter.
        linkEventSubscriber = new MineLinkObserver();
        linkEventSubscriber.setListener(this);
        RoomEventCenter.getInstance().addListener(linkEventSubscriber);
        if(enterPresenter != null){
            enterPresenter.reset();
        }
    }

    @Override
    public void release() {
        // Base cleanup runs first, then dialogs are dismissed, the observer is detached and the
        // host manager destroyed.
        super.release();
        actionController.dismissAll();
        if (linkEventSubscriber != null) {
            RoomEventCenter.getInstance().removeListener(linkEventSubscriber);
            linkEventSubscriber.setListener(null);
        }
        if (this.hostManager != null) {
            hostManager.destroy();
        }

        // closeLink passes linkedLiveId to the end-gain dialog, and LinkSessionState is a
        // singleton, so it must be reset for the next room.
        linkedLiveId = null;
        LinkSessionState.getInstance().reset();
    }


    /**
     * False while linkState is null.
     */
    public boolean isLinking(){
        return linkState != null && linkState.isLinking();
    }


    /**
     * Only overwritten by onLinkUsers when the message carries a non-empty link_addr, so an empty
     * address never replaces a known one.
     */
    private SocialCommonLinkUsersMessage.LinkAdr linkAddr;
    /**
     * With highQ true and link_addr "x" it returns "x"; with highQ false or no cached address it
     * falls back to liveModel.stream_addr, and null if neither exists.
     */
    public String getLinkAddr(boolean highQ){
        String addr = null;
        if(highQ){
            addr = linkAddr != null ? linkAddr.link_addr : null;
        }

        if(TextUtils.isEmpty(addr) && liveModel != null){
            addr = liveModel.stream_addr;
        }

        return addr;
    }


    /**
     * 处理连麦申请消息
     * @param applyMessage
     */
    @Override
    public void onLinkApply(final SocialLinkApplyMessage applyMessage) {
        if (applyMessage == null)
            return;

        // Posted to the main thread because the dialog manager updates UI.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (actionController != null) {
                    // The message is forwarded before the dialog manager's own apply handling.
                    actionController.forwardApplyMessage(applyMessage);
                    actionController.onApplyMessage(applyMessage);
                }
            }
        });
    }

    /**
     * 获得权限后处理待连麦的用户
     */
    public void retryPendingLink(){
        // Runs only when a join is parked, the activity exists and record permission is now held;
        // pendingUser is cleared only after handling, so a failed check keeps it for the next
        // call.
        if(pendingUser != null){
            if(activity != null &&PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)){
                handleLinkedUser(pendingUser);
                pendingUser = null;
            }
        }

    }

    /**
     * Holds the local user's join while record permission is requested; a newer join overwrites
     * it, so only the latest waits.
     */
    private SocialCommonLinkUsersMessage.LinkedUser pendingUser;

    @Override
    public void onLinkUserJoin(SocialCommonLinkUsersMessage.LinkedUser startMicMessage) {

        // Without permission only the still-denied permissions are requested; if that list is
        // empty no request is made and the user stays pending.
        if(PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)){
            handleLinkedUser(startMicMessage);
        }else{
            pendingUser = startMicMessage;
            String[] list = PermissionManager.getDeniedPermissions(activity, PermissionManager.RECORD_PERMISSIONS);
            if(list != null && list.length > 0){
                PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 0xC8, list);
            }
        }
    }

    /**
     * 处理加入联麦的人员
     * @param startMicMessage
     */
    private void handleLinkedUser(SocialCommonLinkUsersMessage.LinkedUser startMicMessage) {

        // A join without user info is ignored.
        if (startMicMessage == null || startMicMessage.u == null) {
            return;
        }

        // Resume and disabling the entries happen on every join, even when already linking.
        if(linkState != null){
            linkState.resume();
        }

        if (enterPresenter != null) {
            enterPresenter.disable();
        }

        // The rest runs only for the first join of a session: a repeat while linking stops after
        // resume and disable.
        if (linkState != null && !linkState.isLinking()) {

            if (TextUtils.isEmpty(startMicMessage.pladr)) { // 拉流地址为空时，不开启连麦
                return;
            }

            if(linkState != null){
                linkState.addLinkedUser(startMicMessage);
            }

            // Scrolling stays locked during the link; onLinkStopped unlocks it.
            if (activity instanceof SocialRoomActivity) {
                ((SocialRoomActivity) activity).setCanScroll(false);
            }

            if(linkState != null){
                // Prefers the cached high-quality address, falling back to stream_addr inside
                // getLinkAddr.
                linkState.setStatusText(getLinkAddr(true), true);
            }

            ToastUtils.show(AppContext.getString(R.string.link_mic_tip));
        }
    }

    @Override
    public void onInviteMic(final SocialInviteMicMessage inviteMicMessage) {
        if (inviteMicMessage == null)
            return;

        // Messages whose version isAccompanyAfter rejects are logged and dropped; accepted
        // versions are stored with setAccompanyTime before handling.
        if (BaseLinkPresenter.isAccompanyAfter(inviteMicMessage.version)) {
            IKLog.info("BaseLinkObserver_LinkManager", "CheckVersion fail remoteVersion = " + inviteMicMessage.version);
            return;
        }
        BaseLinkPresenter.setAccompanyTime(inviteMicMessage.version);

        // Invites marked "self" go to the invite manager on the calling thread and are skipped
        // before bind; all others show an invite dialog from the main thread.
        if("self".equals(inviteMicMessage.from)){
            if(inviteManager != null){
                inviteManager.setLiveModel(this.liveModel);
                inviteManager.handleInvite(inviteMicMessage);
                inviteManager.show();
            }
        }else{
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    actionController.showInviteDialog(inviteMicMessage, activity, liveModel);
                    IKLog.info("BaseLinkObserver_LinkManager", "onInviteMicEvent  show invite dialog");
                }
            });
        }
    }

    /**
     * Adds a non-local user to the host model and, when it qualifies, to the linked-user state.
     */
    public void startLinkReceiver(SocialCommonLinkUsersMessage.LinkedUser startMicMessage) {

        if (startMicMessage == null) {
            return;
        }

        // Unsupported seat types are rejected before reaching either the host model or the link
        // state.
        if (!LinkTypes.isValidType(startMicMessage.seat_type)) {
            IKLog.warn("BaseLinkObserver_LinkManager", "startLinkReceiver  unSupport link type : " + startMicMessage.seat_type);
            return;
        }

        IKLog.info("BaseLinkObserver_LinkManager", "startLinkReceiver  startMicMessage = " + startMicMessage.toString());
        if (hostManager != null) {
            hostManager.addLinkUser(startMicMessage);
            LinkHostView view = hostManager.getView();
            if(view != null && view.isLinking()){
                // Only a host view already in linking mode is redrawn, using the model's current
                // params, live model and list.
                view.showLinks(hostManager.getModel().getLinkParam(), hostManager.getModel().getLiveModel(), hostManager.getModel().getList());
            }
        }

        // The host model above is updated even for users failing this check; the link state is
        // not.
        if (!isValidLinkUser(startMicMessage)) {
            return;
        }

        // Safe to read u.id here because isValidLinkUser required u; users already present under
        // that id are not added twice.
        if (linkState != null && linkState.getLinkedUser(startMicMessage.u.id) == null) {
            linkState.addLinkedUser(startMicMessage);
        }
    }

    /**
     * 申请连麦
     */
    @Override
    public void onEnterClick() {
        // Three routes: linking opens the apply dialog, a shown entry panel opens the link list,
        // otherwise a cost confirm dialog appears first.
        if(linkState.isLinking()){
            openInviteDialog();
        }else{
            if(isPanelShown()){
                openLinkPage();
            }else{
                SocialConfirmDialog confirmDialog = new SocialConfirmDialog(activity);
                String tip = AppContext.getString(R.string.link_dialog_tips);
                HomieLiveInfoModel infoModel = linkState.getLiveInfo();
                if(infoModel != null && infoModel.info != null && infoModel.info.live_setting != null){
                    // With tip "cost @num" and a setting cost of 20 the text becomes "cost 20";
                    // without the setting the placeholder stays.
                    tip = tip.replace("@num", String.valueOf(infoModel.info.live_setting.cost));
                }
                confirmDialog.setContentText(tip);
                confirmDialog.setOnConfirmListener(dialog -> onConfirmClick(confirmDialog, dialog));
                confirmDialog.show();
            }
        }
    }

    /**
     * 确认连麦
     */
    private void onConfirmClick(SocialConfirmDialog confirmDialog, Dialog view){
        // The dialog is dismissed before the asynchronous balance check, so the answer arrives
        // with no confirm dialog open.
        confirmDialog.dismiss();
        linkState.checkBalance(result -> handleConfirmResult(result));
    }

    /**
     * Enough balance opens the apply dialog with count 1 unless the activity is finishing;
     * otherwise a NoMoneyEvent is posted on EventBus.
     */
    private void handleConfirmResult(boolean enough){
        if(enough){
            if(activity != null && !activity.isFinishing()){
                actionController.showApplyDialogCount(activity, 1, this);
            }
        }else{
            EventBus.getDefault().post(new NoMoneyEvent());
        }
    }

    @Override
    public void onVisibleChanged(boolean visible) {
        // Same routing as onEnterClick when not linking, but the balance check runs without a
        // confirm dialog.
        if(isPanelShown()){
            openLinkPage();
        }else{
            linkState.checkBalance(result -> handleLinkResult(result));
        }
    }

    /**
     * Gives the same outcome as handleConfirmResult for the same balance answer.
     */
    private void handleLinkResult(boolean enough){
        if(enough){
            if(activity != null && !activity.isFinishing()){
                actionController.showApplyDialogCount(activity, 1, this);
            }
        }else{
            EventBus.getDefault().post(new NoMoneyEvent());
        }
    }

    /**
     * 打开连麦列表
     */
    public void openLinkPage(){
    	// The list shares linkState with the rest of the presenter.
    	actionController.showLinkList(activity, liveModel, linkState);
    }

    public void openInviteDialog(){
        // This presenter is the apply dialog's callback.
        actionController.showApplyDialog(activity, LinkHostPresenter.this);
    }


    @Override
    public boolean requestMute() {
        boolean result = false;
        if(linkState != null){
            SocialLiveLinkModel self = linkState.getHostLink();
            if(self != null) {
                int op = self.mute == 0 ? 1 : 0;
                int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();

                linkState.setSlotStream(uid, op, "self");
                result = true;
            }
        }
        return result;
    }

    private boolean isValidLinkUser(SocialCommonLinkUsersMessage.LinkedUser startMicMessage) {
        // All four must hold; slot 0 counts as valid, only negative slots fail.
        return startMicMessage != null && !TextUtils.isEmpty(startMicMessage.pull_addr) && startMicMessage.u != null && startMicMessage.slt >= 0;
    }


    @Override
    public void closeLink(int linkId, int type) {
        if (hostManager != null) {
            hostManager.removeSlot(linkId);
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (linkId == uid) {
            if(linkState != null){
                linkState.stopAll();
            }
            // Checked before setLinking(false) below; in the other order the end-gain dialog could
            // never be shown.
            if(liveModel != null && LinkSessionState.getInstance().isLinking()){
                if (linkId == uid && activity != null) {
                    actionController.showLiveEndGain(liveModel.id, linkedLiveId, activity);
                }
            }
            LinkSessionState.getInstance().setLinking(false);
            LinkSessionState.getInstance().setLocked(false);
            if(enterPresenter != null){
                enterPresenter.hideEntries();
            }

            // Pending invites and apply state are dropped so the next session starts without them.
            actionController.clearInvites();
            actionController.resetApply();
        }

        super.closeLink(linkId, type);
    }

    @Override
    public void onLinkEnterNum(SocialLinkEnterNumEntity enterNumEntity) {
        // Posted because the entry presenter updates views.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if(enterPresenter != null){
                    enterPresenter.showEnterNum(enterNumEntity);
                }
            }
        });
    }

    /**
     * Read by closeLink for the end-gain dialog; release sets it to null.
     */
    private String linkedLiveId;

    @Override
    public void onLinkModelChanged(SocialLiveLinkModel self) {
        // Models without a user are ignored; hostManager is used without a check, so bind must
        // have run.
        if(self == null || self.user == null){
            return;
        }

        // The changed model becomes request params and is dispatched through the host manager.
        ReqExtraParam extraParam = hostManager.toReqParam(self);
        hostManager.dispatchParam(extraParam, false);
    }

    @Override
    public void reloadLinkUsers() {
        // Rebuilds the host's own params from the host manager's model and dispatches them the
        // same way as onLinkModelChanged.
        ReqExtraParam extraParam = hostManager.buildHostParam();
        hostManager.dispatchParam(extraParam, false);
    }

    @Override
    public void onLinkStopped(int linkType) {
        if(linkState != null){
            // Reverts the status text to the standard address and unlocks scrolling that
            // handleLinkedUser locked.
            linkState.setStatusText(getLinkAddr(false), false);
        }
        if(activity instanceof SocialRoomActivity){
            ((SocialRoomActivity)activity).setCanScroll(true);
        }
    }

    /**
     * Reacts only to this presenter's own room, with a non-empty mker list and not multi-live; the
     * actual linkers then come from a network request.
     */
    public void onLiveStatusChanged(LiveStatModel statModel, LiveModel model) {
        if(model == null){
            return;
        }
        LiveModel self = getLiveModel();
        // For example, a stored id "a" and an incoming id "b" end here.
        if(self == null || TextUtils.isEmpty(self.id) || !self.id.equals(model.id)){
            return;
        }
        final List<LiveLinkModel> slots = statModel.mker;
        IKLog.info("BaseLinkObserver_LinkManager", "startLinkReceiverLiveStatus  linkMode size = " + (slots == null ? 0 : slots.size()));

        // mker only triggers the fetch; its entries are not used further.
        if (slots == null || slots.size() <= 0 || model.isMultiLive()) {
            return;
        }

        // The subscription goes into the inherited subscriptions collection.
        Subscription clubLinkSubscription = SocialLinkNetManager.getClubLinkState(model.id).doOnNext(httpResponse -> {
            onClubLinkState(httpResponse);
        }).subscribe(new DefaultSubscriber("startLinkReceiverLiveStatus reqOnlineUser"));

        subscriptions.add(clubLinkSubscription);
    }

    /**
     * Failed, null or empty responses become an empty list, which handleOnlineLinkers returns on
     * at once.
     */
    private void onClubLinkState(HttpResponse2 httpResponse){

        List<SocialLiveLinkModel> links = null;

        if(httpResponse == null || !httpResponse.isSuccess() || httpResponse.getResultEntity() == null){
            links = null;
        }else{
            links = ((SocialAudioClubLinkStateModle) httpResponse.getResultEntity()).mker;
        }

        if(links == null){
            links = Collections.emptyList();
        }

        handleOnlineLinkers(links);
    }

    /**
     * Replays fetched linkers only while this client is not linking; each valid seat is routed by
     * whether it is the local user.
     */
    private void handleOnlineLinkers(List<SocialLiveLinkModel> slots) {
        if (CollectionUtils.isEmpty(slots)) {
            return;
        }

        if (!isLinking()) {
            int count = slots.size();
            for (int i = 0; i < count; ++i) {
                SocialLiveLinkModel linkModel = slots.get(i);
                SocialCommonLinkUsersMessage.LinkedUser tmpUser = new SocialCommonLinkUsersMessage.LinkedUser(linkModel);

                if (!LinkTypes.isValidType(tmpUser.seat_type)) {
                    IKLog.warn("BaseLinkObserver_LinkManager", "startLinkReceiverLiveStatus  unSupport link type : " + tmpUser.seat_type);
                    continue;
                }

                // The local user counts as self only with a non-empty pladr, which
                // handleLinkedUser also requires; without one it is routed to startLinkReceiver.
                boolean isSelf = false;
                if (tmpUser != null && tmpUser.u != null) {
                    int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    if (tmpUser.u.id == uid && !TextUtils.isEmpty(tmpUser.pladr)) {
                        isSelf = true;
                    }
                }
                if (isSelf) {
                    // Going through onLinkUserJoin keeps the record-permission check and
                    // pendingUser parking.
                    onLinkUserJoin(tmpUser);
                } else {
                    startLinkReceiver(tmpUser);
                }
            }
        }
    }


    @Override
    public void resetEnterView() {
        // The entry presenter is reset after the base reset.
        super.resetEnterView();
        if(enterPresenter != null){
            enterPresenter.reset();
        }
    }

    @Override
    public void onLinkStatus(final int code){
        // Status code 601 matters only while linking; other codes and non-linking states are
        // ignored.
        if (code == 601 && isLinking()) {
            mainHandler.post(() -> retryLinkAfterCode());
        }
    }

    /**
     * If the local user is in the linked-user state, closeLink with type 3 runs the full local
     * teardown; otherwise nothing happens.
     */
    private void retryLinkAfterCode(){
        final int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        SocialLiveLinkModel lm = linkState.getLinkedUser(uid);
        if (lm != null) {
            closeLink(lm.user.id, 3);
        }
    }


    @Override
    public void onMuteChanged(int muteState) {
        // Posted because both the link state and the dialog manager touch UI.
        mainHandler.post(() -> sendMuteState(muteState));
    }

    private void sendMuteState(int muteState){
        // The local uid as op_uid marks the change as the host's own before linkState applies it;
        // the dialog manager's slot is updated afterwards.
        final SocialMuteMessage message = new SocialMuteMessage();
        message.mute = muteState;
        message.op_uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        linkState.onMute(message);

        actionController.updateSlot(muteState);
    }

    @Override
    public void onRemainTime(final SocialLinkRemainTimeMessage remainTimeMessage) {
        if (remainTimeMessage == null)
            return;
        // Null messages are dropped before posting.
        mainHandler.post(() -> updateRemainTime(remainTimeMessage));
    }

    private void updateRemainTime(final SocialLinkRemainTimeMessage remainTimeMessage){
        if(linkState != null){
            // The link state handles the remaining-time display.
            linkState.onRemainTime(remainTimeMessage);
        }
    }

    @Override
    public void onCostRemind(final SocialLinkCostRemindMessage remindMessage) {
        if(remindMessage == null)
            return;

        // Shown from the main thread through the dialog manager.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                actionController.showCostRemind(activity, remindMessage);
                IKLog.info("BaseLinkObserver_LinkManager", "onInviteMicEvent  show invite dialog");
            }
        });
    }

    @Override
    public void onLinkUsers(SocialCommonLinkUsersMessage message) {

        // The address is cached before super runs, so any getLinkAddr call made while super
        // handles the message already sees it.
        if (message != null && message.m_addr != null && !TextUtils.isEmpty(message.m_addr.link_addr)) {
            this.linkAddr = message.m_addr;
        }

        super.onLinkUsers(message);

    }


    @Override
    public void onLinkTypeChange(final SocialLinkTypeChangeMessage changeMessage) {
        if (changeMessage == null)
            return;

        // Applied on the main thread, first to the link state, then to the dialog manager.
        mainHandler.post(() -> applyLinkType(changeMessage));
    }

    private void applyLinkType(SocialLinkTypeChangeMessage message){
        linkState.onTypeChange(message);
        actionController.onTypeChange(message);
    }


    @Override
    public void onPanelHide() {
        // Linked rooms get the same routing as onVisibleChanged(false); other rooms show a "no
        // link permission" toast.
        if(LiveTypeUtils.isLinked(linkPresenter.getLiveModel())){
            onVisibleChanged(false);
        }else{
            ToastUtils.show("没有连麦权限");
        }
    }

    @Override
    public boolean isPanelShown() {
        return enterPresenter != null && enterPresenter.isShown();
    }

    @Override
    public void onAccompanyReceive(final SocialAccompanyReceiveMessage accompanyMessage) {
        // The base class receives every message, including null, before the null check.
        super.onAccompanyReceive(accompanyMessage);

        if(accompanyMessage == null)
            return;

        mainHandler.post(() -> showAccompany(accompanyMessage));
    }

    private void showAccompany(SocialAccompanyReceiveMessage accompanyMessage){
        // Only the message's contexts reach the dialog manager.
        actionController.showAccompanyValue(activity, accompanyMessage.contexts);
    }
}
