/*
 * Base fragment for an audio room that inflates a layout chosen by the subclass and, on entering a
 * room, records the entry in RoomManager, looks up its views and calls the onEnterRoom or
 * onReloadRoom hook. bindLive later pushes a LiveModel into those views and into the process-wide
 * RoomManager state. Three CommercialDelegate views follow the fragment lifecycle: they are bound
 * to a fresh CommercialQueueManager for the current live in onResume or onLiveChanged, then
 * paused, resumed, and disposed on destroy or room reset. Leaving runs resetRoom, which disposes
 * the delegates, clears chat and red packet state, announces the leave and ends in the
 * onRoomRefresh hook. Share hints are posted to the EventBus after a 1.5 second delay through a
 * weakly referencing handler.
 */
package com.quavatro.cyvozo.business.audio.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.delegate.CommercialDelegate;
import com.cyvozo.gift.delegate.CommercialQueueManager;
import com.cyvozo.gift.delegate.continuegift.presenter.ContinueGiftPresenter;
import com.cyvozo.gift.giftwall.GiftWallController;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.suit.BaseFragment;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.widget.WindowUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.base.chat.AudioRoomChatView;
import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.audio.base.user.AudioRoomLinkUsersView;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicDetailView;
import com.quavatro.cyvozo.business.audio.link.presentation.user.AudioLinkUsersView;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomHintTipModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.guard.domain.track.GuardTrackHelper;
import com.quavatro.cyvozo.business.room.helper.DisplayCollisionDetector;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.redpocket.model.RedPacketQueue;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomBaseActivity;
import com.quavatro.cyvozo.business.room.ui.view.ChannelLiveFinishView;
import com.quavatro.cyvozo.business.room.ui.view.ChannelPlayMenuView;
import com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView;
import com.quavatro.cyvozo.business.room.ui.view.RoomGuardView;
import com.quavatro.cyvozo.business.room.ui.view.RoomNoticeIconView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.room.userlist.RoomUsersView;
import com.quavatro.cyvozo.business.user.follow.model.FollowDataManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.PrivilegeModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.CommonIconView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.chatter.event.PublicMessageShowEvent;
import com.quavatro.cyvozo.mechanism.chatter.util.PublicMessageRenderer;
import com.quavatro.cyvozo.mechanism.event.EnterRoomEvent;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.helper.DateTimeUtils;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackMessEnter;
import com.quavatro.cyvozo.sharecomponent.api.entity.ShareMarkModel;
import com.quavatro.cyvozo.sharecomponent.newshare.template.TemplateManager;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 音频房间 基础类
 */
public abstract class AudioRoomBaseFragment extends BaseFragment implements View.OnClickListener, RoomUserInfoBaseDialog.DialogListener {

    // ================= begin views
    //根 View
    protected View rootView;

    //房间 View 容器
    protected ViewGroup roomContainer;
    //最底部操作区
    protected AudioRoomBaseOperView operView;
    //公屏聊天区
    protected AudioRoomChatView chatView;
    //关键数据 View
    protected RoomGoldCountView goldCountView;
    //运营位 View
    protected RoomNoticeIconView noticeIconView;
    //公共按钮 View
    protected CommonIconView iconView;
    //用户头像 View
    protected RoomUsersView usersView;
    //连麦用户 View
    protected AudioRoomLinkUsersView linkUsersView;
    //图片呈现区
    protected SimpleDraweeView coverView;
    //图片的 View
    protected CastPicDetailView castPicDetailView;
    //连麦成员
    protected AudioLinkUsersView audioLinkUsersView;
    protected SimpleDraweeView imageView;
    //提示消息
    protected TextView tipView;
    //水印
    protected TextView watermarkView;
    /**
     * Its max height is set by adjustChatHeight, and its messages are cleared by updateChatter on
     * reset and hidden while the gift wall shows.
     */
    protected RoomChatterView chatterView;
    //点歌模块
    protected ChannelPlayMenuView playMenuView;
    protected ChannelLiveFinishView liveFinishView;
    //守护信息条
    protected RoomGuardView guardView;
    /**
     * Checked for null before use in resetRoom, refreshGiftWall and isGiftWallShowing.
     */
    protected GiftWallController giftWallView;


