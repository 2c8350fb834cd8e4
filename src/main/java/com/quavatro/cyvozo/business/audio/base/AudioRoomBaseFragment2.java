/*
 * Shared logic for audio live rooms, layered between AudioRoomBaseFragment and the concrete room
 * screens. On entry it wires up the chat input, chatter list, link-users panel, title background,
 * share bar and join privileges. Room events arrive three ways: the onEventMainThread overloads on
 * EventBus, numeric MessageDispatcher codes mapped to the listener fields, and the public-message
 * and user-list managers registered in enterRoom. Kicks, forced logouts, room closure and leave
 * confirmation all end in onCountChanged. That method stops the live for the creator fragment and
 * quits for everyone else. onPreBind registers the event hooks, and onAfterInit removes them
 * again, both directly and from onDestroy.
 */
package com.quavatro.cyvozo.business.audio.base;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyvozo.gift.floating.adredpacket.entity.RedPacketInfo;
import com.cyvozo.gift.giftwall.factory.giftwall.event.GiftWallTextEvent;
import com.cyvozo.gift.resource.ResourceDownloadBuilder;
import com.cyvozo.gift.resource.ResourceManager;
import com.cyvozo.gift.resource.download.task.DLInfo;
import com.cyvozo.gift.resource.download.task.DownloadListenerAdapter;
import com.cyvozo.gift.spine.event.SpineValueHolder;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.api.entity.PushModel;
import com.quavatro.cyvozo.business.audio.anchor.AudioCreateRoomFragment;
import com.quavatro.cyvozo.business.audio.audience.finish.AudioLiveFinishUserView;
import com.quavatro.cyvozo.business.audio.base.chat.AudioRoomChatView;
import com.quavatro.cyvozo.business.audio.base.finish.AudioLiveHostFinishView;
import com.quavatro.cyvozo.business.audio.base.oper.AudioRoomBaseOperView;
import com.quavatro.cyvozo.business.audio.base.share.ShareTipController;
import com.quavatro.cyvozo.business.audio.base.user.AudioRoomLinkUsersView;
import com.quavatro.cyvozo.business.audio.castpic.presentation.card.model.CastPicCellHolder;
import com.quavatro.cyvozo.business.audio.castpic.presentation.detail.CastPicDetailView;
import com.quavatro.cyvozo.business.audio.club.presentation.club.ClubManager;
import com.quavatro.cyvozo.business.audio.club.presentation.widget.ClubWidgetHelper;
import com.quavatro.cyvozo.business.audio.hourlist.SocialHourListManager;
import com.quavatro.cyvozo.business.audio.share.AudioRoleHelper;
import com.quavatro.cyvozo.business.audio.share.AudioSceneResolver;
import com.quavatro.cyvozo.business.game.live.event.TimedEvent;
import com.quavatro.cyvozo.business.hall.config.ScreenLayoutUtil;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.admin.event.AdminRoleChangedEvent;
import com.quavatro.cyvozo.business.room.admin.model.AdminManager;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenEntity;
import com.quavatro.cyvozo.business.room.adsvideo.entity.CloseAndOpenWrapper;
import com.quavatro.cyvozo.business.room.adsvideo.entity.LiveAdsListEntity;
import com.quavatro.cyvozo.business.room.adsvideo.ui.dialog.LiveAdsDialog;
import com.quavatro.cyvozo.business.room.broadcast.BroadCastContainer;
import com.quavatro.cyvozo.business.room.entity.JoinRoomPrivilegeModel;
import com.quavatro.cyvozo.business.room.entity.PublicMessage;
import com.quavatro.cyvozo.business.room.entity.RoomUserLevelUpdate;
import com.quavatro.cyvozo.business.room.entity.live.LiveResultModel;
import com.quavatro.cyvozo.business.room.events.RoomMessages;
import com.quavatro.cyvozo.business.room.liveinfo.LiveInfoTask;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.PublicMessageManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.track.RoomTracker;
import com.quavatro.cyvozo.business.room.ui.activity.RoomActivity;
import com.quavatro.cyvozo.business.room.ui.callback.ModelCallback;
import com.quavatro.cyvozo.business.room.ui.dialog.KickPersonDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.TaskWebDialog;
import com.quavatro.cyvozo.business.room.ui.event.ResumeEvent;
import com.quavatro.cyvozo.business.room.ui.view.RoomGoldCountView;
import com.quavatro.cyvozo.business.room.ui.view.RoomVideoRecordView;
import com.quavatro.cyvozo.business.room.userinfo.dialog.UserInfoDialogCache;
import com.quavatro.cyvozo.business.room.userlist.RoomUserListManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.SlideVerticalAnimView;
import com.quavatro.cyvozo.common.widget.dialog.LiveSlideIntroAnimDialog;
import com.quavatro.cyvozo.increase.level.view.UserLevelRemindDialog;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.SocialBackground;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterView;
import com.quavatro.cyvozo.mechanism.chatter.RoomChatterViewAdapter;
import com.quavatro.cyvozo.mechanism.chatter.util.ChatterSizeUtils;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.model.CodeHolder;
import com.quavatro.cyvozo.mechanism.model.EnabledFlag;
import com.quavatro.cyvozo.mechanism.model.KeyValue;
import com.quavatro.cyvozo.mechanism.model.LabelHolder;
import com.quavatro.cyvozo.mechanism.model.MessageDispatcher;
import com.quavatro.cyvozo.mechanism.model.MessageListener;
import com.quavatro.cyvozo.mechanism.model.NoticeItem;
import com.quavatro.cyvozo.mechanism.model.StringHolder;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.WXApiManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLivePopView;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.webkit.param.WebKitDialogParam;
import com.quavatro.cyvozo.webkit.param.WebKitParam;
import com.quavatro.cyvozo.webkit.ui.InKeWebDialog;

import java.util.List;
import java.util.Random;

import org.json.JSONObject;

import rx.Subscriber;
import de.greenrobot.event.EventBus;

/**
 * Subclasses must implement resetRoomLayout and onRoomExit. isSubRoomActive, onSubRoomHide,
 * dismissAds, onNetworkError and handleJsonMessage have empty or default bodies here, and a room
 * type can override them where it needs the behaviour.
 */
public abstract class AudioRoomBaseFragment2 extends AudioRoomBaseFragment implements PublicMessageManager.DispatchListener2, KickPersonDialog.KickPersonListener, RoomUserListManager.RoomUserListListener, RoomChatterViewAdapter.ChatterCallback {
    /**
     * Set in enterRoom. handleBackPress turns it into the viewing duration in seconds for the quit
     * report, and reports 0 while it is still 0.
     */
    protected long startTime;
    public ShareTipController basePresenter;
    /**
     * While false, the title background keeps alternating fade-in and fade-out, because each
     * animation end checks it before starting the next one.
     */
    protected boolean animRunning;
    protected RoomVideoRecordView recordView;
    protected Animation slideInAnim = null;
    protected Animation slideOutAnim = null;
    protected Animation bottomSlideInAnim = null;
    protected Animation bottomSlideOutAnim = null;
    /**
     * True while the chat input is open. showChatView sets it; hideChatView and the chatter-list
     * touch handler clear it.
     */
    public boolean isChatShown = false;
    /**
     * Not assigned in this class; isAudioActive reports it.
     */
    protected boolean isAudioStarted = false;
    /**
     * Created lazily by requestRoomInfo and reused for later requests.
     */
    private LiveInfoTask roomInfoLoader = null;
    /**
     * Tracks whether the share bar has been slid up. showShareLayout and hideShareLayout only
     * animate when the state actually changes, so a repeated call does nothing.
     */
    private boolean isAddUserShown = false;
    /**
     * Set through setSlideEnabled. checkSlideGuide only considers the first-run slide guide when
     * it is true.
     */
    private boolean isSlideEnabled = false;
    /**
     * When true, showKickDialog ignores kick messages.
     */
    public boolean isKickBlocked = false;
    /**
     * Receives the room info that LiveInfoTask loads for requestRoomInfo and rebinds the room
     * through bindLive.
     */
    private ModelCallback<LiveResultModel> liveResultCallback = (liveResultModel) -> {
        AudioRoomBaseFragment2.this.bindLiveResult(liveResultModel);
    };
    /**
     * Detects the soft keyboard by comparing the root view height with the bottom of the visible
     * window frame. Example: a root height of 2000 and a visible bottom of 1200 leave 800 hidden
     * pixels. That is over the 200 threshold, so the keyboard counts as shown. When the keyboard
     * closes the gap drops to 0, and the stored flag triggers one chat teardown.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        // Remembers that the keyboard was up, so the teardown below runs once per close instead of
        // on every layout pass.
        private boolean keyboardShown = false;

        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            AudioRoomBaseFragment2.this.roomContainer.getWindowVisibleDisplayFrame(r);
            // more than 200px hidden below the visible frame means the soft keyboard is up
            if (AudioRoomBaseFragment2.this.roomContainer.getRootView().getHeight() - r.bottom > 200) {
                this.keyboardShown = true;
            } else {
                // The slide animations need the measured heights of usersView and operView, so
                // they are built here on a layout pass rather than in initViews.
                if (AudioRoomBaseFragment2.this.bottomSlideInAnim == null) {
                    AudioRoomBaseFragment2.this.initSlideAnimations();
                }

                if (this.keyboardShown) {
                    // A closing keyboard ends chat input. The steps below hide the input, close
                    // any sub room, drop the @-mention state and restore the chatter list's side
                    // padding.
                    AudioRoomBaseFragment2.this.hideChatView();
                    AudioRoomBaseFragment2.this.onSubRoomHide();
                    AudioRoomBaseFragment2.this.chatView.clearAtState();
                    AudioRoomBaseFragment2.this.chatterView.setPadding(AudioRoomBaseFragment2.this.activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_10), 0, AudioRoomBaseFragment2.this.activity.getResources().getDimensionPixelSize(R.dimen.dimens_dip_10), 0);
                    this.keyboardShown = false;
                }
            }
        }
    };
    /**
     * Five-second countdown behind the kick dialog. It is cancelled on dismiss, confirm and
     * destroy, and showKickDialog cancels the old one before starting a new one.
     */
    private CountDownTimer kickTimer;
    /**
     * Posted with a random delay by the red packet handler. It shows whatever webDialog is current
     * when it runs, and does nothing once the field has been cleared.
     */
    Runnable showWebRunnable = new Runnable() {
        @Override
        public void run() {
            if (webDialog != null) {
                webDialog.show();
            }
        }
    };
    /**
     * Holds at most one red packet web dialog; its dismiss listener resets this field to null.
     */
    private InKeWebDialog webDialog;

