/*
 * Drives the guest side of a multi-guest mic link in a live room. It turns link signals, delivered
 * through the MultiLinkMessageListener callbacks, into changes to the presenter's link data source
 * and to the per-slot control layout. It also opens the apply, invite, guest-manager and
 * end-of-link dialogs. Most callbacks post their work to the main handler and drop messages whose
 * version the presenter's checkVersion rejects. The invite kept in inviteMessage supplies the slot
 * and address used when this user's own link is confirmed. Construct the manager, bind an enter
 * view, and call release to undo the RoomEventCenter and EventBus registrations.
 */
package com.quavatro.cyvozo.business.room.multilives;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.bitmap.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.network.download.Downloader;
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.makefriend.domain.love.MakeFriendAudiosScoreEvent;
import com.quavatro.cyvozo.business.audio.makefriend.presentation.end.MakeFriendUserLinkEndDialog;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.events.RoomEventCenter;
import com.quavatro.cyvozo.business.room.helper.LiveTypeUtils;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.ConfirmMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.EndMicChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.InviteMicMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.LinkApplyUserNumChangeMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.SioMessage;
import com.quavatro.cyvozo.business.room.link.domain.entity.LiveLinkModel;
import com.quavatro.cyvozo.business.room.multilives.presenter.GuestMultiLivePresenter;
import com.quavatro.cyvozo.business.room.multilives.entity.EmojiEnterEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.KeepAliveEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiCutEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkApplyUserEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkInviteConfirmEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkRefuseEntity;
import com.quavatro.cyvozo.business.room.multilives.entity.MultiLinkedGuestsUpdateEvent;
import com.quavatro.cyvozo.business.room.multilives.entity.StartMicChangeMessage;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkEnterView;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkGuestManagerDialog;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkInviteDialog;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserApplyWaitingDialog;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserApplyWaitingPreviewDialog;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserControlLayout;
import com.quavatro.cyvozo.business.room.multilives.widget.MultiLinkUserPreviewDialog;
import com.quavatro.cyvozo.business.room.ui.activity.RoomPlayerController;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.LocationStatusEvent;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 连麦管理类，负责和UI打交道
 */