    /**
     * Found in rootView and bound by bindBottom; adjustChatHeight keeps its bottom margin above
     * the chat area and the operation bar.
     */
    protected CommercialDelegate roomCommercialDelegate;
    /**
     * Looked up in the hosting activity's view hierarchy rather than in rootView, and bound by
     * bindCenter.
     */
    protected CommercialDelegate fullScreenCommercialDelegate;
    /**
     * Found inside roomContainer; in this class it is only resumed, paused, disposed and given
     * user updates, never bound.
     */
    protected CommercialDelegate likeCommercialDelegate;

    // ================= end views

    // ================= begin model
    public LiveModel live = null;
    /**
     * Read only in initViews, where a non-empty id makes the users view bind its entrance to it.
     */
    protected LiveModel currentLive;
    /**
     * Copied from live.creator in bindLive and mirrored into RoomManager.ins().creator.
     */
    protected UserModel creator = null;


    /**
     * bindLive keeps its creator field in step with the creator field above.
     */
    protected RoomUsersView.RoomUsersModel usersViewState = new RoomUsersView.RoomUsersModel();

    /**
     * Set in onCreate by casting the host, so the fragment must sit inside an
     * AudioRoomBaseActivity or the cast throws ClassCastException.
     */
    protected CyvoZoBaseActivity activity;
    protected int index;
    /**
     * When non-empty, bindLive writes it over live.image, but only if the live already has a
     * non-empty image.
     */
    protected String imageOverride = "";


    // ================= end model

    public PrivilegeModel privilege; // 权

    /**
     * room from type
     */
    protected String from;//进入来源
    /**
     * Reset to 0 on every enterRoom and overwritten by postMessage from type 33 messages whose
     * msgFrom is "share".
     */
    protected int shareCount;

    /**
     * Decides which hook enterRoom calls: onReloadRoom while false, onEnterRoom after markReady
     * has set it.
     */
    private boolean ready = false;

    /**
     * Carries the delayed share tip runnables; see WeakHandler for how it refers to the fragment.
     */
    public Handler handler = new WeakHandler(this);
    private boolean shareTipAllowed = true;
    /**
     * Holds only the most recently posted tip, because each showShareTip call overwrites it, so
     * cancelShareTip can remove just that one.
     */
    private Runnable shareTipTask;