    /**
     * Time of the last room info request in milliseconds, or -1 before the first one.
     * requestRoomInfo uses it for its three-second throttle.
     */
    private long lastFetchTime = -1L;
    /**
     * Task web dialog, reused across task pushes until dismissTaskDialog drops it.
     */
    private TaskWebDialog taskDialog;
    /**
     * Default: no sub room. Rooms that show one override this and onSubRoomHide, so that back
     * presses and a closing keyboard can dismiss it.
     */
    public boolean isSubRoomActive() {
        return false;
    }

    public void onSubRoomHide() {}

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    }

    /**
     * Each MessageDispatcher listener forwards to a private handler. onPreBind registers them
     * under numeric codes and onAfterInit removes them with the same codes, so the two lists must
     * stay in step.
     */
    private MessageListener kickListener = (what, arg1, arg2, payload) -> {
        onKickMessage(what, arg1, arg2, payload);
    };
    private MessageListener logoutListener = (what, arg1, arg2, payload) -> {
        onRefreshRoom(what, arg1, arg2, payload);
    };
    private MessageListener roomClosedListener = (what, arg1, arg2, payload) -> {
        onRoomClosed(what, arg1, arg2, payload);
    };
    private MessageListener jsonMessageListener = (what, arg1, arg2, payload) -> {
        onJsonMessageEvent(what, arg1, arg2, payload);
    };
    private MessageListener endLiveListener = (what, arg1, arg2, payload) -> {
        onEndLiveEvent(what, arg1, arg2, payload);
    };
    /**
     * Share bar holding the three share buttons. enterRoom hides it and the ADD_USER event toggles
     * it.
     */
    private LinearLayout shareLayout;
    private ImageView wxShareView;
    private ImageView qqShareView;
    private ImageView inkeShareView;
    protected BroadCastContainer broadCastContainer;
    /**
     * Registered only between onStart and onStop, so share results that arrive while the fragment
     * is stopped are not handled here.
     */
    private final ShareResultObserver shareListener = result -> {
        this.bindAudioList(result);
    };

    protected ClubManager audioClubPresenter;
    protected AudioLiveHostFinishView hostFinishView;
    protected ViewFlipper flipper;
    protected SocialHourListManager hourListView;

    protected View extraView;
    protected AudioLiveFinishUserView finishUserView;

    public AudioRoomBaseFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity is kept cast to CyvoZoBaseActivity, so any other host fails this cast.
        // Orientation is locked to portrait before any view is built. The share-tip presenter
        // created below is released in onDestroy.
        this.activity = (CyvoZoBaseActivity) this.getActivity();
        this.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.basePresenter = new ShareTipController(this);
    }

    @Override
    protected void enterRoom(LiveModel live, String from) {
        super.enterRoom(live, from);
        // Start of the viewing session, used for the quit duration report.
        this.startTime = System.currentTimeMillis();
        // Admin flags are cleared on each entry, so a role from a previously entered room is not
        // kept.
        AdminManager.getInstance().setAdmin(false);
        AdminManager.getInstance().setSuperAdmin(false);
        bindLiveModel(live);
        // Only rooms whose live_type is "public" ask reportDataSource to include server info in
        // the join report.
        if(TextUtils.equals(this.live.live_type, "public")){
            reportDataSource(from,true);
        }else {
            reportDataSource(from,false);
        }
        // Registers for public messages, which arrive in onMessage, and for room user-list
        // updates.
        PublicMessageManager.getInstance().setListener(this);
        RoomUserListManager.getInstance().addListener(this);

        RoomManager.ins().roomActivity = activity;
        // The share bar starts invisible; the ADD_USER event makes it visible and slides it in.
        shareLayout = rootView.findViewById(R.id.secret_room_share);
        shareLayout.setVisibility(View.INVISIBLE);

        // Loads privileges for the creator and the current user. The same load runs again on
        // gift-wall text and admin role events.
        loadJoinPrivilege("join_room", live);


        // Not every layout has a record view, hence the null check.
        recordView = roomContainer.findViewById(R.id.room_record_layout);
        if (recordView != null) {
            recordView.setActivity(getActivity());
        }
    }



    /**
     * Fetches join privileges for the room and passes them to the views. The creator's entry
     * updates usersView (privilege and VIP icon), and the current user's entry updates chatView
     * and usersView. Nothing is requested without a live or a creator. Responses that fail
     * checkPrivilegeResult are dropped, and errors are only printed.
     */
    private void loadJoinPrivilege(String key, LiveModel live) {
        if (live != null&& live.creator != null) {
            LiveNetManager.joinRoomPrivilege(key,live).filter(AudioRoomBaseFragment2::checkPrivilegeResult).subscribe(new Subscriber<HttpResponse2<JoinRoomPrivilegeModel>>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    throwable.printStackTrace();
                }

                @Override
                public void onNext(HttpResponse2<JoinRoomPrivilegeModel> response) {
                  handleJoinResponse(response);
                }

                private void handleJoinResponse(HttpResponse2<JoinRoomPrivilegeModel> response) {
                  JoinRoomPrivilegeModel model = response.getResultEntity();
                  List<JoinRoomPrivilegeModel.DataBean> data = model.getData();
                  // Entries are matched by uid. One entry can belong to both the creator and the
                  // current user, and then both updates run. The privilege field ends up holding
                  // the privilege info of the last non-null entry.
                  for (int i = 0; i < data.size(); i++) {
                        JoinRoomPrivilegeModel.DataBean dataBean = data.get(i);
                        if(dataBean==null){
                            continue;
                        }
                        int uid = dataBean.getUid();
                        privilege = dataBean.getPrivilege_info();

                        if (RoomManager.ins().creator != null && RoomManager.ins().creator.id == uid) {
                            if (usersView != null) {
                             usersView.setPrivilegeModel(privilege);
                              usersView.setCreatorVipIcon(privilege);
                            }
                        }
                        int currentUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
                        if (uid == currentUid) {
                            if (chatView != null) {
                                chatView.setPrivilegeModel(privilege);
                            }
                            if (usersView != null) {
                             usersView.setPrivilegeModel(privilege);
                            }

                        }

                    }
                }
            });
        }
    }
    /**
     * Filter for loadJoinPrivilege. It passes only a successful response whose entity and data
     * list both exist and whose list is non-empty, so onNext can walk the data without further
     * checks.
     */
    private static Boolean checkPrivilegeResult(HttpResponse2 response) {
        boolean result = false;
        if (response != null && response.isSuccess()) {
            Object o = response.getResultEntity();
            if (o != null && ((JoinRoomPrivilegeModel) o).getData() != null) {
                result = !((JoinRoomPrivilegeModel) response.getResultEntity()).getData().isEmpty();
              }
             }
        return result;
      }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Switches a container to its finish state: the child with id finish_container becomes visible
     * and every other child is set GONE. A null or childless container is left alone.
     */
    protected void setFinishContainerVisible(ViewGroup rootView) {
        if (rootView == null) {
            return;
        }

        int count = rootView.getChildCount();
        if (count == 0) {
            return;
        }

        View child;
        for (int i = 0; i < count; i++) {
            child = rootView.getChildAt(i);
            if (child.getId() == R.id.finish_container) {
                child.setVisibility(View.VISIBLE);
            } else {
                child.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reverses the finish state on roomContainer. The finish container goes INVISIBLE, the views
     * listed below keep whatever visibility they have, and every other child becomes VISIBLE.
     */
    protected void restoreRoomViews() {
        if (roomContainer == null) {
            return;
        }

        int count = roomContainer.getChildCount();
        View child;
        for (int i = 0; i < count; i++) {
            child = roomContainer.getChildAt(i);
            if (child.getId() == R.id.finish_container) {
                child.setVisibility(View.INVISIBLE);
            } else if (child.getId() == R.id.debugview
                    || child.getId() == R.id.debug_view_enter
                    || child.getId() == R.id.multi_link_control_view
                    || child.getId() == R.id.pk_decor_container
                    || child.getId() == R.id.pk_control_view
                    || child.getId() == R.id.channel_live_finish
                    || child.getId() == R.id.channel_play_view
                    || child.getId() == R.id.room_record_layout
                    || child.getId() == R.id.emoji_wall) {
                // these views keep their own visibility
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Picks the join source in priority order: live.dataSourceKey, then live.reference, then the
     * caller's from. Example: with dataSourceKey empty and reference "feed", "feed" is reported
     * instead of from. After a report both live fields are cleared, so a later call for the same
     * model falls back to from. If all three are missing, nothing is reported and the fields stay
     * as they are.
     */
    protected void reportDataSource(String from,boolean needReport2ServerInfo) {
        String dataSourceKey = this.live.dataSourceKey;
        IKLog.info("zb123", "[RoomFragment] dataSourceKey, dataSourceKey = " + dataSourceKey);
        if (TextUtils.isEmpty(dataSourceKey)) {
            dataSourceKey = this.live.reference;
            IKLog.info("zb123", "[RoomFragment] dataSourceKey, reference = " + dataSourceKey);
        }
        if (TextUtils.isEmpty(dataSourceKey)) {
            IKLog.info("zb123", "[RoomFragment] dataSourceKey, from = " + from);
        } else {
            from = dataSourceKey;
        }
        if (from != null) {
            RoomMessages.notifyAudioRoomJoin(this.getRoomType(), LocationManager.getInstance().getLastLocation().location, this.getSlot(), from,needReport2ServerInfo);

            IKLog.info("zb123", "[RoomFragment] dataSourceKey final = " + from);
            this.live.reference = null;
            this.live.dataSourceKey = null;
        }
    }

    /**
     * Binds the model at room entry and can be overridden. bindLiveResult does the same for models
     * that requestRoomInfo loads.
     */
    protected void bindLiveModel(LiveModel live) {
        this.bindLive(live);
    }

    private void bindLiveResult(LiveResultModel liveResultModel) {
        this.bindLive(liveResultModel.live);
    }


    @Override
    protected void initViews() {
        super.initViews();
        // The layout must contain the chat container, title background, link users view, oper bar,
        // gold count, chatter list and the three share buttons. These are looked up and used
        // without null checks.
        this.chatView = (AudioRoomChatView) this.rootView.findViewById(R.id.chat_container);
        this.chatView.setRoomDialog(this);
        this.chatView.setRoomId(this.live.id);
        this.imageView = (SimpleDraweeView) this.rootView.findViewById(R.id.title_bg);

        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();
        int screenWidth = DensityUtils.getScreenWidth(this.getContext());
        // The title background height follows a 375:480 ratio of the screen width. Example: a
        // width of 1080 gives 1080 × 480 / 375 = 1382 px, and on size type 3 the 600 ratio gives
        // 1728 px.
        layoutParams.height = (screenWidth * 480) / 375;

        int titleBgId = R.drawable.zz;
        int titleBgId2 = R.drawable.zz;

        if (ChatterSizeUtils.getScreenSizeType(this.getContext()) == 3) {
            titleBgId = R.drawable.zz;
            titleBgId2 = R.drawable.zz;
            layoutParams.height = (DensityUtils.getScreenWidth(this.getContext()) * 600) / 375;
        }
        // Background choice: audiopal rooms get the second image. Audio clubs without a
        // background_img pick by club style and otherwise keep what is shown. Multi-4 video rooms
        // pick by screen size. All other rooms get the first image plus the endless fade
        // animation.
        if (this.live.sub_live_type != null && this.live.sub_live_type.equals("audiopal")) {
            this.imageView.setImageResource(titleBgId2);
        } else {
            if (this.live.isAudioClub()) {
                if (this.live.background_img == null) {
                    if (ClubWidgetHelper.hasDefaultStyle(this.live)){
                        this.imageView.setImageResource(titleBgId2);
                    }else if(ClubWidgetHelper.hasCustomStyle(this.live)){
                        this.imageView.setImageResource(R.drawable.zz);
                    }else {
                        this.imageView.setImageResource(titleBgId2);
                    }
                }
            }else if (this.live.isMulti4Video()) {
                if(ChatterSizeUtils.getScreenSizeType(this.getContext()) == 3){
                    this.imageView.setImageResource(R.drawable.multi_video_height_bg);
                }else {
                    this.imageView.setImageResource(R.drawable.multi_video_bg);
                }
            }else {
                this.imageView.setImageResource(titleBgId);
                // Starts the alternating fade loop between onEmptySlotClick and onClose2.
                Animation alphaAnim = onEmptySlotClick();
                this.imageView.setAnimation(alphaAnim);

            }

        }

        this.linkUsersView = (AudioRoomLinkUsersView) this.rootView.findViewById(R.id.link_users_view);
        this.linkUsersView.setLiveModel(this.live);
        this.linkUsersView.setOnChangeBtnClickListener(this);
        this.linkUsersView.setPrivateChatListener(this.chatView);
        ViewGroup.LayoutParams lupLayoutParams = this.linkUsersView.getLayoutParams();
        lupLayoutParams.height = this.linkUsersView.getViewHeight();
        // adjustLinkUsersLayout then recomputes the width and caps this height at the screen
        // height.
        adjustLinkUsersLayout(linkUsersView);
        this.coverView = (SimpleDraweeView) this.rootView.findViewById(R.id.pic_card_viewer);
        this.castPicDetailView = (CastPicDetailView) this.rootView.findViewById(R.id.detail_view);
        // Scene 0 for the creator fragment and 1 for other rooms. The cast-pic event handler uses
        // a similar 0/1 choice, based on whether the current user is the creator.
        if (this instanceof AudioCreateRoomFragment) {
            castPicDetailView.setFromScene(0);
        } else {
            castPicDetailView.setFromScene(1);
        }

        // usersView may be null here. When present, it gets its state, the room id and a fresh
        // user request.
        if (this.usersView != null) {
            this.usersView.setRoomUsersModel(this.usersViewState);
            if (this.live != null) this.usersView.setData(this.live.id);
            this.usersView.resetAndRequestUsers();
            this.usersView.setPrivateChatListener(this.chatView);
        }

        // RoomManager keeps the chat view as the global private-chat listener, and the link-users
        // and users views get it too.
        RoomManager.ins().privateChatListener = this.chatView;
        this.chatterView = (RoomChatterView) this.rootView.findViewById(R.id.room_chatter_view);
        this.chatterView.setOnClickListener(this);
        this.chatterView.setRoomChatterItemClickListener(this);
        this.chatterView.setInnerOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint({"ClickableViewAccessibility"})
            public boolean onTouch(View view, MotionEvent event) {
                // Touching the chat list closes the open chat input and
                // refreshes the hour list. Returning false lets the list still scroll.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (AudioRoomBaseFragment2.this.isChatShown) {
                        AudioRoomBaseFragment2.this.hideKeyboard(AudioRoomBaseFragment2.this.activity, AudioRoomBaseFragment2.this.roomContainer.getWindowToken());
                        AudioRoomBaseFragment2.this.hideChatView();
                        AudioRoomBaseFragment2.this.chatView.clearAtState();
                        AudioRoomBaseFragment2.this.isChatShown = false;
                    }
                    if (AudioRoomBaseFragment2.this.hourListView != null) {
                        AudioRoomBaseFragment2.this.hourListView.refresh();
                    }
                }
                return false;
            }
        });

        this.chatterView.setLiveModel(this.live);
        this.chatterView.setInnerFadingEdgeLength((int) AndroidUnit.DP.toPx(20.0F));
        if (this.live != null) RoomManager.ins().roomId = this.live.id;
        this.operView = (AudioRoomBaseOperView) this.rootView.findViewById(R.id.oper_container);
        this.operView.setOnOperBtnClickListener(this);
        this.goldCountView = (RoomGoldCountView) this.rootView.findViewById(R.id.gold_count_container);
        this.goldCountView.from = "live";
        // Installs the keyboard detector, which also builds the slide animations on a layout pass.
        this.roomContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.keyboardListener);
        wxShareView = rootView.findViewById(R.id.img_creator_wx_share);
        qqShareView = rootView.findViewById(R.id.img_creator_qq_share);
        inkeShareView = rootView.findViewById(R.id.img_creator_inke_share);
        wxShareView.setOnClickListener(this);
        qqShareView.setOnClickListener(this);
        inkeShareView.setOnClickListener(this);
        broadCastContainer = (BroadCastContainer) rootView.findViewById(R.id.broadcast_container_layout);
        // The share-tip presenter needs the oper bar, so it is wired only after operView is found.
        basePresenter.setOperView(operView);
        // The id label shows the creator's number only for sub type 1 rooms; other rooms hide it.
        // The early return on a missing creator ends initViews with everything else already set
        // up.
        TextView tvId = this.rootView.findViewById(R.id.tv_id);
        // this.live is dereferenced before the null check on the next line, so that check cannot
        // guard this call.
        if (tvId != null && this.live.getLiveRoomNewType().liveRoomSubType == 1) {
            if (this.live == null || this.live.creator == null || this.live.creator.id == 0) return;
            tvId.setText("星聊号 " + this.live.creator.id);

        } else {
            if (tvId != null) tvId.setVisibility(View.INVISIBLE);
        }

    }
  /**
   * Builds the 2 s fade-in, which starts after a 100 ms offset, for the title background. When it
   * ends with animRunning still false, it swaps in the fade-out from onClose2, which swaps back in
   * turn. Each cycle takes 2 × (2000 + 100) = 4200 ms.
   */
  private Animation onEmptySlotClick() {
        Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.test_alpha_fade_in);
        showAnim.setDuration(2000);
        showAnim.setStartOffset(100);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animRunning) {
                    imageView.clearAnimation();
                    Animation onClose = onClose2();
                    imageView.setAnimation(onClose);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showAnim.start();
        return showAnim;

    }

    /**
     * Mirror of onEmptySlotClick: a 2 s fade-out after 100 ms, then back to the fade-in while
     * animRunning stays false.
     */
    private Animation onClose2() {
        Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.test_alpha_fade_out);
        hideAnim.setDuration(2000);
        hideAnim.setStartOffset(100);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!animRunning) {
                    imageView.clearAnimation();
                    Animation onEmptySlotClick = onEmptySlotClick();
                    imageView.setAnimation(onEmptySlotClick);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        hideAnim.start();
        return hideAnim;
    }


    /**
     * Opens the chat input state. The user list slides up out of view, and the oper bar, gold
     * count, flipper and guard view hide. The chatter list is anchored above the chat container.
     * Nothing happens once the host finish view exists. slideOutAnim comes from
     * initSlideAnimations, which the keyboard listener calls on a layout pass.
     */
    protected void showChatView() {
        if (this.hostFinishView != null) {
            return;
        }
        this.usersView.setCanShowUserInfo(false);
        this.operView.setVisibility(View.GONE);
        this.chatView.setVisibility(View.VISIBLE);
        this.usersView.startAnimation(this.slideOutAnim);
        this.goldCountView.hide();
        if (this.flipper != null) {
            this.flipper.setVisibility(View.GONE);
        }

        this.guardView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.chatterView.getLayoutParams();
        // The chatter list sits above the chat input while it shows, and above the oper bar once
        // hidden.
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.chat_container);
        this.chatterView.setLayoutParams(layoutParams);
        this.chatterView.requestLayout();
        this.isChatShown = true;
        if (this.extraView != null) {
            this.extraView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reverse of showChatView: the user list slides back in and the chatter list is anchored above
     * the oper bar. It also posts CodeHolder(5) on EventBus. When a host finish view exists, only
     * its chat mask is hidden.
     */
    protected void hideChatView() {
        if(hostFinishView!=null){
            hostFinishView.hideChatMask();
            return;
        }
        this.chatView.setVisibility(View.GONE);
        this.usersView.setCanShowUserInfo(true);
        this.operView.setVisibility(View.VISIBLE);
        this.chatView.setVisibility(View.GONE);
        this.usersView.startAnimation(this.slideInAnim);
        this.goldCountView.show();
        if (this.flipper != null) {
            this.flipper.setVisibility(View.VISIBLE);
        }
        this.guardView.setVisibility(View.VISIBLE);
        EventBus.getDefault().post(new CodeHolder(5));
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) this.chatterView.getLayoutParams();
        p.addRule(RelativeLayout.ABOVE, R.id.oper_container);
        this.chatterView.setLayoutParams(p);
        this.isChatShown = false;
        if (this.extraView != null) {
            this.extraView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds four 200 ms translations that stay at their end position. The user list moves up by
     * its own height and back, and the oper bar moves down by its height and back. Heights are
     * read at call time, so before layout they are 0 and the moves cover no distance. The
     * user-list listeners switch visibility and pause or resume the make-friend view at the ends
     * of the motion.
     */
    protected void initSlideAnimations() {
        this.slideInAnim = new TranslateAnimation(0.0F, 0.0F, (float) (-this.usersView.getHeight()), 0.0F);
        this.slideInAnim.setDuration(200);
        this.slideInAnim.setFillAfter(true);
        this.slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                AudioRoomBaseFragment2.this.usersView.setVisibility(View.VISIBLE);
                AudioRoomBaseFragment2.this.watermarkView.setVisibility(View.VISIBLE);
                AudioRoomBaseFragment2.this.linkUsersView.resumeMakeFriendView();
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.slideOutAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) (-this.usersView.getHeight()));
        this.slideOutAnim.setDuration(200);
        this.slideOutAnim.setFillAfter(true);
        this.slideOutAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                AudioRoomBaseFragment2.this.linkUsersView.stopMakeFriendView();
            }

            public void onAnimationEnd(Animation animation) {
                AudioRoomBaseFragment2.this.usersView.setVisibility(View.GONE);
                AudioRoomBaseFragment2.this.watermarkView.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.bottomSlideInAnim = new TranslateAnimation(0.0F, 0.0F, (float) this.operView.getHeight(), 0.0F);
        this.bottomSlideInAnim.setDuration(200);
        this.bottomSlideInAnim.setFillAfter(true);
        this.bottomSlideOutAnim = new TranslateAnimation(0.0F, 0.0F, 0.0F, (float) this.operView.getHeight());
        this.bottomSlideOutAnim.setDuration(200);
        this.bottomSlideOutAnim.setFillAfter(true);

    }

    /**
     * Shows a tip through the share-tip presenter; skipped until onCreate has created it.
     */
    public void sendRoomMessage(String name, String content, int type) {
        if (basePresenter != null) {
            this.basePresenter.showTips(name, content, type);
        }
    }

    /**
     * Room id for share reporting, or an empty string when no live is bound.
     */
    private String onFinish2() {
        LiveModel live = getLive();
        return  live == null? "": live.id;
    }
    /**
     * Registers for EventBus, guarded so a second call does not register twice, and for the
     * dispatcher codes. 3016 leads to onRoomExit, 3015 carries JSON payloads, 3026 closes the
     * room, 2050 refreshes room info and 3014 shows the kick dialog.
     */
    @Override
    protected void onPreBind() {
        super.onPreBind();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        MessageDispatcher.getInstance().register(3016, this.endLiveListener);
        MessageDispatcher.getInstance().register(3015, this.jsonMessageListener);
        MessageDispatcher.getInstance().register(3026, this.roomClosedListener);


        MessageDispatcher.getInstance().register(2050, this.logoutListener);
        MessageDispatcher.getInstance().register(3014, this.kickListener);
    }

    /**
     * Counterpart of onPreBind: unregisters EventBus and every dispatcher code, and releases the
     * linkUsersView and usersView resources. onDestroy reaches it through onMicMuted.
     */
    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (linkUsersView != null) {
            linkUsersView.release();
        }

        MessageDispatcher.getInstance().unregister(3016, this.endLiveListener);
        if (usersView != null)  this.usersView.releaseResources();
        MessageDispatcher.getInstance().unregister(3015, this.jsonMessageListener);
        MessageDispatcher.getInstance().unregister(3026, this.roomClosedListener);
        MessageDispatcher.getInstance().unregister(2050, this.logoutListener);
        MessageDispatcher.getInstance().unregister(3014, this.kickListener);
    }

    /**
     * Catch-all EventBus handler. With event inheritance, events that have their own overload
     * below also reach this one. The type checks are separate ifs, so every event is tested
     * against each. Handled here: type-10 public messages with content, force-out and
     * session-expiry key values, the ADD_USER toggle, timed kick events and level-up notices.
     */
    public void onEventMainThread(Object holder) {
        if(holder == null){
            return;
        }

        if (holder instanceof PublicMessage){
            PublicMessage iPublisher = (PublicMessage) holder;
            // Dialogs opened here turn UserInfoDialogCache on while in the room, and
            // dismissDialogAndReset turns it off again, so the two calls come in pairs.
            if (!TextUtils.isEmpty(iPublisher.content) && 10 == iPublisher.type) {
                DialogHelper.createSingleTwoButton(this.getActivity(), iPublisher.content, new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dismissDialogAndReset(dialog);
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        dismissDialogAndReset(dialog);
                    }
                });
                if (RoomManager.ins().isInRoom) {
                    UserInfoDialogCache.getInstance().setEnabled(true);
                }
            }
        }
        if (holder instanceof KeyValue) {
            KeyValue keyValue = (KeyValue) holder;
            if ("SECRET_FORCE_OUT".equals(keyValue.key)) {
                showForceOutDialog(keyValue.value);
            }else if ("SESSION_EXPIRE".equals(keyValue.key)){
                logoutOnSessionExpire(keyValue.value);
            }
        }
        if(holder instanceof StringHolder){
            StringHolder value = (StringHolder)holder;
            // ADD_USER always makes the bar visible and then flips its slide state, so a second
            // event slides it back down.
            if(value.getValue().equals("ADD_USER")){
                shareLayout.setVisibility(View.VISIBLE);
                if(!isAddUserShown){
                    showShareLayout();
                }else {
                    hideShareLayout();
                }
            }
        }
        // A new KickPersonDialog is created for each timed event, with this fragment as its kick
        // listener.
        if(holder instanceof TimedEvent){
            TimedEvent timer = (TimedEvent) holder;
           KickPersonDialog kickPersonDialog = new KickPersonDialog(this.activity, false);
            kickPersonDialog.setKickInfo(timer.timestamp, timer.tag);
            kickPersonDialog.setKickPersonListener(this);
            kickPersonDialog.show();
        }

        if(holder instanceof RoomUserLevelUpdate){
            RoomUserLevelUpdate levelUpdate = (RoomUserLevelUpdate) holder;
            UserLevelRemindDialog userLevelRemindDialog = new UserLevelRemindDialog(activity);
            userLevelRemindDialog.showLevelUpdate(levelUpdate);
        }

    }



    /**
     * Closes a dialog opened from the room and turns UserInfoDialogCache back off, undoing the
     * setEnabled(true) made when the dialog was shown.
     */
    private static void dismissDialogAndReset(Dialog dialog) {
        dialog.cancel();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Reloads join privileges on gift-wall text events; admin role changes below trigger the same
     * reload.
     */
    public void onEventMainThread(GiftWallTextEvent event) {
        loadJoinPrivilege("join_room", this.live);

    }

    public void onEventMainThread(AdminRoleChangedEvent event) {
        loadJoinPrivilege("join_room", this.live);
    }

    /**
     * True only when the finish user view exists and is visible; broadcasts are dropped while it
     * is.
     */
    private boolean isFinishVisible(){
        if(finishUserView == null){
            return false;
        }
        return  finishUserView.getVisibility() == View.VISIBLE;
    }
    /**
     * Gift broadcasts go to the broadcast container unless the finish view covers the room.
     */
    public void onEventMainThread(SpineValueHolder event) {
        if(isFinishVisible()){
            IKLog.verbose("tkr","gift broadcast finishvisible");
            return;
        }

        if(broadCastContainer != null ){
         broadCastContainer.addGiftEvent(event);
        }

    }
    /**
     * Order 1 needs both a title and content. Its content becomes the new live name and is then
     * shown as the creator's notice. Order 2 is shown through the club presenter with the creator
     * id, or 0 when no creator is known. Other orders are ignored.
     */
    public void onEventMainThread(NoticeItem event) {
        if(event == null){
            return;
        }

        if(broadCastContainer == null){
            return;
        }
        if(isFinishVisible()){
            IKLog.verbose("tkr","live broadcast finishvisible");
            return;
        }

        switch (event.order) {
            case 1:
                if (!TextUtils.isEmpty(event.title) && !TextUtils.isEmpty(event.content)) {
                    updateLiveName(event.content);
                    broadCastContainer.addNoticeForCreator(event);
                }
                break;
            case 2:
                broadCastContainer.showWithClub(event, null, this.live.creator != null ? this.live.creator.id : 0,audioClubPresenter);

                break;
        }

    }
    /**
     * Opens the web page of a "task" push.
     */
    public void onEventMainThread(PushModel model) {
        if (model == null) return;
        if(!"task".equals(model.type)){
            return;
        }
        if(StringUtils.isEmpty(model.link)){
            return;
        }

        onResult(model.link);
    }


    /**
     * Shows the task web dialog for a link. It is skipped while the activity is finishing or the
     * dialog is already up, so a task push that arrives while one is open is dropped rather than
     * replacing it. The dialog is created on first use and then kept.
     */
    private void onResult(String link) {
        if (!getActivity().isFinishing()) {
            if (taskDialog == null) {
                taskDialog = new TaskWebDialog(getActivity());
            }
            if (taskDialog.isShowing()) {
                return;
            }
            if (TextUtils.isEmpty(link)) {
                return;
            }
            taskDialog.setWebKitParam(new WebKitParam(link));
            taskDialog.show();

        }
    }

    /**
     * Called from onDestroy so the dialog is closed with the fragment; the next task push builds a
     * new one.
     */
    private void dismissTaskDialog() {
        if (taskDialog != null) {
            taskDialog.dismiss();
            taskDialog = null;
        }
    }
    /**
     * Updates the live room title.
     */
    public void onEventMainThread(LabelHolder event){
        if(event == null){
            return;
        }
        updateLiveName(event.label);
    }

  /**
   * Ad task open/close events are ignored when the current user is the room creator. Status 1
   * copies the task fields into a TasksBean, clears any current ad through dismissAds, and opens a
   * LiveAdsDialog tagged TAG_COUNT_DWON. Any other status only clears.
   */
  public void onEventMainThread(CloseAndOpenWrapper closeAndOpenWrapper) {
        if (closeAndOpenWrapper == null) {
            return;
        }
        if (onLinkEnded()) {
            return;
        }
        CloseAndOpenEntity entity = closeAndOpenWrapper.closeAndOpenEntity;
        if (entity == null) {
            return;
        }
        if (entity.getStatus() == 1) {
            LiveAdsListEntity.TasksBean bean = new LiveAdsListEntity.TasksBean();
            CloseAndOpenEntity.DataBean data = entity.getData();
            bean.setTask_id(data.getTask_id());
            bean.setVideo_time(data.getVideo_time());
            bean.setSkip_url(data.getSkip_url());
            bean.setTask_title(data.getTask_title());
            bean.setVideo_url(data.getVideo_url());
            dismissAds();
            new LiveAdsDialog(getActivity(), R.style.center_dialog).showByTag("TAG_COUNT_DWON", bean);
        } else {
            dismissAds();
        }

    }

    /**
     * Empty here; a room can override it to close whatever ad it shows.
     */
    public void dismissAds(){

    }


    /**
     * Shows the red packet page named by desc, one dialog at a time. The dialog is built at once,
     * and shown either immediately (count 0) or after a random delay of 0 to count−1 ms. Example:
     * count 800 gives a delay between 0 and 799 ms. A non-zero count must be positive, since
     * Random.nextInt rejects non-positive bounds.
     */
    public void onEventMainThread(RedPacketInfo redpacket) {
        if(redpacket == null){
            return;
        }


        if (webDialog != null && webDialog.isShowing()) {
            return;
        }
        final WebKitDialogParam dialogParam = new WebKitDialogParam(redpacket.desc);
        dialogParam.setCanceledOnTouchOutside(true);
        dialogParam.setFullScreen(true);
        dialogParam.setGravity(Gravity.CENTER);
        dialogParam.setTitleCloseShow(false);

        webDialog = new InKeWebDialog(this.activity, dialogParam);

        // Clearing the field on dismiss lets the next red packet event pass the null and isShowing
        // check.
        webDialog.setOnDismissListener(dialog -> {
            webDialog = null;
        });
        // Every time the dialog shows, trackPopShow records it.
        webDialog.setOnShowListener(dialog -> trackPopShow(redpacket, dialog));

        if(redpacket.count == 0){
            webDialog.show();
        }else {
            int num = new Random().nextInt(redpacket.count);
            handler.postDelayed(showWebRunnable, num);
        }
    }

    /**
     * Each room type implements this.
     */
    public abstract void resetRoomLayout();

    /**
     * Reports the pop-up with the current live id, the creator id as text and the packet desc as
     * the id. Skipped when RoomManager has no current live with a creator.
     */
    private static void trackPopShow(RedPacketInfo redpacket, DialogInterface dialog) {
        RoomManager manager = RoomManager.ins();
        if (manager.currentLive == null || manager.currentLive.creator == null) return;
        final TrackLivePopView trackLivePopView = new TrackLivePopView();
        trackLivePopView.live_id = manager.currentLive.id;
        trackLivePopView.live_uid = String.valueOf(manager.currentLive.creator.id);
        trackLivePopView.id = redpacket.desc;
        RoomTracker.track(trackLivePopView);
    }

    /**
     * Opens the cast picture detail with scene 1 for viewers and 0 when the current user is the
     * room's creator.
     */
    public void onEventMainThread(CastPicCellHolder event){
        if(event == null){
            return;
        }
        int fromScene = !onLinkEnded() ? 1 : 0;
        DMGT.gotoCastPicDetail(activity,event.view, event.label,fromScene);
    }


    /**
     * Returns true only when both the creator and the current user from UserInfoService are known
     * and their ids match.
     */
    private boolean onLinkEnded() {

    UserModel user = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        if (creator != null && user != null) {
            return creator.id == user.id;
        }
        return false;
    }

    /**
     * Applies a new room name. It resets the title background by the same rules as initViews,
     * except that audio clubs keep theirs and no fade loop is restarted. It then stores the name
     * on the live model, passes it to the link-users view and notice icon, and republishes the
     * model to RoomManager. Ignored without a live or a name.
     */
    private void updateLiveName(String event) {
        if (this.live == null || event == null) {
            return;
        }

        int titleBgId = R.drawable.zz;
        int titleBgId2 = R.drawable.zz;

        if (ChatterSizeUtils.getScreenSizeType(this.getContext()) == 3) {
            titleBgId = R.drawable.zz;
            titleBgId2 = R.drawable.zz;
        }
        if (StringUtils.isEmpty(this.live.sub_live_type) || !this.live.sub_live_type.equals("audiopal")) {
            if (!this.live.isAudioClub()) {
                if (this.live.isMulti4Video()) {
                    if (ChatterSizeUtils.getScreenSizeType(this.getContext()) == 3) {
                        this.imageView.setImageResource(R.drawable.multi_video_height_bg);
                    } else {
                        this.imageView.setImageResource(R.drawable.multi_video_bg);
                    }
                } else {
                    this.imageView.setImageResource(titleBgId);
                }
            }
        } else {
            this.imageView.setImageResource(titleBgId2);
        }
        this.live.name = event;

        linkUsersView.setCreator(creator);
        linkUsersView.updateLiveName(event);

        if (this.noticeIconView != null) {
            this.noticeIconView.setLiveName(event);
        }
        RoomManager.ins().setCurrentLive(this.live);
    }

    /**
     * The dispatcher payload becomes the dialog text through String.valueOf, so a null payload
     * shows as "null".
     */
    private void onKickMessage(int what, int arg1, int arg2, Object payload) {
        showKickDialog(String.valueOf(payload));
    }

    /**
     * Non-cancellable notice showing the server message. Confirming, or waiting 5 s, dismisses it
     * and leaves through onCountChanged(8).
     */
    private void showForceOutDialog(String message) {
        InkeDialogOneButton button;
        button = InkeDialogOneButton.newInstance(this.getActivity());
        button.setContent(message);
        button.setCancelable(false);
        button.setCanceledOnTouchOutside(false);
        button.setOnConfirmListener(new InkeDialogOneButton.OnConfirmListener() {
            public void onConfirm(Dialog dialog) {
                dialog.dismiss();
                onCountChanged(8);
            }
        });
        button.show();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
        handler.postDelayed(() -> {
            dismissButtonAndLeave(button);
        }, 5000);

    }

    /**
     * dismiss can throw if the window is already gone, so the exception is swallowed and leaving
     * still goes ahead.
     */
    private void dismissButtonAndLeave(InkeDialogOneButton button) {
        if (button != null) {
            try {
                button.dismiss();
            } catch (Exception ignored) {

            }
        }
        onCountChanged(8);
    }

    /**
     * The single leaving path: the creator fragment stops its live with the given type, and any
     * other room clears animRunning and quits. Callers pass 6 from the kick dialog, 7 on room
     * closure, 8 from the force-out dialog and 9 from confirmLeaveRoom.
     */
    private void onCountChanged(int type) {
        if (this instanceof AudioCreateRoomFragment) {
            ((AudioCreateRoomFragment) this).stopLiveWithType(type);
        } else {
            this.animRunning = false;
            this.quitRoom();
        }

    }

    /**
     * Session expiry logs the user out through LoginService.
     */
    private void logoutOnSessionExpire(String message) {
        ServiceLocator.getInstance().getService(LoginService.class).logout();
    }

    /**
     * A ResumeEvent makes the room quit at once.
     */
    public void onEventMainThread(ResumeEvent holder) {
        quitRoom();
    }

    /**
     * Non-cancellable kick notice with a 5 s countdown on its button. Any running timer is
     * cancelled before the new one starts, and the dismiss listener stops it when the dialog
     * closes. Back (first press only), confirm and timer expiry all leave through
     * onCountChanged(6). Skipped when kicks are blocked or the host finish view exists.
     */
    private void showKickDialog(String message) {
        if (isKickBlocked) {
            return;
        }
        if(hostFinishView!=null){
            return;
        }
        InkeDialogOneButton button = InkeDialogOneButton.newInstance(this.getActivity());
        button.setContent(message);
        button.hideTitle();
        button.setCancelable(false);
        button.setCanceledOnTouchOutside(false);
        button.setRightBtnTextColor(this.getContext().getResources().getColor(R.color.inke_color_4));
        button.setOnKeyListener((dialog, keyCode, event) -> {
            return this.onKickKeyDown(dialog, keyCode, event);
        });
        button.setOnDismissListener((dialog) -> {
            this.cancelKickTimer(dialog);
        });
        // The first label uses 5, so the button shows a count before the timer's first tick.
        button.setBtnText(String.format(AppContext.getString(R.string.kick_out_confirm), new Object[]{5}));
        button.setOnConfirmListener((dialog) -> {
            this.onKickConfirm(dialog);
        });

        // show() is skipped for a finishing activity, but the countdown still starts and still
        // leaves when it expires.
        try {
            if (!this.getActivity().isFinishing()) {
                button.show();
            }
            if (this.kickTimer != null) {
                this.kickTimer.cancel();
            }

            this.kickTimer = new AudioRoomBaseFragment2.KickCountDownTimer(5000L, 1000L, button, this);
            this.kickTimer.start();
            if (RoomManager.ins().isInRoom) {
                UserInfoDialogCache.getInstance().setEnabled(true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Consumes only the first back press (repeat count 0). Key repeats return false, so the leave
     * runs once per press.
     */
    private boolean onKickKeyDown(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            dialog.dismiss();
            this.onCountChanged(6);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Dismiss listener: stops and drops the countdown so it cannot fire after the dialog is gone.
     */
    private void cancelKickTimer(DialogInterface dialog) {
        if (this.kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
    }

    /**
     * Confirm dismisses and leaves, then stops the countdown so onFinish cannot start a second
     * leave.
     */
    private void onKickConfirm(Dialog dialog) {
        dialog.dismiss();
        this.onCountChanged(6);
        if (this.kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
    }

    private void onRefreshRoom(int what, int arg1, int arg2, Object payload) {
        this.requestRoomInfo();
    }

    /**
     * Without a network, only onNetworkError runs. On 2G a toast warns, but the request continues.
     * Requests are limited to one per 3 s and skipped once RoomManager has room info. Example:
     * with the last fetch at 10 000 ms, a call at 12 000 ms is dropped (2 000 ≤ 3 000) and one at
     * 13 001 ms goes ahead. The timestamp is updated even when roominfoGetted blocks the request.
     */
    protected void requestRoomInfo() {
        if (Network.getNetworkMode() == Network.NetworkMode.NO_AVAILABLE_NETWORK) {
            onNetworkError();
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_live_net_2g));
        }
        // at most one room info request every 3 seconds
        if (-1L == this.lastFetchTime || System.currentTimeMillis() - this.lastFetchTime > 3000L) {
            this.lastFetchTime = System.currentTimeMillis();
            if (!RoomManager.ins().roominfoGetted) {
                if (this.roomInfoLoader == null) this.roomInfoLoader = new LiveInfoTask(this.liveResultCallback, this.handler);



                this.roomInfoLoader.execute(getRoomType());

            }

        }
    }

    /**
     * Reached through dispatcher code 3016.
     */
    public abstract void onRoomExit();

    private void onRoomClosed(int what, int arg1, int arg2, Object payload) {
        this.onCountChanged(7);
    }

    protected void onNetworkError() {
    }

    /**
     * Only JSONObject payloads are forwarded; all others are dropped.
     */
    private void onJsonMessageEvent(int what, int arg1, int arg2, Object payload) {
        if (payload instanceof JSONObject) {
            this.handleJsonMessage((JSONObject) payload);
        }
    }

    private void onEndLiveEvent(int what, int arg1, int arg2, Object payload) {
        this.onRoomExit();
    }

    /**
     * By default any JSON message re-runs onEnterRoom; a room can override this to inspect the
     * payload.
     */
    protected void handleJsonMessage(JSONObject json) {
        this.onEnterRoom();
    }

    /**
     * Releases what this class holds: the presenter, task dialog, record view and kick timer.
     * onMicMuted then undoes the onPreBind registrations, and an open gift wall gets
     * refreshGiftWall, as on a back press.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        this.basePresenter.release();
        dismissTaskDialog();
        if (this.recordView != null) {
            this.recordView.release();
        }

        if (this.kickTimer != null) {
            this.kickTimer.cancel();
            this.kickTimer = null;
        }
        this.onMicMuted();
        if (isGiftWallShowing()) {
            refreshGiftWall();
        }


    }


    /**
     * Runs the onAfterInit teardown.
     */
    private void onMicMuted() {
            onAfterInit();

    }

    @Override
    protected void showQuitDialog() {
        super.showQuitDialog();
    }

    /**
     * Uses the room id as the room type key, or an empty string without a live.
     */
    @Override
    protected String getRoomType() {
        return this.live != null ? this.live.id : "";
    }

    protected int getSlot() {
        return this.live != null ? this.live.slot : 0;
    }

    /**
     * Stores the model's slot in index; null models are ignored.
     */
    protected void updateSlot(LiveModel live) {
        if (live == null) {
            return;
        }

        this.index = live.slot;
    }



    /**
     * Each share button ignores fast repeat clicks, starts its share flow and slides the share bar
     * down.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_creator_wx_share) {
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            this.shareToWeChat();
            hideShareLayout();
        }else if(id == R.id.img_creator_qq_share){
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            this.shareToQQ();
            hideShareLayout();
        }else if(id == R.id.img_creator_inke_share){
            if (ClickUtils.isFastClick(view)) {
                return;
            }
            this.shareToInke();
            hideShareLayout();
        }
    }


    public boolean isAudioActive() {
        return isAudioStarted;
    }
    /**
     * Back handling in priority order: an open gift wall, then a sub room, then the host finish
     * view. The finish view may consume the press; otherwise the activity finishes. With no finish
     * view, the room is left only once checkSlideGuide passes, and the viewing time is reported in
     * whole seconds. Example: entering 95 400 ms earlier reports 95.
     */
    public void handleBackPress(){
        if (isGiftWallShowing()) {
            refreshGiftWall();
            return;
        }
        if (isSubRoomActive()) {
            onSubRoomHide();
            return;
        }
        if(hostFinishView != null){
            if (hostFinishView.handleBackPress()) {
                return;
            }
            if (getActivity() != null) {
                getActivity().finish();
                return;
            }
        }else {
            if (getActivity() != null) {
                if (checkSlideGuide()) {
                    if (this.live == null || this.live.creator == null) {
                        return;
                    }
                    if (startTime > 0) {
                        LiveTrackLogger.reportViewQuit(this.live.id, this.live.creator.id, (System.currentTimeMillis() - startTime) / 1000L, RoomManager.ins().from, this.live.token);
                    } else {
                        LiveTrackLogger.reportViewQuit(this.live.id, this.live.creator.id, 0L, RoomManager.ins().from, this.live.token);
                    }

                    quitRoom();
                }
            }
        }


    }

    /**
     * Shows the vertical-slide guide once, for a RoomActivity with sliding enabled and more than
     * two rooms to slide through. The first time it returns false, so that back press shows the
     * guide instead of leaving. The preference is stored at once, so later presses return true.
     * Flinging up in the guide posts EnabledFlag true, and flinging down posts false.
     */
    protected boolean checkSlideGuide() {
        boolean isGuideCompleted = true;
        if (getActivity() != null && getActivity() instanceof RoomActivity && isSlideEnabled
                && ((RoomActivity) getActivity()).getLiveModelsData() != null
                && ((RoomActivity) getActivity()).getLiveModelsData().size() > 2) {
            isGuideCompleted = PreferenceManager.getInstance().getBoolean("FIRST_IN_ROOM_UP_DOWN_SLIDE_GUIDE", false);
            if (!isGuideCompleted) {
                LiveSlideIntroAnimDialog.create(getActivity(),
                        new SlideVerticalAnimView(getContext()), true, true)
                        .showGuide2().setFlingCallback(new LiveSlideIntroAnimDialog.FlingCallback() {
                    @Override
                    public boolean onFlingUp(int x1, int y1, int x2, int y2, int x3, int x4) {
                        EventBus.getDefault().post(new EnabledFlag(true));
                        return true;
                   }

                    @Override
                    public boolean onFlingDown(int x1, int y1, int x2, int y2, int x3, int y3) {
                        EventBus.getDefault().post(new EnabledFlag(false));
                        return true;
                   }
               });
            PreferenceManager.getInstance().putBoolean("FIRST_IN_ROOM_UP_DOWN_SLIDE_GUIDE", true);
            PreferenceManager.getInstance().commit();
            }
       }
        return isGuideCompleted;
    }

    /**
     * Null messages are dropped; all others go to postMessage.
     */
    @Override
    public void onMessage(PublicMessage message) {
        if (message == null) {
            return;
        }
        this.postMessage(message);
    }

    /**
     * State 0 calls hideShareRed; every other value shows the share container.
     */
    protected void setOperState(int state) {
        switch (state) {
            case 0:
                if (this.operView != null) this.operView.hideShareRed();
                break;
            case 1:
                if (this.operView != null) this.operView.showShareContainer();
                break;
            default:
                if (this.operView != null) this.operView.showShareContainer();
        }

    }

    /**
     * When isSioConnected is false but the user is still in the room, the user list is fetched
     * again for the current room id.
     */
    @Override
    public void reconnectSioIfNeeded() {
        if (!RoomManager.ins().isSioConnected && RoomManager.ins().isInRoom) {
            if (!TextUtils.isEmpty(this.usersView.getRoomId())) {
                this.usersView.resetAndRequestUsers();
            }

        }
    }

    /**
     * Slides the share bar from its own height up to 0 over 100 ms. The flag turns repeat calls
     * into no-ops until hideShareLayout runs.
     */
    public void showShareLayout() {
        if(!isAddUserShown){
            isAddUserShown=true;
            AnimatorSet animUp = new AnimatorSet();
            animUp.play(ObjectAnimator.ofFloat(shareLayout,"translationY",new float[]{shareLayout.getHeight(),0f}));
            animUp.setInterpolator(new LinearInterpolator());
            animUp.setDuration(100).start();
        }
    }

    /**
     * Mirror of showShareLayout: slides the bar back down by its own height, only while it is
     * shown.
     */
    public void hideShareLayout() {
        if( isAddUserShown){
            isAddUserShown=false;
            AnimatorSet animDown = new AnimatorSet();
            animDown.play(ObjectAnimator.ofFloat(shareLayout,"translationY",new float[]{0f,shareLayout.getHeight()}));
            animDown.setInterpolator(new LinearInterpolator());
            animDown.setDuration(100).start();
        }
    }

    /**
     * Asks for confirmation before sharing. Cancel goes through dismissDialogAndReset and confirm
     * through copySecretToWeChat, and both turn UserInfoDialogCache off again.
     */
    public void shareToWeChat() {
        DialogHelper.createTwoButton(activity, AppContext.getString(R.string.inke_secretcode), AppContext.getString(R.string.inke_secret_share_dialog_content), "去微信分享", new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dismissDialogAndReset(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                copySecretToWeChat(dialog);
            }
        });
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }
    /**
     * checkWxStatus values 0 and -1 both show the not-installed toast. Any other status copies the
     * share text to the clipboard, opens the app and reports the share. If there is no text or no
     * clipboard, a failure toast shows instead. The dialog is dismissed in every case.
     */
    private void copySecretToWeChat(Dialog dialog) {
        String shareText =buildShareWeChat();
        int wxStatus = WXApiManager.getInstance(activity).checkWxStatus();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (wxStatus == 0) {
            ToastUtils.show( AppContext.getString(R.string.share_not_install_tip));
        } else if (wxStatus == -1) {
            ToastUtils.show( AppContext.getString(R.string.share_not_install_tip));
        } else {
            if (!TextUtils.isEmpty(shareText) && clipboard != null) {
                clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
                WXApiManager.getInstance(activity).openWxApp();
                ShareTrackReporter.reportShareAction(this.live.id, this.live.creator.id,AdminManager.getInstance().getAdminStatus(this.live), "weixin", "1", "live", "secret");
            } else {
                ToastUtils.show( AppContext.getString(R.string.share_failure));
            }
        }
        dialog.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    /**
     * Same confirmation flow as shareToWeChat, ending in copySecretToQQ.
     */
    public void shareToQQ() {
        DialogHelper.createTwoButton(activity, AppContext.getString(R.string.inke_secretcode), AppContext.getString(R.string.inke_secret_share_dialog_content), "去QQ分享", new InkeDialogTwoButton.ClickListener() {
            @Override
            public void onCancel(InkeDialogTwoButton dialog) {
                dismissDialogAndReset(dialog);
            }

            @Override
            public void onConfirm(InkeDialogTwoButton dialog) {
                copySecretToQQ(dialog);
            }
        });
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(true);
        }
    }
    /**
     * Uses the same share text as copySecretToWeChat. With text and a clipboard, it copies the
     * text and launches the app when the package is installed and has a launch intent. It toasts
     * when the package is not installed, and reports the share either way. Missing text or
     * clipboard gives the failure toast.
     */
    private void copySecretToQQ(Dialog dialog) {
        String shareText =buildShareWeChat();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        PackageManager localPackageManager = activity.getPackageManager();
        Intent startQQ = localPackageManager.getLaunchIntentForPackage("com.tencent.mobileqq");
        if (TextUtils.isEmpty(shareText) || clipboard == null) {
            ToastUtils.show(AppContext.getString(R.string.share_failure));
        } else {
            if (isPackageInstalled(activity, "com.tencent.mobileqq")) {
                if (startQQ != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, shareText));
                    ActivityLauncher.startActivity(activity, startQQ);
                }
            } else {
                ToastUtils.show(AppContext.getString(R.string.share_with_not_instal_qq));
            }
            ShareTrackReporter.reportShareAction(this.live.id, this.live.creator.id, AdminManager.getInstance().getAdminStatus(this.live), "qq", "1", "live", "secret");
        }
        dialog.dismiss();
        if (RoomManager.ins().isInRoom) {
            UserInfoDialogCache.getInstance().setEnabled(false);
        }
    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Opens the pk rank dialog for the logged-in uid.
     */
    public void shareToInke() {
        int userId = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        DMGT.showPkRankDialog(activity,userId);
    }
    /**
     * Builds the share text through ShareFacade from the creator's nick and id, the city, room
     * name, room id and pub_stat. Returns an empty string without a live and null without a
     * ShareFacade; callers treat both as failure through TextUtils.isEmpty. A missing creator
     * gives an empty nick and id.
     */
    public String buildShareWeChat() {
      if(this.live == null){
          return "";
      }
        UserModel creator = this.live.creator;
        String nick = "";
        String id = "";
        if (creator != null) {
            nick = creator.nick;
          id = String.valueOf(creator.id);
        }
      ShareFacade share = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (share == null) {
            return null;
        }
        return share.buildShareContent(nick, id, this.live.city, this.live.name, this.live.id,this.live.pub_stat);
    }
    /**
     * Checks for a package by name: a NameNotFoundException from getApplicationInfo means it is
     * absent. The GET_UNINSTALLED_PACKAGES flag also counts a package that was removed with its
     * data kept.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
    /**
     * Static nested timer that holds explicit references to its dialog and fragment instead of an
     * implicit outer reference.
     */
    private static class KickCountDownTimer extends CountDownTimer {

        private InkeDialogOneButton dialog;

        private AudioRoomBaseFragment2 fragment;

        KickCountDownTimer(long millis, long countDownInterval, InkeDialogOneButton dialog, AudioRoomBaseFragment2 fragment) {
            super(millis, countDownInterval);
            this.dialog = dialog;
            this.fragment = fragment;
        }

        /**
         * Shows whole seconds left, rounded down: the first tick, just under 5000 ms, shows 4, and
         * 1999 ms shows 1.
         */
        @Override
        public void onTick(long millisUntilFinished) {
            int time = (int) (millisUntilFinished / 1000);
            String text = String.format(AppContext.getString(R.string.kick_out_confirm), time);
            dialog.setBtnText(text);
        }

        /**
         * Expiry leaves like a confirm, then dismisses the dialog if it is still up, which also
         * runs cancelKickTimer through the dismiss listener.
         */
        @Override
        public void onFinish() {
            fragment.onCountChanged(6);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Leave confirmation goes through onCountChanged with type 9.
     */
    @Override
    public void confirmLeaveRoom() {
        onCountChanged(9);
    }

    protected void setSlideEnabled(boolean slideEnabled) {
        isSlideEnabled = slideEnabled;
    }

    @Override
    public void onStart(){
        super.onStart();
        ShareResultCenter.register(shareListener);
    }

    @Override
    public void onStop(){
        super.onStop();
        ShareResultCenter.unregister(shareListener);
    }
      /**
       * Handles a share result in three steps: generic handling, a report with the room id (empty
       * without a live), and a typed live share message, sent only when the platform resolves to a
       * scene id.
       */
      private void bindAudioList(ShareResult shareResult) {
        ShareResultHandler.handleShareResult(shareResult);
        AudioRoleHelper.reportShareResult(shareResult,onFinish2());
        String appId = AudioSceneResolver.resolveScene(shareResult.platform);
        if (null != appId) {
            RoomMessages.sendShareLiveTypedIfOk(appId, "live", shareResult);
        }

    }

    /**
     * Only for audio clubs. Picks android_bg on screen size type 3 and normal otherwise, and
     * resizes the title background to ChatterSizeUtils' background height. It loads the image from
     * the "common" resource cache. On a cache miss the image is downloaded first, named by the
     * URL's hash, and loaded on completion through handler. An empty URL keeps the current
     * background.
     */
    public void updateBackground(SocialBackground socialBackground) {
        IKLog.info("ronwei changeBackground set");
        if(imageView==null || socialBackground==null || this.live==null || !this.live.isAudioClub()){
            return;
        }

        String backgroundUrl;
              if (ChatterSizeUtils.getScreenSizeType(AppContext.getContext()) == 3) {
                backgroundUrl = socialBackground.android_bg;
              }else {
                backgroundUrl = socialBackground.normal;
        }
        if(TextUtils.isEmpty(backgroundUrl)){
            IKLog.info("ronwei changeBackground null");
            return;
        }

        ViewGroup.LayoutParams layoutParams = this.imageView.getLayoutParams();

        int videoHeight = ChatterSizeUtils.getBackgroundHeight(AppContext.getContext());
        layoutParams.height = videoHeight;
        final ResourceManager resourceManager = ResourceManager.getInstance();
        boolean isCached = resourceManager.isResourceCached("common",backgroundUrl);
        if (isCached) {
            String downloadPath = resourceManager.getResourcePath("common",backgroundUrl);
            IKLog.info("ronwei background exists:"+downloadPath);
            ImageLoader2.loadAnimatedImage(imageView, downloadPath, true);
        }else {

            resourceManager.startDownload(
                    ResourceDownloadBuilder.createFull(backgroundUrl, "common", 0, 3,
                            ResourceManager.getInstance().getCategoryDir("common"),
                            FileHashing.hashString(backgroundUrl), new DownloadListenerAdapter() {
                               @Override
                                public void onComplete(String sign, DLInfo info) {
                                 // The finished resource is looked up by the sign passed back, and
                                 // the view update is handed to handler.
                                 String downloadPath = resourceManager.getResourcePath("common",sign);
                                    IKLog.info("ronwei downloadBackground success:"+downloadPath);
                                    handler.post(()->{
                                        showBackground(downloadPath);
                                    });

                                }

                                private void showBackground(String downloadPath) {
                                   ImageLoader2.loadAnimatedImage(imageView, downloadPath, true);
                                }


                            }));
        }

    }
    /**
     * Reapplies the size rules on a configuration change before the view handles the change
     * itself.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(this.linkUsersView != null && this.linkUsersView instanceof AudioRoomLinkUsersView){
          adjustLinkUsersLayout(this.linkUsersView);
         this.linkUsersView.onConfigurationChanged(newConfig);
        }
  }

    /**
     * Long screens use the adapted width, others match the parent. Both cap the height at the
     * screen height and center the view horizontally. Example: a view height of 2400 on a
     * 2200-px-high screen gives 2200.
     */
    public void adjustLinkUsersLayout(AudioRoomLinkUsersView linkUsersView) {
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)linkUsersView.getLayoutParams();
      if(ScreenLayoutUtil.isLongScreen()){
            layoutParams.width = ScreenLayoutUtil.getAdaptedWidth();
            layoutParams.height =  Math.min(linkUsersView.getViewHeight(), AppContext.getScreenSize().getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
      }else {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = Math.min(linkUsersView.getViewHeight(),AppContext.getScreenSize().getHeight());
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            }
            linkUsersView.setLayoutParams(layoutParams);
        }


}