public class MultiLinkUserManager extends MainHandlerBase implements
        MultiLinkMessageListener,
        MultiLinkEnterView.OnEnterClickListener {
    /******
     * dialog
     */
    private MultiLinkGuestManagerDialog guestManagerDialog;
    /**
     * Recreated for each invite that arrives while no invite dialog is showing; its listener sends
     * the accept or refuse signal for that invite's slot and address.
     */
    private MultiLinkInviteDialog inviteDialog;
    /**
     * Created once and reused; only the listener passed at creation is attached, and later calls
     * build new listeners that are not set on it.
     */
    private MultiLinkUserApplyWaitingDialog applyWaitingDialog;
    /**
     * Opened from the waiting dialog's settings callback; created lazily and reused.
     */
    private MultiLinkUserPreviewDialog previewDialog;
    /**
     * Shown before this user has applied; replaced by a new instance on every show, and any
     * instance still on screen is dismissed first.
     */
    private MultiLinkUserApplyWaitingPreviewDialog applyWaitingPreviewDialog;

    /******
     * linkManager
     */
    public GuestMultiLivePresenter linkManager;
    /**
     * Per-slot video area that this class and the presenter both act on: showing, removing, muting
     * slots and switching link mode.
     */
    private MultiLinkUserControlLayout controlLayout;

    /******
     * model
     */
    private LiveModel liveModel;


    /******
     * control view
     */
    private MultiLinkContract.EnterViewContract enterView;

    /****
     * invite
     */
    private InviteMicMessage inviteMessage;


    /****
     * status
     */
    private boolean applyApproved=false;
    /**
     * applying is set when an invite is accepted and cleared by a confirm, a matching refusal, a
     * new invite, or the end of this user's own link. While it is true, onEnterClick does nothing
     * unless the link is already open. applyApproved records a local apply or accept and feeds
     * hasApplied in showApplyWaitingDialog.
     */
    private boolean applying =false;

    /**
     * Also cast to RoomPlayerController when this user's link starts or ends, so that cast throws
     * ClassCastException for any other context type.
     */
    private Context context;
    /**
     * Score dialog shown when this user's own link ends; created on first use and reused.
     */
    private MakeFriendUserLinkEndDialog linkEndDialog;
    /**
     * Added to RoomEventCenter in the constructor and removed in release.
     */
    private MultiLinkMessageObserver liveStateListener;
    /**
     * True only when the latest checkPermission call actually launched a location permission
     * request, so a LocationStatusEvent retries the enter click only after such a request.
     */
    private boolean permissionRequested;


    /**
     * A null liveModel returns at once, leaving context, controlLayout and linkManager null and
     * registering nothing with RoomEventCenter or EventBus. Otherwise both registrations are made
     * here, and release undoes them.
     */
    public MultiLinkUserManager(Context context, LiveModel liveModel, MultiLinkUserControlLayout controlLayout) {
        if (liveModel == null) {
            return;
        }

        // Writes static MultiLinkConfig fields, which are shared by every instance; each
        // construction writes the same values.
        initStreamConfig(liveModel);

        this.context = context;
        this.liveModel = liveModel;
        this.controlLayout = controlLayout;
        liveStateListener = new MultiLinkMessageObserver(this);
        RoomEventCenter.getInstance().addListener(liveStateListener);
        // The presenter gets the same control layout, so slot changes made here and in the
        // presenter land on one view.
        linkManager = new GuestMultiLivePresenter(liveModel, this.controlLayout);
        // Taps on an empty slot act like the enter button, but only while the room is linked.
        this.controlLayout.setOnEmptyClickListener(this::onEmptyClick);
        // greenrobot EventBus delivers onEventMainThread methods on the main thread; this
        // registration feeds the LocationStatusEvent and NoticeItem handlers until release
        // unregisters it.
        EventBus.getDefault().register(this);
    }


    private void onEmptyClick() {
        if (LiveTypeUtils.isLinked(liveModel)) {
            onEnterClick();
        }
    }

    private void initStreamConfig(LiveModel liveModel) {
        if (liveModel == null) {
            return;
        }
        // Float division gives 4 / 3f ≈ 1.333; with integer operands the value would truncate to
        // 1.
        MultiLinkConfig.aspectRatio = 4 / 3f;
        MultiLinkConfig.columns = 0;
        MultiLinkConfig.videoWidth = 1024;
        MultiLinkConfig.videoHeight = 576;
        MultiLinkConfig.rows = 3;
        MultiLinkConfig.spacing = 2;
        MultiLinkConfig.maxGuests = 6;
        MultiLinkConfig.selectedIndex = 140;
    }

    /**
     * Releases the presenter, dismisses the invite, waiting and preview dialogs, hides the enter
     * view and resets both apply flags. It then removes the observer and unregisters from
     * EventBus, so no further callbacks or events reach this instance.
     */
    public void release() {
        if (linkManager != null) {
            linkManager.release();
        }

        if (previewDialog != null) {
            previewDialog.dismiss();
        }
        if (applyWaitingDialog != null) {
            applyWaitingDialog.dismiss();
        }

        if (applyWaitingPreviewDialog != null) {
            applyWaitingPreviewDialog.dismiss();
        }

        if (inviteDialog != null) {
            inviteDialog.dismiss();
        }

        if (this.enterView != null) {
            this.enterView.setVisibility(View.GONE);
        }

        applying=false;
        applyApproved=false;

        RoomEventCenter.getInstance().removeListener(liveStateListener);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Forwards to the presenter; it has no effect when construction returned early and no
     * presenter exists.
     */
    public void refreshLinks(LiveModel liveModel,List<LiveLinkModel> links,int height){
        if(linkManager!=null){
            linkManager.updateLinks(liveModel,links,height);
        }
    }

    /**
     * Passing null only clears the binding. Otherwise the view gets the live model, starts out not
     * clickable and reports its clicks to onEnterClick.
     */
    public void bindEnterView(MultiLinkContract.EnterViewContract contract) {
        this.enterView = contract;
        if(this.enterView==null){
            return;
        }
        enterView.showLive(liveModel, false);
        enterView.setEnterClickable(false);
        enterView.setMultiLinkEenterClickListener(this);
    }


    /**
     * False whenever no presenter was created; otherwise the presenter's open state decides.
     */
    public boolean isLinking() {
        if(linkManager!=null){
            return linkManager.isOpen();
        }
        return false;
    }

    /**
     * Sends the apply signal with the room id, stream address and current uid. It returns silently
     * when the user is logged out or the room id or stream address is empty. The login service is
     * used before these checks without a null test.
     */
    public void requestLinkStatus() {
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        boolean logIn = service.isLogin();
        if (liveModel == null || TextUtils.isEmpty(liveModel.stream_addr) || TextUtils.isEmpty(liveModel.id) || !logIn) {
            return;
        }

        int userId = service.getUid();

        MultiLinkMessageSender.sendLinkApply(liveModel.id, liveModel.stream_addr, userId);
    }

    public void onEventMainThread(LocationStatusEvent event) {
        // Only status 3, and only after checkPermission itself requested permissions, retries the
        // enter click.
        if (event.status == 3 && permissionRequested) {
            onEnterClick();
        }
    }

    private boolean checkPermission(){
        // Reset on every check, so a permission request from an earlier check cannot trigger a
        // later retry.
        permissionRequested = false;
        if (!PermissionHelper.hasPermissions(com.quavatro.cyvozo.mechanism.permission.PermissionHelper.locationPermissions)) {
            String[] requestPermissions = com.quavatro.cyvozo.mechanism.permission.PermissionHelper.findDeniedPermissions(context, com.quavatro.cyvozo.mechanism.permission.PermissionHelper.locationPermissions);
            // If permissions are missing but findDeniedPermissions reports none, the method still
            // returns false, but no request is made and the flag stays false.
            if (requestPermissions != null && requestPermissions.length > 0) {
                PermissionHelper.requestPermissions(context, AppContext.getString(R.string.apply_for_permission), 100, requestPermissions);
                permissionRequested = true;
            }
            return false;
        }
        return true;
    }

    /**
     * Decision order: permissions first; an open link shows the guest manager; a pending accept
     * blocks the click; otherwise the apply or waiting dialog is shown.
     */
    @Override
    public void onEnterClick() {
        if (!checkPermission()) {
            return;
        }
        if (linkManager.isOpen()) {
            showGuestManagerDialog();
            return;
        }

        if (applying) { //申请中,禁止
            return;
        }

        showApplyWaitingDialog();
    }



    /**
     * The dialog is created once with a listener that feeds onVideoStateChange. It is shown only
     * when an invite has been stored, using that invite's slot; otherwise the call only logs.
     */
    private void showGuestManagerDialog() {
        if(guestManagerDialog==null){
            guestManagerDialog = new MultiLinkGuestManagerDialog(context, liveModel, linkManager);
            guestManagerDialog.setListener(new MultiLinkGuestManagerDialog.GuestManagerListener() {
                @Override
                public void onStateChange(boolean state) {
                    onVideoStateChange(state);
                }
            });
        }

        if (inviteMessage != null) {
            guestManagerDialog.setSlot(inviteMessage.slt);
            ClubWidgetHelper.showDialog(guestManagerDialog);
        } else {
            IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "-showGuestManagerDialog---Exception-----mInviteMicMessage = null");
        }

    }

    /**
     * Works on the video view for the stored invite's slot. true clears the placeholder state.
     * false shows the user's portrait image plus a shared speaking image, building either file if
     * it is missing. Nothing happens without a layout, an invite or a view for that slot.
     */
    private void onVideoStateChange(boolean state) {
        if (controlLayout == null || inviteMessage == null) {
            IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onVideoStateChange----mControlView == null || mInviteMicMessage == null------");
            return;
        }
        if (state) {
            MultiLinkContract.VideoStateView videoStateView = controlLayout.getVideoView(inviteMessage.slt);
            if (videoStateView == null) {
                return;
            }
            videoStateView.setVideoState(false, null, null);
        } else {
            final MultiLinkContract.VideoStateView videoStateView = controlLayout.getVideoView(inviteMessage.slt);
            if (videoStateView == null) {
                return;
            }
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            int userId = service.getUid();

            // The portrait is cached per uid; for uid 42 the path is the user dir plus
            // "42portrait.png". The voice image path is the same for all users.
            final String portraitPath = FileDirs.getUserDir() + userId + "portrait.png";
            final String voicePath = FileDirs.getUserDir() + "voiceEffect.png";
            File voicePathFile = new File(voicePath);
            //语音聊天室效果图片不存在时先生成
            if (!voicePathFile.exists()) {
                // Decoded from the app resource and saved once; later calls find the file and
                // reuse it.
                BitmapUtil2.saveBitmap(voicePath, BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_mutli_speaking));
            }

            final File portraitFile = new File(portraitPath);
            // A cached portrait is applied at once. Otherwise the portrait URL of the current user
            // is resolved and downloaded into the same path, and the view is updated after the
            // download. With no current user the view is left unchanged.
            if (portraitFile.exists()) {
                videoStateView.setVideoState(true, portraitPath, voicePath);
            } else {//根据url

                UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
                UserModel model = userService.getCurrentUser();
                if (model == null) {
                    return;
                }

                final HostResolver service1 = ServiceLocator.getInstance().getService(HostResolver.class);
                final String portraitUrl = service1.resolve(model.portrait);

                // The download is started from the IO executor. Its success posts back through the
                // main handler because Android views must be touched on the main thread. A failed
                // download is only logged, and the view state is not set.
                RxExecutors.Io.execute(new Runnable() {
                    @Override
                    public void run() {
                        Downloader.download(new ReqDonwloadParam(portraitUrl, portraitFile.getPath())).subscribe(task -> {
                            MainHandlerBase.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    videoStateView.setVideoState(true, portraitPath, voicePath);
                                }
                            });
                        }, error -> IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onVideoStateChange----download file fail------"));
                    }
                });
            }


        }


    }

    private void showApplyWaitingDialog() {
        // One listener serves both the waiting dialog and the preview variant. Cancel clears the
        // approval and removes this user's entries from the enter view's list in place. Apply goes
        // through onApplySuccess.
        MultiLinkUserApplyWaitingDialog.WaitingListener listener = new MultiLinkUserApplyWaitingDialog.WaitingListener() {
            @Override
            public void onSettingClick() {
                showApplyPreview();
            }

            @Override
            public void onCancelLink() {
                applyApproved = false;
                if (enterView != null) {
                    List<MultiLinkApplyUserEntity> applyingUsers = enterView.getData();
                    if (!CollectionUtils.isEmpty(applyingUsers)) {
                        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
                        UserModel userModel = userInfoService == null ? null : userInfoService.getCurrentUser();
                        if (userModel != null) {
                            // Walks from the end so that each removal does not shift indices that
                            // are still to be visited; every entry whose id matches is removed,
                            // not only the first.
                            for (int i = applyingUsers.size() - 1; i >= 0; i--) {
                                MultiLinkApplyUserEntity applyUserEntity = applyingUsers.get(i);
                                if (applyUserEntity != null && applyUserEntity.id == userModel.id) {
                                    applyingUsers.remove(i);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onApplyClick() {
                onApplySuccess();
            }
        };
        if (applyWaitingDialog == null) {
            applyWaitingDialog = new MultiLinkUserApplyWaitingDialog(this.context);
            applyWaitingDialog.setListener(listener);
        }

        // Without a bound enter view nothing is shown, though the waiting dialog may already have
        // been created above.
        if (this.enterView == null) {
            return;
        }
        // Counts as applied if approved locally or if the applicant list already holds this user.
        // Right after onApplySuccess, applyApproved is true, so the waiting dialog opens even
        // before the list refreshes.
        boolean hasApplied = applyApproved || containsSelf(this.enterView.getData());
        if (hasApplied) {
            applyWaitingDialog.setData(liveModel, this.enterView.getData(), hasApplied);
            ClubWidgetHelper.showDialog(applyWaitingDialog);
        } else {
            if (this.applyWaitingPreviewDialog != null && applyWaitingPreviewDialog.isShowing()) {
                this.applyWaitingPreviewDialog.dismiss();
            }
            applyWaitingPreviewDialog = new MultiLinkUserApplyWaitingPreviewDialog(this.context);
            applyWaitingPreviewDialog.setWaitingDialogListener(listener);
            applyWaitingPreviewDialog.setApplyData( liveModel, this.enterView.getData(), hasApplied);
            ClubWidgetHelper.showDialog(applyWaitingPreviewDialog);
        }
    }

    /**
     * Matches list entries against the current user's id and skips null entries. Returns false for
     * an empty list, a missing user service or no current user.
     */
    private boolean containsSelf(List<MultiLinkApplyUserEntity> users) {
        if (CollectionUtils.isEmpty(users)) {
            return false;
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = userInfoService == null ? null : userInfoService.getCurrentUser();

        if (userModel == null) {
            return false;
        }
        for (MultiLinkApplyUserEntity user : users) {
            if (user != null && user.id == userModel.id) {
                return true;
            }
        }
        return false;
    }

    private void showApplyPreview() {
        if(previewDialog==null) {
            previewDialog = new MultiLinkUserPreviewDialog(this.context);
        }
        ClubWidgetHelper.showDialog(previewDialog);
    }

    /**
     * Sends the apply request, then marks the apply approved and shows the toast without waiting
     * for any reply. The flag is set even when requestLinkStatus returns early without sending.
     */
    private void onApplySuccess() {
        requestLinkStatus();
        applyApproved = true;
        ToastUtils.show("连麦申请成功");
    }


    @Override
    public void onConfirmMic(final ConfirmMicMessage message) {
        // Posted to the main handler. applying is cleared before the null and version checks, so a
        // stale or refused confirm still unblocks the enter button.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onConfirmMicEvent----ready to add self------");
                applying=false;
                if (message == null) {
                    return;
                }
                // A message for which checkVersion returns true is dropped; otherwise its version
                // becomes the presenter's current version.
                if (linkManager.checkVersion(message.version)) {
                    return;
                }
                linkManager.setVersion(message.version);
                // Only an "agree" answer changes links; any other answer just records the version.
                if (!TextUtils.isEmpty(message.ans) && message.ans.equals("agree")) {
                    if (linkManager == null) {
                        return;
                    }

                    boolean userChanged = false;
                    // Slot -1 holds the host. When no host entry exists yet, the host is added
                    // with the message's pull address, the room's normal player is stopped and the
                    // layout is rebuilt in full.
                    LiveLinkModel fakeHostUser = linkManager.getDataSource().getLinkBySlot(-1);
                    if (fakeHostUser == null) {
                        LiveLinkModel hostUser = new LiveLinkModel();
                        if (liveModel != null) {
                            hostUser.user = liveModel.creator;
                        }
                        hostUser.slot = -1; //主播占用 -1 槽位
                        hostUser.addr = message.pladr.m;
                        hostUser.isSendMode = false;
                        hostUser.link_id = "-1";
                        linkManager.getDataSource().addLink(hostUser);
                        userChanged = true;
                        ((RoomPlayerController) context).stopVideoPlayer();
                    }

                    ((RoomPlayerController) context).setCanScroll(false);

                    // This user's own entry takes its slot and address from the stored invite,
                    // which is read without a null check, so onInviteMic must have run first.
                    // isSendMode is true here and false for the host entry.
                    LiveLinkModel selfUser = new LiveLinkModel();
                    selfUser.user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                    selfUser.slot = inviteMessage.slt;
                    selfUser.addr = inviteMessage.adr;
                    selfUser.link_id = message.lk_id;
                    selfUser.isSendMode = true;
                    linkManager.getDataSource().addLink(selfUser);


                    // A freshly added host entry means the layout changes mode from the full list
                    // and every slot is unmuted; otherwise only this user's slot is shown and
                    // unmuted.
                    if (userChanged) {
                        controlLayout.changeLinkMode(linkManager.getDataSource().getLinks());
                        List<LiveLinkModel> list = linkManager.getDataSource().getLinks();
                        for (LiveLinkModel user : list) {
                            controlLayout.setSlotMuted(user.slot, false);
                        }
                        IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onConfirmMicEvent----add self changeMode ------");

                    } else {
                        controlLayout.showLink(selfUser);
                        controlLayout.setSlotMuted(selfUser.slot, false);
                    }

                    List<LiveLinkModel> users = linkManager.getDataSource().getLinks();
                    //所有用户更新关注状态
                    linkManager.fetchFollowRelation(users);
                    // Set true while this user's link is active; endLinkAt sets it back to false
                    // when that link ends.
                    linkManager.setMuted(true);
                    // Marked with the current time here and reset to -1 when this user's link
                    // ends.
                    linkManager.setPendingVersion(System.currentTimeMillis());

                    // Whatever isOpen returns selects the local video state: true clears
                    // the placeholder and false shows the portrait and voice images.
                    onVideoStateChange(linkManager.isOpen());
                    if (enterView != null) {
                        enterView.refresh();
                    }

                    // Paired with sendEmojiHide in onSio and at the end of this user's own link.
                    sendEmojiShow();
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onConfirmMicEvent----add self finish ------");
                }
            }
        });

    }

    /**
     * Runs only while the link is open and the link list is not empty. It shows the end dialog for
     * this user's entry if one exists, then posts the emoji hide event.
     */
    @Override
    public void onSio(SioMessage message) {
        IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onHostEndMicEvent-----host close the live ---");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!linkManager.isOpen()) {
                    return;
                }

                List<LiveLinkModel> users = linkManager.getDataSource().getLinks();
                if (CollectionUtils.isEmpty(users)) {
                    return;
                }

                LiveLinkModel linkModel = null;
                for (int i = 0; i < users.size(); i++) {
                    LiveLinkModel user = users.get(i);
                    // The uid is looked up on every pass; the first entry whose link user id
                    // equals it is taken.
                    int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                    if (user.getLinkUserId() == id) {
                        linkModel = user;
                        break;
                    }
                }

                // The entry-based overload only shows the score dialog; it does not remove the
                // slot or reset any state.
                if (linkModel != null) {
                    endLinkAt(linkModel);
                }
                sendEmojiHide();
            }

        });

    }

    /**
     * show = 0 hides and show = 1 shows; both go out as EmojiEnterEvent on the default EventBus.
     */
    private void sendEmojiHide() {
        EmojiEnterEvent enterEvent = new EmojiEnterEvent();
        enterEvent.show = 0;
        EventBus.getDefault().post(enterEvent);
    }

    private void sendEmojiShow() {
        EmojiEnterEvent enterEvent = new EmojiEnterEvent();
        enterEvent.show = 1;
        EventBus.getDefault().post(enterEvent);
    }

    @Override
    public void onInviteMic(final InviteMicMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The stored invite is replaced on every signal, even when a dialog for an earlier
                // invite is still showing and this one is not shown.
                inviteMessage = message;
                showInviteDialog(inviteMessage);
            }
        });
    }

    private void showInviteDialog(final InviteMicMessage message) {
        // Cleared before the null check, so even a null invite clears a pending accept.
        applying = false;
        if(message==null){
            return;
        }
        // Any open preview dialog is closed so the invite dialog is on top.
        if (previewDialog != null && previewDialog.isShowing()) {
            previewDialog.dismiss();
        }
        if (inviteDialog != null && inviteDialog.isShowing()) { //连续收到信令，不处理
           return;
        }
        inviteDialog = new MultiLinkInviteDialog(this.context, liveModel); //主播邀请连麦
        inviteDialog.setOnInviteEventListener(new MultiLinkInviteDialog.InviteEventListener() {
            // The login service is looked up once per dialog and used by both callbacks.
            private final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);

            @Override
            public void onRefuse() {
                boolean logIn = loginService.isLogin();

                if (liveModel == null || message == null || TextUtils.isEmpty(liveModel.id) || !logIn) {
                    return;
                }
                // Refusing clears the approval; applying is not changed here.
                applyApproved = false;
                int userId = loginService.getUid();
                MultiLinkMessageSender.sendRefuseLink(liveModel.id, message.slt, userId, message.adr, linkManager.getVersion());
            }

            @Override
            public void onAccept() {
                boolean logIn = loginService.isLogin();
                if (liveModel == null || message == null || TextUtils.isEmpty(liveModel.id) || !logIn) {
                    return;
                }
                // Accepting blocks further enter clicks until a confirm, a matching refusal or a
                // new invite clears applying. The presenter's current version goes out with the
                // signal.
                applying = true;
                applyApproved = false;
                int userId = loginService.getUid();
                MultiLinkMessageSender.sendConfirmLink(liveModel.id, message.slt, userId, message.adr, linkManager.getVersion());
            }
        });

        ClubWidgetHelper.showDialog(inviteDialog);

    }

    @Override
    public void onStartMicChange(final StartMicChangeMessage message) {
        // Null checks run before posting, while the version check runs on the main thread.
        if (message==null || message.u == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager.checkVersion(message.version)) {
                    return;
                }
                linkManager.setVersion(message.version);
                int[] blk = message.blk;
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // When containsSlot reports the current uid against the message's blk array, the
                // new guest is not added, although the version has already been recorded.
                boolean blocked = linkManager.getDataSource().containsSlot(blk, userId);
                if (blocked) {
                    return;
                }
                LiveLinkModel user = new LiveLinkModel();
                user.user = message.u;
                user.slot = message.slt;
                user.addr = message.adr;
                user.link_id = message.lk_id;
                user.location = message.location;
                linkManager.getDataSource().addLink(user);
                controlLayout.showLink(user);

                // The follow-relation fetch takes a list, so the single new entry is wrapped in
                // one.
                List<LiveLinkModel> fakeUsers = new ArrayList<>();
                fakeUsers.add(user);
                linkManager.fetchFollowRelation(fakeUsers);

                controlLayout.setSlotMuted(user.slot, false);

                // An active presenter is rebound to the data source's extra param, live and full
                // link list so it sees the new guest.
                MultiLinkContract.LinkPresenter mPresenter = linkManager.getPresenter();
                if (mPresenter != null && mPresenter.isActive()) {
                    mPresenter.bindLinks(linkManager.getDataSource().getExtraParam(), linkManager.getDataSource().getLive(), linkManager.getDataSource().getLinks());
                }
            }
        });

    }

    @Override
    public void onGuestStartMicChange(final StartMicChangeMessage message) {//不做版本号核验
        // Besides skipping the version check, this path also skips the blk check and does not
        // rebind an active presenter.
        mainHandler.post(new Runnable()
        {
            @Override
            public void run() {
                if (message == null || message.u == null) {
                    return;
                }

                LiveLinkModel user = new LiveLinkModel();
                user.user = message.u;
                user.slot = message.slt;
                user.addr = message.adr;
                user.link_id = message.lk_id;
                user.location = message.location;
                linkManager.getDataSource().addLink(user);
                controlLayout.showLink(user);

                List<LiveLinkModel> fakeUsers = new ArrayList<>();
                fakeUsers.add(user);
                linkManager.fetchFollowRelation(fakeUsers);

                controlLayout.setSlotMuted(user.slot, false);
                IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager","onGuestLinkedEvent----add guest finish------");

            }
        });
    }

    @Override
    public void onEndMicChange(final EndMicChangeMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (message != null) {
                    int slt = message.slt;
                    // Ends whatever is at the message's slot; a message with no link at that slot
                    // still removes the slot from the layout.
                    endLinkAt(slt);
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onEndMicChangeEvent----end link finish------");

                }
            }
        });
    }

    /**
     * When the slot belongs to this user, the method shows the score dialog and unmutes the
     * presenter. It also clears applying, allows room scrolling, resets the pending version, shows
     * the enter view and hides the emoji entry. In every case it then clears the slot in the
     * presenter and layout and rebinds an active presenter.
     */
    private void endLinkAt(int slt) {
        if(linkManager==null||linkManager.getDataSource()==null){
            return;
        }

        LiveLinkModel liveLinkModel = linkManager.getDataSource().getLinkBySlot(slt);
        if (liveLinkModel != null && liveLinkModel.user != null) {
            int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (liveLinkModel.user.id == userId) { //结束的是自己的连麦
                endLinkAt(liveLinkModel);
                linkManager.setMuted(false);

                applying = false;
                ((RoomPlayerController) context).setCanScroll(true);

                linkManager.setPendingVersion(-1);

                if (enterView != null) {
                    enterView.show();
                }

                sendEmojiHide();
            }
        }

        // Runs for any slot, including one with no entry or another user's entry.
        linkManager.setLinkSlot(slt);
        controlLayout.removeSlot(slt);

        MultiLinkContract.LinkPresenter mPresenter = linkManager.getPresenter();
        if (mPresenter != null && mPresenter.isActive()) {
            mPresenter.bindLinks(linkManager.getDataSource().getExtraParam(), linkManager.getDataSource().getLive(), linkManager.getDataSource().getLinks());
        }
    }


    /**
     * Only loads scores and shows the end dialog. It reads liveModel.id and liveModel.creator.id
     * without null checks, and passes the room type string "friendlive".
     */
    private void endLinkAt(LiveLinkModel liveLinkModel) {
        if (liveLinkModel == null) {
            return;
        }
        if (linkEndDialog == null) {
            linkEndDialog = new MakeFriendUserLinkEndDialog(this.context);
        }

        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        linkEndDialog.loadScoreList(userId, liveModel.id, liveModel.creator.id, "friendlive");

        ClubWidgetHelper.showDialog(linkEndDialog);
    }


    /**
     * The message content is not read; any change in the applicant count just shows the enter
     * view.
     */
    @Override
    public void onLinkApplyUserNumChange(LinkApplyUserNumChangeMessage message) {
        if (enterView != null) {
            enterView.show();
        }
    }

    @Override
    public void onMute(final MuteMessage message) {
        // Mute handling for this signal is left wholly to the presenter, run on the main thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                linkManager.onMuteMessage(message);
            }
        });
    }

    @Override
    public void onGuestMute(final MuteMessage message) {
        // Messages without an operator uid (0) are dropped before posting.
        if (message == null || message.op_uid == 0) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // Acts only when the operator is the current user. It changes that user's first
                // matching slot: volume, a broadcast of the mute state to the room, and the muted
                // mark, where mute 1 marks the slot muted and any other value unmarks it.
                if (message.op_uid == userId) {

                    for (LiveLinkModel user : linkManager.getDataSource().getLinks()) {
                        if (user == null ||user.user==null || user.user.id != message.op_uid) {
                            continue;
                        }
                        controlLayout.setVideoVolume(user.slot, message.mute);

                        MultiLinkMessageSender.sendMuteStateByOwner(liveModel.id, message.mute); //给其他人发送我是否静音

                        controlLayout.setSlotMuted(user.slot, message.mute == 1);
                        IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onMutedEvent----mute done------");
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onMultiLinkRefuse(final MultiLinkRefuseEntity message) {
        if (message == null) {
            return;
        }

        // After the version check, a refusal applies only if it targets the stored invite's slot
        // while the invite dialog is showing; it then clears both flags and tells the dialog.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager.checkVersion(message.version)) {
                    return;
                }
                linkManager.setVersion(message.version);
                if (inviteMessage != null && inviteMessage.slt == message.slt && inviteDialog != null && inviteDialog.isShowing()) {
                    applyApproved = false;
                    applying=false;
                    inviteDialog.onRefused();
                }
            }
        });
    }

    @Override
    public void onKeepAlive(KeepAliveEvent message) {
        if (message == null) {
            return;
        }
        // isOpen is checked on the calling thread; the slot lookup and the ending run later on the
        // main handler.
        if (message.isError601() && linkManager.isOpen()) {
            IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "heart beat err= 601");

            //心跳返回601时结束自己的连麦
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int slot = findSelfSlot();
                    // findSelfSlot returns -2 when not found, and the >= 0 test also excludes the
                    // host's slot -1.
                    if (slot >= 0) {
                        endLinkAt(slot);
                    }

                }
            });

        }
    }

    /**
     * Returns -2 with no presenter, no data source, an empty list or no entry whose link user id
     * equals the current uid; otherwise it returns the first matching entry's slot.
     */
    private int findSelfSlot() {
        if(linkManager==null||linkManager.getDataSource()==null){
            return -2;
        }

        List<LiveLinkModel> linkedModels = linkManager.getDataSource().getLinks();
        if (CollectionUtils.isEmpty(linkedModels)) {
            return -2;
        }

        for (int i = 0; i < linkedModels.size(); i++) {
            LiveLinkModel user = linkedModels.get(i);
            int id = ServiceLocator.getInstance().getService(LoginService.class).getUid();
            if (user.getLinkUserId() == id) {
                return user.slot;
            }
        }
        return -2;
    }

    @Override
    public void onMakeFriendScore(final MakeFriendAudiosScoreEvent message) {
        if (message == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager == null) {
                    return;
                }
                IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onScoreChangeEvent pull = " + message.pull);
                // pull == 1 refetches all scores for the room; any other value updates one slot
                // from the message.
                if (message.pull == 1) {
                    linkManager.fetchScores(liveModel.id, ClubWidgetHelper.getRoomType(liveModel), 1);
                } else {
                    linkManager.updateScoreForSlot(message);
                }
            }
        });
    }

    public void onEventMainThread(NoticeItem event) {
        if (event == null) {
            return;
        }

        // Only order 1 is handled: the data source's live name takes the notice content and the
        // notice goes on to the layout. Other orders, or a missing live, are ignored.
        if (1 == event.order) {
            if (linkManager != null && linkManager.getDataSource().getLive() != null) {
                linkManager.getDataSource().getLive().name = event.content;
                controlLayout.dispatchPlayStatus(event);
            }
        }

    }

    @Override
    public void onLinkedGuestsUpdate(final MultiLinkedGuestsUpdateEvent message) {
        if (message == null) {
            return;
        }

        // Reconciles local links with the server's list of linked guests on the main thread, after
        // the usual version check.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager.checkVersion(message.version)) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------version is old---" + " CurrentVersion= " + linkManager.getVersion() + " messageVersion =  " + message.version);
                    return;
                }
                linkManager.setVersion(message.version);
                List<MultiLinkedGuestsUpdateEvent.MultiLinkedGuest> remoteLinkedUsers = message.link_users;
                if (CollectionUtils.isEmpty(remoteLinkedUsers)) {
                    // removeLink gets the remote guest count, which is 0 when the remote list is
                    // empty.
                    linkManager.getDataSource().removeLink(0);
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------linked user count = 0");
                }else{
                    linkManager.getDataSource().removeLink(remoteLinkedUsers.size());
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------linked user count = " + remoteLinkedUsers.size());
                }
                int[] blk = message.blk;
                int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                // A blocked current user returns here, after the version and removeLink steps have
                // already run.
                boolean blocked = linkManager.getDataSource().containsSlot(blk, userId);
                if (blocked) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------  am in blk-----");
                    return;
                }
                List<LiveLinkModel> localLinkedUsers = linkManager.getDataSource().getLinks();
                // Three cases. Both lists non-empty: each remote guest is added if its slot is
                // empty, or replaces a different user. Only the remote list is non-empty: all
                // remote guests are added. Only the local list is non-empty: every non-host local
                // slot is ended.
                if (!CollectionUtils.isEmpty(remoteLinkedUsers) && !CollectionUtils.isEmpty(localLinkedUsers)) {
                    for (int i = 0; i < remoteLinkedUsers.size(); i++) {
                        MultiLinkedGuestsUpdateEvent.MultiLinkedGuest remoteGuest = remoteLinkedUsers.get(i);

                        LiveLinkModel localGuest = linkManager.getDataSource().getLinkBySlot(remoteGuest.slt);
                        if (localGuest == null) {
                            IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ there is no  this guy  " + remoteGuest.toString());
                            addGuest(remoteGuest);

                        } else {
                            // A different user in the slot is ended first, then the remote guest
                            // is added. If the old user was this user, the own-link end steps in
                            // endLinkAt also run.
                            if (localGuest.getLinkUserId() != remoteGuest.getLinkUserId()) {
                                IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ its not the same guy " + remoteGuest.toString());
                                endLinkAt(remoteGuest.slt);
                                addGuest(remoteGuest);
                            }

                            // A differing pull address is only logged; the local entry keeps its
                            // address.
                            if (!TextUtils.isEmpty(localGuest.addr) && !localGuest.addr.equals(remoteGuest.pull_addr)) {
                                IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ its not the same play address  " + remoteGuest.toString());
                            }
                        }
                    }
                } else if (!CollectionUtils.isEmpty(remoteLinkedUsers) && CollectionUtils.isEmpty(localLinkedUsers)) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ remoteLinkedUsers > localLinkedUsers");
                    for (int i = 0; i < remoteLinkedUsers.size(); i++) {
                        MultiLinkedGuestsUpdateEvent.MultiLinkedGuest remoteGuest = remoteLinkedUsers.get(i);
                        addGuest(remoteGuest);
                        IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ local has no this guy , add as guest  remoteGuest = " + remoteGuest.toString());
                    }
                } else if (CollectionUtils.isEmpty(remoteLinkedUsers) && !CollectionUtils.isEmpty(localLinkedUsers)) {
                    IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ localLinkedUsers > remoteLinkedUsers");

                    for (int i = 0; i < localLinkedUsers.size(); i++) {
                        LiveLinkModel localGuest = localLinkedUsers.get(i);
                        // The host entry at slot -1 is never ended here; it is skipped.
                        if (localGuest.slot == -1) {
                            continue;
                        }
                        endLinkAt(localGuest.slot);
                        IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------ remote has no this guy , local remove it  slt =  " + localGuest.slot);
                    }
                }
            }
        });
    }

    /**
     * This user is never added through this path, since the own entry comes from onConfirmMic.
     * Unlike the start-mic paths, location is not copied, and the slot is unmuted before the
     * follow fetch.
     */
    private void addGuest(MultiLinkedGuestsUpdateEvent.MultiLinkedGuest remoteGuest) {
        if (remoteGuest == null || remoteGuest.u == null) {
            return;
        }

        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        if (remoteGuest.getLinkUserId() == userId) {
            IKLog.info("MultiLinkMessageObserver_MultiLinkUserManager", "onLinkedGuestsUpdateEvent------addGuest mySelf not support");
            return;
        }

        LiveLinkModel user = new LiveLinkModel();
        user.user = remoteGuest.u;
        user.slot = remoteGuest.slt;
        user.addr = remoteGuest.pull_addr;
        user.link_id = remoteGuest.link_id;
        linkManager.getDataSource().addLink(user);
        controlLayout.showLink(user);
        controlLayout.setSlotMuted(user.slot, false);

        List<LiveLinkModel> fakeUsers = new ArrayList<>();
        fakeUsers.add(user);
        linkManager.fetchFollowRelation(fakeUsers);

    }

    @Override
    public void onMultiCut(final MultiCutEvent message) {
        if (message == null) {
            return;
        }

        // Only records the message's version when checkVersion accepts it; links and layout are
        // untouched.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager.checkVersion(message.version)) {
                    return;
                }
                linkManager.setVersion(message.version);
            }
        });

    }

    @Override
    public void onGuestMultiCut(final MultiCutEvent message) {
        if (message == null) {
            return;
        }
        // Same as onMultiCut: only the version is recorded.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (linkManager.checkVersion(message.version)) {
                    return;
                }
                linkManager.setVersion(message.version);
            }
        });
    }

    /**
     * Returns on null and otherwise does nothing with the confirm message.
     */
    @Override
    public void onMultiLinkInviteConfirm(MultiLinkInviteConfirmEntity message) {
        if (message == null) {
            return;
        }
    }

}