    /**
     * Protected so only subclasses can create instances.
     */
    protected AudioRoomBaseFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActivity((AudioRoomBaseActivity) getActivity());
    }

    private void setActivity(AudioRoomBaseActivity activity) {
        this.activity = activity;
    }

    protected abstract int getLayoutId2();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_* attributes are not resolved
        // against the container; the fragment manager attaches the returned view.
        rootView = inflater.inflate(getLayoutId2(), null);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the live from the "live_info" parcelable when the system recreates the
        // fragment.
        if (savedInstanceState != null) {
            LiveParcelableParam liveParcelableParam = savedInstanceState.getParcelable("live_info");
            if (liveParcelableParam != null) {
                live = liveParcelableParam.toLiveModel();
            }
        }

        // Enters the room whether the live was restored above or assigned before this point, using
        // the source stored in RoomManager.
        if (this.live != null) {
            enterRoom(live, RoomManager.ins().from);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Enters or re-enters a room: it stores the live, marks RoomManager as in a room, records the
     * source, zeroes shareCount, warns on 2G, then finds views and runs the lifecycle hook. An
     * OutOfMemoryError while building views is printed and ends the method early, so checkShowUid
     * is skipped.
     */
    protected void enterRoom(LiveModel live, String from) {
        this.live = live;

        // Runs before initViews, so RoomManager already reports being in a room while the views
        // and hooks run.
        markInRoom();

        this.from = from;
        shareCount = 0;

        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }

        try {
            initViews();

            if (ready) {
                onEnterRoom();
            } else {
                onReloadRoom();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return;
        }

        checkShowUid(live);
    }

    /**
     * Derives the uid to show for the creator, falling back to the numeric id when show_uid is
     * empty or merely repeats that id; for example show_uid "" with id 42 gives "42".
     */
    protected void checkShowUid(LiveModel live) {
        // 初始化 uid
        if (live != null && live.creator != null) {
            String uid = live.creator.show_uid;
            if (TextUtils.isEmpty(uid) || uid.equals("" + live.creator.id)) {
                uid = String.valueOf(live.creator.id);
            }

            if (TextUtils.isEmpty(uid)) {
            }
        }
    }

    /**
     * 标记进入房间
     */
    protected void markInRoom() {
        // Overridable, so a subclass can change how entry is recorded in RoomManager.
        RoomManager.ins().setInRoom();
    }

    /**
     * 显示分享tips
     */
    protected void showShareTip() {
        // The first time (has_share_tip unset) a generic hint follows after 1.5 s and the flag is
        // then stored; after that, a share mark with content is shown at most once per calendar
        // day according to SHARE_ACTIVITY_TIP_SHOW_TIME, whose default 0 never matches today.
        if (!PreferenceManager.getInstance().getBoolean("has_share_tip", false)) {
            handler.postDelayed(shareTipTask = () -> onClose2(), 1500L);
        } else {
            final ShareMarkModel mark = TemplateManager.getInstance().getShareMark();
            if (mark != null && !TextUtils.isEmpty(mark.content)) {
                PreferenceStore.LongPreference showTime = PreferenceStore.of("SHARE_ACTIVITY_TIP_SHOW_TIME", 0L);
                if (!DateTimeUtils.isSameDayMillis(System.currentTimeMillis(), showTime.get())) {
                    handler.postDelayed(shareTipTask = () -> postShareMarkHint(mark), 1500L);
                }
            }
        }
    }

    /**
     * Posts the generic share hint at the "oper_share" position for 4, then commits has_share_tip
     * so the next showShareTip takes the share mark branch.
     */
    private static void onClose2() {
        RoomHintTipModel hint = new RoomHintTipModel();
        hint.pos = "oper_share";
        hint.c = AppContext.getString(R.string.live_share_tip);
        hint.show_time = 4;
        EventBus.getDefault().post(hint);

        PreferenceManager.getInstance().putBoolean("has_share_tip", true);
        PreferenceManager.getInstance().commit();
    }

    /**
     * Same hint shape as onClose2, but the text comes from the share mark, and no preference is
     * written here.
     */
    private static void postShareMarkHint(ShareMarkModel mark) {
        RoomHintTipModel hint = new RoomHintTipModel();
        hint.pos = "oper_share";
        hint.c = mark.content;
        hint.show_time = 4;
        EventBus.getDefault().post(hint);
    }

    protected void cancelShareTip() {
        handler.removeCallbacks(shareTipTask);
    }

    protected void initViews() {
        // With no host activity no view is looked up, so every view field stays as it was.
        if (this.getActivity() == null) {
            return;
        }
        roomContainer = (ViewGroup) rootView.findViewById(R.id.room_view);
        watermarkView = (TextView) rootView.findViewById(R.id.live_scroll_watermark);
        likeCommercialDelegate = (CommercialDelegate) roomContainer.findViewById(R.id.like_view);

        roomCommercialDelegate = (CommercialDelegate) rootView.findViewById(R.id.room_commercial_delegate);
        fullScreenCommercialDelegate = (CommercialDelegate) getActivity().findViewById(R.id.full_screen_commerical_delegate);
        if (roomContainer != null) {
            // The container takes this fragment's clicks and keeps the screen on while the room is
            // shown.
            roomContainer.setDrawingCacheEnabled(true);
            roomContainer.setOnClickListener(this);
            roomContainer.setKeepScreenOn(true);
        }

        usersView = (RoomUsersView) rootView.findViewById(R.id.users_container);
        if (null != currentLive) {
            if (!TextUtils.isEmpty(currentLive.id)) {
                usersView.bindEntrance(currentLive);
            }
        }


        guardView = (RoomGuardView) rootView.findViewById(R.id.guard_count_container);
    }

    /**
     * Each resume with a live builds a new queue keyed by the live id and shares it between the
     * bottom and center delegates before attaching them; all three delegates are then resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (live != null) {
            CommercialQueueManager commercialQueueManager = new CommercialQueueManager();
            commercialQueueManager.setLiveId2(live.id);
            CommercialDelegate commercialDelegate = bindBottom(commercialQueueManager, live);
            if (commercialDelegate != null) {
                commercialDelegate.attach();
            }

            CommercialDelegate centerCommercialDelegate = this.bindCenter(commercialQueueManager, live);
            if (centerCommercialDelegate != null) {
                centerCommercialDelegate.attach();
            }
        }
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.resume();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.resume();
        }
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.resume();
        }
    }

    @Override
    public void onPause() {
        // Mirrors onResume by pausing the same three delegates.
        super.onPause();
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.pause();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.pause();
        }
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.pause();
        }
    }

    private void handleUserUpdate(UserModel user, boolean fetchRank) {
        if (user == null || this.getActivity() == null)
            return;
    }

    @Override
    public void onDestroy() {
        // Besides disposing the delegates, it resets the chat renderer caches and the collision
        // detector through static calls, so their state is shared beyond this instance.
        super.onDestroy();

        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.dispose();
        }
        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.dispose();
        }

        PublicMessageRenderer.clearCaches();
        DisplayCollisionDetector.reset();
    }

    /**
     * Uses the "leave" text when hosted by a RoomBaseActivity and the "quit" text otherwise;
     * confirming dismisses the dialog before quitRoom runs.
     */
    protected void showQuitDialog() {
        if (getActivity() == null) {
            return;
        }

        String leaveContent = AppContext.getString(R.string.room_live_tip_quit);
        if (getActivity() instanceof RoomBaseActivity) {
            leaveContent = AppContext.getString(R.string.room_live_tip_leave);
        }

        InkeDialogTwoButton builder = InkeDialogTwoButton.newInstance(activity);
        builder.hideTitle();
        builder.setContent(leaveContent);
        builder.setOnBtnClickListener(new InkeDialogTwoButton.ClickListener() {

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                dialog.dismiss();

                quitRoom();
            }

            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dialog.dismiss();
            }
        });


        if (getActivity() != null) {
            builder.show();
        }
    }


    /**
     * 退出
     */
    public void quitRoom() {
        // Hides the keyboard through the room container's window token, resets room state and then
        // finishes the host activity.
        if (this.roomContainer != null) {
            hideKeyboard(activity, roomContainer.getWindowToken());
        }
        resetRoom();
        finishActivity();
    }


    /**
     * Same as quitRoom but keeps the activity open.
     */
    public void leaveRoom() {
        if (this.roomContainer != null) {
            hideKeyboard(activity, roomContainer.getWindowToken());
        }
        resetRoom();
    }

    protected int getRoomId() {
        // Gives 0 when the live or its room is missing; resetRoom passes this id to the leave
        // notification.
        return (live != null && live.room != null) ? live.room.id : 0;
    }

    /**
     * Tears down the current room in order: delegates disposed and red packets cleared, gift wall,
     * chat and guard bar cleared or hidden, leave announced with the public flag, admin flag
     * reset, then the onRoomRefresh hook for subclasses.
     */
    public void resetRoom() {
        releaseResources();

        if (giftWallView != null) {
            giftWallView.hide(false);
        }

        updateChatter();

        if (guardView != null) {
            guardView.hide();
        }

        // Only a live_type of exactly "public" counts as public; a null live counts as not public.
        boolean publicLive = live != null && TextUtils.equals(live.live_type, "public");
        RoomMessages.notifyRoomLeaveById(getRoomId(), publicLive);

        //重置数据
        AdminManager.getInstance().setAdmin(false);


        onRoomRefresh();
    }


    /**
     * The chat view gets the same "public" test as resetRoom when it clears its messages.
     */
    protected void updateChatter() {
        if (chatterView != null) {
            boolean isPublic = live != null && TextUtils.equals(live.live_type, "public");
            chatterView.clearMessages(isPublic);
        }
    }

    /** The user card's "@" action: the chat input mentions the user. */
    @Override
    public void onAtUser(UserModel user) {
        onUserSelected(user);
    }

    /** The user card's private chat action. */
    @Override
    public void onPrivateChat(UserModel user) {
        onUserCardClick(user);
    }

    /**
     * Empty hook that receives the "@" action; subclasses override it to mention the user.
     */
    public void onUserSelected(UserModel user) {

    }

    /**
     * Disposes all three delegates through onEmptySlotClick, then empties the shared red packet
     * queue.
     */
    protected void releaseResources() {
        onEmptySlotClick();

        //清除红包数据
        RedPacketQueue.getInstance().clear();
    }

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Sets the share tip flag back to true.
     */
    protected void allowShareTip() {
        shareTipAllowed = true;
    }

    /**
     * Refuses with a toast when RoomManager forbids gifts; otherwise the chat becomes INVISIBLE,
     * which keeps its layout space, while the wall shows.
     */
    protected void showGiftWall() {
        if (RoomManager.ins().isForbidGift) {
            ToastUtils.show(AppContext.getString(R.string.room_live_forbidgift));
            return;
        }

        operView.onLiveStart();
        chatterView.setVisibility(View.INVISIBLE);
        giftWallView.show();
    }

    protected void refreshGiftWall() {
        if (giftWallView != null) {
            giftWallView.resetTopView();
        }
    }

    /**
     * Reports false while the gift wall has not been created.
     */
    protected boolean isGiftWallShowing() {
        if (giftWallView == null) {
            return false;
        } else {
            return giftWallView.isWallVisible();
        }
    }


    /**
     * Stores the live first, so even before operView exists the field is up to date; the rest
     * needs the views from initViews.
     */
    protected void bindLive(LiveModel live) {
        this.live = live;
        if (operView == null) {
            return;
        }

        // Without link users the chat may use half the screen height less 80 dp; for example a
        // 1920 px screen at density 3 gives 960 - 240 = 720 px.
        if (linkUsersView == null) {
            int h = WindowUtils.getScreenHeight(activity) / 2 - DensityUtils.dpToPx(activity, 80.0F);
            adjustChatHeight(h);
        } else {
            adjustChatHeight(linkUsersView.getChatMaxHeight());
        }

        operView.setData(live);

        RoomManager.ins().setCurrentLive(this.live);

        if (null != this.live) {
            this.creator = this.live.creator;
            RoomManager.ins().creator = creator;
        }

        // Marks in RoomManager that room info has been received.
        RoomManager.ins().roominfoGetted = true;

        usersViewState.creator = creator;
        if (null != this.live) {
            // Audio club and multi4 video rooms give the users view the whole room info, while
            // other rooms give it only the creator.
            if (live.isAudioClub() || live.isMulti4Video()) {
                usersView.setRoomInfo(live);
            } else {
                usersView.setCreator(creator);
            }
        }

        if (!TextUtils.isEmpty(imageOverride) && !TextUtils.isEmpty(this.live.image)) {
            if (this.live != null) {
                this.live.image = imageOverride;
            }
        }

        // Hooks run in this order after the views are filled: onLiveUpdate, then onCreatorChanged,
        // then the delegates get the creator and the current user.
        usersView.setLiveModel(live);

        onLiveUpdate(live);

        onCreatorChanged(creator);

        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        dispatchUserChanged(creator, currentUser);
        // The guard bar is fed and refreshed only when both creator and live are known.
        if (creator != null && live != null) {
            guardView.setData(creator.id, live.id, GuardTrackHelper.getLiveTypeName(live));
            guardView.refresh();
        }
    }

    /**
     * Called from bindLive after the shared views have the new live.
     */
    protected abstract void onLiveUpdate(LiveModel live);

    /**
     * Empty hook called from bindLive with the creator, which may be null.
     */
    protected void onCreatorChanged(UserModel creator) {

    }

    /**
     * 调整聊天区域的最大高度，并同步礼物区域的底部间距
     *
     * @param height
     */
    protected void adjustChatHeight(final int height) {
        // The room delegate's bottom margin is the chat height plus the operation bar height; for
        // example 720 + 150 = 870. If the bar has not been measured yet, the margin waits for the
        // next global layout, and the listener removes itself so it runs once.
        if (chatterView != null) {
            chatterView.setMaxHeight(height);
        }
        if (operView.getMeasuredHeight() != 0) {
            if (roomCommercialDelegate != null) {
                roomCommercialDelegate.setBottomMargin(height + operView.getMeasuredHeight());
            }
        } else {
            operView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    operView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (roomCommercialDelegate != null) {
                        roomCommercialDelegate.setBottomMargin(height + operView.getMeasuredHeight());
                    }
                }
            });
        }
    }

    /**
     * Supplied by each subclass.
     */
    protected abstract String getRoomType();

    /**
     * Null messages are dropped, and type 33 messages from "share" update shareCount before being
     * shown.
     */
    protected void postMessage(PublicMessage msg) {
        if (msg == null) {
            return;
        }
        if (msg.type == 33) {
            if (!StringUtils.isEmpty(msg.msgFrom) && "share".equals(msg.msgFrom)) {
                shareCount = msg.mMsgFromShareCount;
            }
        }

        //已关注时不显示关注提示消息
        if (msg.type == 15) {

            if (msg.followHintModel.roomType == 0) {
                if (null != usersView && usersView.isFollowChecked()) {
                    return;
                }
                if (null != live && live.creator != null
                        && FollowDataManager.getInstance().isFollowing(live.creator.id)) {
                    return;
                }
            } else if (msg.followHintModel.roomType == 1) {
                if (null != usersView && usersView.isFollowChecked()) {
                    return;
                }
            }
        }
        // Every message that gets past the checks is shown through the EventBus.
        EventBus.getDefault().post(new PublicMessageShowEvent(msg));
    }


    /**
     * Greenrobot EventBus delivers this on the main thread to a registered subscriber; a null
     * event is ignored.
     */
    public void onEventMainThread(EnterRoomEvent event) {
        if (event == null) {
            return;
        }
        enterRoom(event.live, event.from);
    }

    /**
     * Runs onEnterRoom itself, then sets ready so later enterRoom calls choose onEnterRoom over
     * onReloadRoom.
     */
    public void markReady() {
        onEnterRoom();
        ready = true;
    }

    /**
     * Empty hook run on entry once the fragment is ready.
     */
    public void onEnterRoom() {
    }

    /**
     * Empty hook run by enterRoom before markReady.
     */
    public void onReloadRoom() {
    }

    protected void onAfterInit() {
    }

    protected void onPreBind() {
    }

    public LiveModel getLive() {
        return live;
    }

    /**
     * Switches the delegates to a new live: it hides the online count, then binds and attaches
     * both delegates to a fresh queue for the new id, without the resume step that onResume adds.
     */
    protected void onLiveChanged(LiveModel live) {
        if (live == null) {
            return;
        }

        if (usersView != null) {
            usersView.hideOnlineNum();
        }

        CommercialQueueManager commercialQueueManager = new CommercialQueueManager();
        commercialQueueManager.setLiveId2(live.id);
        CommercialDelegate commercialDelegate = bindBottom(commercialQueueManager, live);
        if (commercialDelegate != null) {
            commercialDelegate.attach();
        }

        CommercialDelegate centerCommercialDelegate = this.bindCenter(commercialQueueManager, live);
        if (centerCommercialDelegate != null) {
            centerCommercialDelegate.attach();
        }

    }

    /**
     * Navigates through DMGT.gotoOtherUserHome with the given id.
     */
    public void openRoom(int id) {
        DMGT.gotoOtherUserHome(activity, id);
    }

    /**
     * Tracks the user card entry, then opens the private chat dialog, passing "live" as the last
     * argument for AudioRoomBaseFragment2 instances and "record" for any other subclass.
     */
    public void onUserCardClick(UserModel user) {
        if (user == null) {
            return;
        }

        TrackMessEnter track = new TrackMessEnter();
        track.obj_uid = String.valueOf(user.id);
        track.enter = "live_user_card";
        RoomTracker.track(track);

        if (this instanceof AudioRoomBaseFragment2) {
            DMGT.gotoRoomPrivateChatDialog(activity, user, 1, false, "", "mess", "live");
        } else {
            DMGT.gotoRoomPrivateChatDialog(activity, user, 1, false, "", "mess", "record");
        }
    }

    //room user changed,commercial observers need to update UserModel
    public void dispatchUserChanged(UserModel creater, UserModel current) {
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.updateUsers(creater, current);
        }

        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.updateUsers(creater, current);
        }

        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.updateUsers(creater, current);
        }
    }


    /**
     * Disposes all three delegates; releaseResources calls it during resetRoom.
     */
    private void onEmptySlotClick() {
        if (roomCommercialDelegate != null) {
            roomCommercialDelegate.dispose();
        }

        if (fullScreenCommercialDelegate != null) {
            fullScreenCommercialDelegate.dispose();
        }
        if (likeCommercialDelegate != null) {
            likeCommercialDelegate.dispose();
        }
    }

    /**
     * Picks the continue gift group: multi live with new UI gives MULTI_LOOP_TAG, other multi
     * lives give SINGLE_LOOP_TAG, and the rest give DEFAULT_CHANNEL_TAG. isMultiWithNewUi is
     * tested first, so it wins when both tests hold.
     */
    protected CommercialDelegate bindCenter(CommercialQueueManager commercialQueueManager, LiveModel liveModel) {
        if (fullScreenCommercialDelegate == null) {
            return null;
        }

        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();

        String defaultGroupId = ContinueGiftPresenter.DEFAULT_CHANNEL_TAG;
        if (liveModel != null) {
            if (liveModel.isMultiWithNewUi()) {
                defaultGroupId = ContinueGiftPresenter.MULTI_LOOP_TAG;
            } else if (liveModel.isMultiLive()) {
                defaultGroupId = ContinueGiftPresenter.SINGLE_LOOP_TAG;
            } else {
                defaultGroupId = ContinueGiftPresenter.DEFAULT_CHANNEL_TAG;
            }
        }

        return fullScreenCommercialDelegate.bind(commercialQueueManager, liveModel.id, liveModel.creator, currentUser, defaultGroupId).addCenterGroup();
    }

    /**
     * Always uses SINGLE_LOOP_TAG and adds the bottom gift view, a left bottom group offset by
     * -102 dp converted to pixels, and the view above the barrage.
     */
    protected CommercialDelegate bindBottom(CommercialQueueManager commercialQueueManager, LiveModel liveModel) {
        if (roomCommercialDelegate == null) {
            return null;
        }

        UserModel currentUser = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        return roomCommercialDelegate.bind(commercialQueueManager, liveModel.id, liveModel.creator, currentUser, ContinueGiftPresenter.SINGLE_LOOP_TAG)
                .addBottomGiftView()
                .addLeftBottomGroup(DensityUtils.dpToPx(AppContext.getContext(), -102.0F))
                .addAboveBarrageView();
    }


    /**
     * Keeps only a weak reference so queued messages do not keep the fragment alive; handleMessage
     * drops messages once it is collected. Runnables posted with postDelayed run directly from
     * dispatchMessage and skip this check.
     */
    static class WeakHandler extends Handler {
        private WeakReference<AudioRoomBaseFragment> activityRef;

        WeakHandler(AudioRoomBaseFragment activity) {
            this.activityRef = new WeakReference<AudioRoomBaseFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if ((activityRef == null) || (activityRef.get() == null)) {
                return;
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Empty hook run last in resetRoom.
     */
    public void onRoomRefresh() {

    }

    /**
     * Empty hook for subclasses when the page is entered.
     */
    public void onPageEnter() {
    }

    /**
     * Empty hook for subclasses when the page is left.
     */
    public void onPageExit() {
    }

}
