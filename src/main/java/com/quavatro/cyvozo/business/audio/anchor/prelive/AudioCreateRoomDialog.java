/*
 * Drives the pre-live setup dialog for an audio room: room title, location display, share targets,
 * secret mode, activity selection and the start button. The constructor builds every view,
 * restores saved share choices and copies the passed LiveModel into the dialog's own model, which
 * enables the start button. Pressing start checks the selected activities, reports the start, then
 * either creates the room directly or queues the chosen share events. Each share result from
 * ShareResultCenter sends the next queued event through shareNext. Once the queue is empty, the
 * next onActivityResume calls createRoom, which hands a Bundle to the host activity and dismisses
 * the dialog.
 */
package com.quavatro.cyvozo.business.audio.anchor.prelive;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.PopupTip;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.audio.anchor.AudioCreateRoomActivity;
import com.quavatro.cyvozo.business.audio.share.AudioRoleHelper;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.widget.activity.RoutineActivityListView;
import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoutineActivitySelector;
import com.quavatro.cyvozo.business.room.popup.BeautySettingPopup;
import com.quavatro.cyvozo.business.room.presenter.CreateRoomPredictionPresenter;
import com.quavatro.cyvozo.business.room.helper.LocationReportHelper;
import com.quavatro.cyvozo.business.room.ui.dialog.AgreementDialog;
import com.quavatro.cyvozo.business.room.ui.dialog.AudioIntroListener;
import com.quavatro.cyvozo.business.room.camera.CameraHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.prelive.PreLiveModel;
import com.quavatro.cyvozo.prelive.PreLiveModelImpl;
import com.quavatro.cyvozo.prelive.PreviewTabButton;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rx.Subscription;

public class AudioCreateRoomDialog extends Dialog implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener, RoutineActivityListView.OnDataChangedListener, AudioIntroListener {

    private static final int contentTitleRes = R.string.scontent;
    private static final int typeTitleRes = R.string.stype;

    /**
     * Layout params of agreementNotice, fetched once by adjustBottomMargin and reused on later
     * keyboard changes.
     */
    private LinearLayout.LayoutParams agreementLayoutParams;
    /**
     * Unsubscribed and set to null in onDismiss if it is still active.
     */
    private Subscription subscription;
    private ReqAudioTypeIntoduceTitleModel audioTypeIntroduce;
    /**
     * Holds the first-live flags: isAudioFirstLive decides whether the agreement notice shows, and
     * it is cleared on start or on agreement confirm.
     */
    private PreLiveModel preLiveController = new PreLiveModelImpl();
    /**
     * FIFO queue of share event keys filled by startShareFlow; shareNext removes the head on each
     * call, so its size is the number of shares still to launch.
     */
    private ArrayList<String> pendingShareEvents = new ArrayList<>();
    /**
     * The five share flags are mirrored to preferences by their setters. shareNext clears only the
     * field and icon, so the saved choice survives for the next dialog.
     */
    private boolean sinaSelected = false;
    private boolean friendCircleSelected = false;
    private boolean wechatSelected = false;
    private boolean qqSelected = false;
    private boolean qqZoneSelected = false;
    /**
     * When true, startShareFlow skips all sharing and createRoom publishes with pub_stat 0.
     */
    private boolean secretSelected = false;
    /**
     * The one popup tip on screen; showTip dismisses it before showing another.
     */
    private PopupTip tipDialog = null;
    private LiveModel liveModel = new LiveModel();
    private int screenWidth = 0;
    private String initialTopic = "";
    /**
     * Whether the location service is enabled, refreshed by initLocation and refreshLocation. The
     * location flag is 1 only when this and locationSwitchOn are both true.
     */
    private boolean locationAvailable = true;
    /**
     * The user's own location toggle, set by onLocationClick, independent of whether the service
     * is enabled.
     */
    private boolean locationSwitchOn = true;
    /**
     * Tracks the last keyboard state seen by onGlobalLayout2, so margins and list visibility
     * change only on a transition rather than on every layout pass.
     */
    private boolean keyboardVisible = false;
    /**
     * Set by onDataChanged. When the keyboard closes, the activity list reappears only if this is
     * true and secret mode is off.
     */
    private boolean hasActivityItems = false;
    private BeautySettingPopup roomPopup = null;
    /**
     * 0 for single mode, 1 for multiplayer; togglePalMode flips it, showAudioRule picks the rule
     * text by it, and createRoom marks the room audiopal when it is 1.
     */
    private int audioPalMode = 0;
    /**
     * Lets onActivityResume skip the keyboard and layout reset on its first call.
     */
    private boolean firstShow = true;
    /**
     * Runs the activity selection check before starting; its listener result decides between
     * startLive and an error toast.
     */
    private RoutineActivitySelector roomStarter = new RoutineActivitySelector();
    private AudioCreateRoomActivity activity;
    private CreateRoomPredictionPresenter presenter;
    private RoutineActivityListView actionDisplay;
    private PreviewTabButton previewTabButton;
    private View rootView;
    private ImageView titleBgView;
    private TextView oneButton;
    private TextView multiplayerButton;
    private EditText roomNameEdit;
    private View topicPosition;
    private TextView switchPositionText;
    private ImageView positionImage;
    private SimpleDraweeView sinaShareImage;
    private SimpleDraweeView friendCircleImage;
    private SimpleDraweeView wechatImage;
    private SimpleDraweeView qqImage;
    private SimpleDraweeView qqZoneImage;
    private ImageView closeButton;
    private ImageView ruleButton;
    private ImageView secretImage;
    private LinearLayout secretSelectLayout;
    private TextView secretText;
    private String sourcePage;
    private LinearLayout agreementNotice;
    private TextView agreementText;
    private LinearLayout cameraSwitch;
    private View startLiveBtnContainer;
    private View sharePlatContainer;
    private View titleBar;
    private Button startLiveButton;

    /**
     * Order matters here: the content view must be set before any findViewById, and the start
     * button is disabled before copyLiveModel re-enables it. The liveauth check near the end reads
     * this.liveModel, so it must run after the copy.
     */
    @SuppressLint("SetTextI18n")
    public AudioCreateRoomDialog(AudioCreateRoomActivity activity, VideoManager manager, String topic, LiveModel liveModel, String sourcePage) {
        super(activity, R.style.input_dialog_createroom);
        shareListener = info -> onShareCallback(info);
        this.activity = activity;
        this.initialTopic = topic;
        this.sourcePage = sourcePage;
        DisplayMetrics dm = new DisplayMetrics();
        this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Back presses do not use the default cancel, because onBackPressed routes to closeDialog,
        // which also finishes the activity.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.audio_create_room);
        this.rootView = findViewById(R.id.root);
        this.rootView.setOnTouchListener(this);

        // Registers the global layout listener that detects the soft keyboard from the root view's
        // visible frame.
        addLayoutListener(rootView);

        titleBgView = (ImageView) findViewById(R.id.title_bg);
        ViewGroup.LayoutParams lp = titleBgView.getLayoutParams();
        // Scales the title background height to the screen width in a 480:375 ratio, e.g. a 1080
        // px wide screen gives 1080*480/375 = 1382 px after integer division.
        lp.height = DensityUtils.getScreenWidth(getContext()) * 480 / 375;

        multiplayerButton = (TextView) this.findViewById(R.id.tv_live_multiplayer);
        multiplayerButton.setOnClickListener(this);
        oneButton = (TextView) this.findViewById(R.id.tv_live_one);
        oneButton.setOnClickListener(this);
        oneButton.setSelected(true);

        ruleButton = (ImageView) this.findViewById(R.id.audio_rule);
        ruleButton.setOnClickListener(this);

        closeButton = (ImageView) this.findViewById(R.id.img_close);
        closeButton.setOnClickListener(this);

        previewTabButton = findViewById(R.id.preview_tab_button);
        previewTabButton.selectAudioTab();
        // Tapping the preview tab closes this dialog and finishes the activity.
        previewTabButton.setAction(this::closeDialog);

        preloadPortrait();

        roomNameEdit = findViewById(R.id.edit_roomname);
        roomNameEdit.setOnClickListener(this);
        // An empty or null topic leaves the field as given with the cursor at 0. Otherwise the
        // topic is wrapped in '#' marks, so "a\nb" becomes "#a b#", and getRoomType then reports
        // type 2.
        if (TextUtils.isEmpty(initialTopic)) {
            roomNameEdit.setText(initialTopic);
            roomNameEdit.setSelection(0);
        } else {
            if (initialTopic.contains("\n")) {
                String singleLineTopic = replaceNewlines(initialTopic);
                roomNameEdit.setText("#" + singleLineTopic + "#");
            } else {
                roomNameEdit.setText("#" + initialTopic + "#");
            }
        }
        topicPosition = findViewById(R.id.topic_position);
        topicPosition.setOnClickListener(this);
        switchPositionText = findViewById(R.id.switch_position);
        positionImage = findViewById(R.id.img_position);

        initLocation();

        sinaShareImage = (SimpleDraweeView) this.findViewById(R.id.img_sinaweibo);
        ImageLoader2.loadResource(sinaShareImage, R.drawable.img_createroom_share_sina);
        sinaShareImage.setOnClickListener(this);
        friendCircleImage = (SimpleDraweeView) this.findViewById(R.id.img_friendcircle);
        ImageLoader2.loadResource(friendCircleImage, R.drawable.img_createroom_share_friendcircle);
        friendCircleImage.setOnClickListener(this);
        wechatImage = (SimpleDraweeView) this.findViewById(R.id.img_wechat);
        ImageLoader2.loadResource(wechatImage, R.drawable.img_createroom_share_wechat);
        wechatImage.setOnClickListener(this);
        qqImage = (SimpleDraweeView) this.findViewById(R.id.img_qq);
        ImageLoader2.loadResource(qqImage, R.drawable.img_createroom_share_qq);
        qqImage.setOnClickListener(this);
        qqZoneImage = (SimpleDraweeView) this.findViewById(R.id.img_qqzone);
        ImageLoader2.loadResource(qqZoneImage, R.drawable.img_createroom_share_qqzone);
        qqZoneImage.setOnClickListener(this);
        secretImage = findViewById(R.id.img_secret);
        secretSelectLayout = findViewById(R.id.secret_select);
        secretText = findViewById(R.id.text_secret);
        secretSelectLayout.setOnClickListener(this);
        agreementNotice = findViewById(R.id.agreement_notice);
        agreementText = findViewById(R.id.text_agreement);
        cameraSwitch = findViewById(R.id.camera_switch);
        cameraSwitch.setOnClickListener(this);
        // Hides the camera switch on devices reporting at most one camera.
        if (Camera.getNumberOfCameras() <= 1) {
            cameraSwitch.setVisibility(View.GONE);
        }
        startLiveBtnContainer = findViewById(R.id.start_live_btn_container);
        sharePlatContainer = findViewById(R.id.share_plat_container);
        titleBar = findViewById(R.id.titlebar);
        startLiveButton = (Button) this.findViewById(R.id.btn_start_live);
        startLiveButton.setOnClickListener(this);
        // Stays disabled until copyLiveModel below enables it.
        disableStartButton();

        // Falls back to the sina login type when the login service returns no model. Each of the
        // three known types restores saved share choices except on the very first room creation,
        // then records that the first creation has happened. Any other type neither restores nor
        // records.
        String loginType = "login_type_sina";
        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
        LoginTypeModel loginTypeModel = service.getLoginType();
        if (loginTypeModel != null) {
            loginType = loginTypeModel.login_type;
        }
        if ("login_type_sina".equals(loginType)) {
            if (!isFirstCreateRoom()) {
                restoreShareSelections();
            }
            markFirstCreateRoomDone();
        } else if ("login_type_wx".equals(loginType)) {
            if (!isFirstCreateRoom()) {
                restoreShareSelections();
            }
            markFirstCreateRoomDone();
        } else if ("login_type_qq".equals(loginType)) {
            if (!isFirstCreateRoom()) {
                restoreShareSelections();
            }
            markFirstCreateRoomDone();
        }

        // The agreement text is clickable only while the audio first-live flag is set, and that
        // flag is cleared by confirming the agreement or by startLive.
        if (preLiveController.isAudioFirstLive()) {
            agreementNotice.setVisibility(View.VISIBLE);
            agreementText.setOnClickListener(this);
        } else {
            agreementNotice.setVisibility(View.GONE);
            agreementText.setClickable(false);
        }
        // Must be balanced by releaseResources, which runs from dismiss, cancel and
        // onDetachedFromWindow.
        registerShareListener();
        // Copies into the dialog's own LiveModel so later edits such as name, city and creator do
        // not write into the caller's object.
        copyLiveModel(liveModel);

        presenter = new CreateRoomPredictionPresenter(this);
        // The presenter reports back through onAudioIntroduce, which stores the rule texts used by
        // showAudioRule.
        presenter.loadAudioTypeIntro();
        actionDisplay = (RoutineActivityListView) findViewById(R.id.action_display);
        actionDisplay.setDataListener(this);
        actionDisplay.setContext(this.activity);
        actionDisplay.setInternalViewBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), (float) 6.0), Color.parseColor("#33000000")));
        // Results come back through onDataChanged, which shows or hides the list by whether it has
        // items.
        actionDisplay.loadType(10);

        // Multiplayer is offered only when the live auth model grants pal_8; otherwise single mode
        // (0) is forced.
        if (this.liveModel.getLiveauthModel() != null && this.liveModel.getLiveauthModel().pal_8) {
            multiplayerButton.setVisibility(View.VISIBLE);
        } else {
            this.audioPalMode = 0;
        }
        hideUnusedViews();
    }

    /**
     * Runs last in the constructor, so the type label, rule button and both mode buttons end up
     * hidden even after the pal_8 check above made the multiplayer button visible.
     */
    private void hideUnusedViews() {
        findViewById(R.id.tv_live_type).setVisibility(View.GONE);
        findViewById(R.id.audio_rule).setVisibility(View.GONE);
        findViewById(R.id.tv_live_one).setVisibility(View.GONE);
        findViewById(R.id.tv_live_multiplayer).setVisibility(View.GONE);
        findViewById(R.id.tv_live_multiplayer).setVisibility(View.GONE);
    }

    /**
     * Copies only the listed fields, so name, creator, city, pub_stat and sub_live_type start
     * unset and are filled in later by createRoom and shareNext. It then enables the start button.
     */
    private void copyLiveModel(LiveModel src) {
        this.liveModel.id = src.id;
        this.liveModel.share_addr = src.share_addr;
        this.liveModel.stream_addr = src.stream_addr;
        this.liveModel.publish_addr = src.publish_addr;
        this.liveModel.optimal = src.optimal;
        this.liveModel.slot = src.slot;
        this.liveModel.room_id = src.room_id;
        this.liveModel.link = src.link;
        this.liveModel.ptype = src.ptype;
        this.liveModel.landscape = src.landscape;
        this.liveModel.link_info = src.link_info;
        this.liveModel.liveauth = src.liveauth;
        enableStartButton();
    }

    /**
     * Passes showTips as false, so restoring the saved choices updates the flags and icons without
     * popping any tip. Each setter also writes its value straight back to preferences.
     */
    private void restoreShareSelections() {
        this.sinaSelected = PreferenceManager.getInstance().getBoolean("sinaweibo_selected", false);
        this.setSinaSelected(this.sinaSelected, false);
        this.wechatSelected = PreferenceManager.getInstance().getBoolean("wechat_selected", false);
        this.setWechatSelected(this.wechatSelected, false);
        this.friendCircleSelected = PreferenceManager.getInstance().getBoolean("friendcircle_selected", false);
        this.setFriendCircleSelected(this.friendCircleSelected, false);
        this.qqSelected = PreferenceManager.getInstance().getBoolean("qq_selected", false);
        this.setQqSelected(this.qqSelected, false);
        this.qqZoneSelected = PreferenceManager.getInstance().getBoolean("qqzone_selected", false);
        this.setQqZoneSelected(this.qqZoneSelected, false);
    }

    /**
     * Defaults to true when the key was never written, so a fresh install counts as the first
     * creation.
     */
    private boolean isFirstCreateRoom() {
        return PreferenceManager.getInstance().getBoolean("first_create_room", true);
    }

    /**
     * Uses the asynchronous apply, so the write is not guaranteed on disk when this returns.
     */
    private void markFirstCreateRoomDone() {
        PreferenceManager.getInstance().putBoolean("first_create_room", false);
        PreferenceManager.getInstance().apply();
    }

    /**
     * Invoked for every share result delivered to the registered observer. It handles the result,
     * launches the next queued share, then reports the result against the live id.
     */
    private void onShareCallback(ShareResult info) {
        ShareResultHandler.handleShareResult(info);
        this.shareNext();
        recordShare(info);
    }

    /**
     * Created in the constructor as a lambda bound to this dialog, so the same instance is used
     * for both register and unregister.
     */
    private final ShareResultObserver shareListener;

    private void registerShareListener() {
        ShareResultCenter.register(this.shareListener);
    }

    private void unregisterShareListener() {
        ShareResultCenter.unregister(this.shareListener);
    }

    /**
     * dismiss, cancel and onDetachedFromWindow each unregister the share observer, so one close
     * can trigger the unregister call more than once.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        this.releaseResources();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.releaseResources();
    }

    @Override
    public void cancel() {
        super.cancel();
        this.releaseResources();
    }

    /**
     * Only the share observer is released here; location and subscription cleanup live in
     * onDismiss.
     */
    private void releaseResources() {
        this.unregisterShareListener();
    }

    /**
     * Overrides the default cancel so that back also finishes the host activity.
     */
    @Override
    public void onBackPressed() {
        this.closeDialog();
    }

    /**
     * Sina is the only target that shows a tip for both turning on and turning off. The other four
     * setters show a tip only when turning on with showTips set.
     */
    private void setSinaSelected(boolean isSelected, boolean showTips) {
        this.sinaSelected = isSelected;
        PreferenceManager.getInstance().putBoolean("sinaweibo_selected", this.sinaSelected);
        PreferenceManager.getInstance().apply();
        this.sinaShareImage.setSelected(isSelected);
        if (showTips) {
            showTip(this.sinaShareImage, AppContext.getString(isSelected ? R.string.live_shareto_sina_open : R.string.live_shareto_sina_close));
        }
    }

    /**
     * Dismisses any current tip before anchoring the new one to the given view, so quick
     * successive clicks replace the tip instead of stacking.
     */
    private void showTip(View view, String text) {
        AppUtils2.dismissPopup(this.tipDialog);
        this.tipDialog = DialogHelper.showPopupTip(this.activity, view, text, true, PopupTip.DEFAULT_STYLE);
    }

    /**
     * The setters for friend circle, QQ, QQ zone and wechat share this pattern: store the field,
     * persist it under its own key, update the icon's selected state, and show a tip only when
     * enabling with showTips.
     */
    private void setFriendCircleSelected(boolean isSelected, boolean showTips) {
        this.friendCircleSelected = isSelected;
        PreferenceManager.getInstance().putBoolean("friendcircle_selected", this.friendCircleSelected);
        PreferenceManager.getInstance().apply();
        this.friendCircleImage.setSelected(isSelected);
        if (showTips && isSelected)
            this.showTip(this.friendCircleImage, AppContext.getString(R.string.live_shareto_wx_when_start));
    }

    private void setQqSelected(boolean isSelected, boolean showTips) {
        this.qqSelected = isSelected;
        PreferenceManager.getInstance().putBoolean("qq_selected", this.qqSelected);
        PreferenceManager.getInstance().apply();
        this.qqImage.setSelected(isSelected);
        if (showTips && isSelected)
            this.showTip(this.qqImage, AppContext.getString(R.string.live_shareto_qq_open));
    }

    private void setQqZoneSelected(boolean isSelected, boolean showTips) {
        this.qqZoneSelected = isSelected;
        PreferenceManager.getInstance().putBoolean("qqzone_selected", this.qqZoneSelected);
        PreferenceManager.getInstance().apply();
        this.qqZoneImage.setSelected(isSelected);
        if (showTips && isSelected)
            this.showTip(this.qqZoneImage, AppContext.getString(R.string.live_shareto_qqzone_open));
    }

    private void setWechatSelected(boolean isSelected, boolean showTips) {
        this.wechatSelected = isSelected;
        PreferenceManager.getInstance().putBoolean("wechat_selected", this.wechatSelected);
        PreferenceManager.getInstance().apply();
        this.wechatImage.setSelected(isSelected);
        if (isSelected && showTips)
            this.showTip(this.wechatImage, AppContext.getString(R.string.live_shareto_weixin_when_start));
    }

    /**
     * Shows the preparing text until copyLiveModel enables the button.
     */
    private void disableStartButton() {
        this.startLiveButton.setEnabled(false);
        this.startLiveButton.setText(AppContext.getString(R.string.live_preparing));
    }

    private void enableStartButton() {
        this.startLiveButton.setEnabled(true);
        this.startLiveButton.setText(AppContext.getString(R.string.live_audio_start));
    }

    /**
     * An empty title falls back to the current user's nickname plus a fixed suffix. With no
     * logged-in user the nickname part is "", leaving the suffix alone.
     */
    private String getRoomName() {
        if (TextUtils.isEmpty(this.roomNameEdit.getText().toString())) {
            return this.getNickName() + "的电台";
        } else {
            return this.roomNameEdit.getText().toString();
        }
    }

    /**
     * Dismisses first, and only when that is allowed, then always finishes the host activity even
     * if the dismiss was skipped.
     */
    public void closeDialog() {
        this.dismissIfShowing();
        this.activity.finish();
    }

    /**
     * Dispatches every click by view id.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_close) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
            // The close path reports with 1 in the seventh argument, where startLive reports 0 for
            // the same event.
            LiveTrackLogger.reportLiveStart(this.liveModel.id, this.sourcePage, this.getRoomType(), this.getLocationFlag(), this.getShareFlag(), this.getSecretFlag(), 1, "radio", this.getActionUrl2());
            this.closeDialog();
        } else if (view.getId() == R.id.img_sinaweibo) {
            this.setSinaSelected(!this.sinaSelected, true);
        } else if (view.getId() == R.id.img_friendcircle) {
            // Friend circle, wechat, QQ and QQ zone behave as one exclusive group: turning one on
            // clears the other three without tips. Turning one off changes nothing else. Sina
            // stays independent of this group.
            this.setFriendCircleSelected(!this.friendCircleSelected, true);
            if (this.friendCircleSelected) {
                this.setWechatSelected(false, false);
            }
            if (this.friendCircleSelected) {
                this.setQqZoneSelected(false, false);
                this.setQqSelected(false, false);
            }
        } else if (view.getId() == R.id.img_wechat) {
            this.setWechatSelected(!this.wechatSelected, true);
            if (this.wechatSelected) {
                this.setFriendCircleSelected(false, false);
            }
            if (this.wechatSelected) {
                this.setQqZoneSelected(false, false);
                this.setQqSelected(false, false);
            }
        } else if (view.getId() == R.id.img_qq) {
            // Example: with wechat on, tapping QQ turns QQ on, then clears QQ zone, wechat and
            // friend circle, each also persisted as false.
            this.setQqSelected(!this.qqSelected, true);
            if (this.qqSelected) {
                this.setQqZoneSelected(false, false);
            }
            if (this.qqSelected) {
                this.setWechatSelected(false, false);
                this.setFriendCircleSelected(false, false);
            }
        } else if (view.getId() == R.id.img_qqzone) {
            this.setQqZoneSelected(!this.qqZoneSelected, true);
            if (this.qqZoneSelected) {
                this.setQqSelected(false, false);
            }
            if (this.qqZoneSelected) {
                this.setWechatSelected(false, false);
                this.setFriendCircleSelected(false, false);
            }
        } else if (view.getId() == R.id.secret_select) {
            // Only when turning secret mode on, a one-time explanation dialog is shown, guarded by
            // the PRE_LIVE_FIRST_SECRET preference.
            if (this.secretSelected == false) {
                if (PreferenceManager.getInstance().getBoolean("PRE_LIVE_FIRST_SECRET", true)) {
                    String title = AppContext.getString(R.string.tip);
                    String content = AppContext.getString(R.string.start_live_secret_tip);
                    DialogHelper.showOneButtonWithTitle(this.getContext(), title, content, AppContext.getString(R.string.i_know), dialog -> dialog.dismiss());
                    // Written with a synchronous commit, so the tip is not shown again even if the
                    // process dies right after.
                    PreferenceManager.getInstance().putBoolean("PRE_LIVE_FIRST_SECRET", false);
                    PreferenceManager.getInstance().commit();
                }
            }

            // The toggle happens whether or not the tip was shown; setSecretMode then clears every
            // share choice when turning on.
            this.secretSelected = !this.secretSelected;
            this.setSecretMode(this.secretSelected);
        } else if (view.getId() == R.id.btn_start_live) {
            this.onStartLiveClick();
        } else if (view.getId() == R.id.topic_position) {
            this.onLocationClick();
        } else if (view.getId() == R.id.text_agreement) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
            // Rejects repeat taps within 1000 ms, using the view as the click source.
            if (ClickUtils.isFastClick(1000L, view)) {
                return;
            }

            ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
            if (shareFacade == null) {
                return;
            }
            // Fetches the tip for the start_broadcast key from the share facade and shows it in
            // the agreement dialog.
            this.showAgreement(shareFacade.pickTips("start_broadcast", AudioCreateRoomDialog.contentTitleRes, AudioCreateRoomDialog.typeTitleRes).getContent(), this.sourcePage);
        } else if (view.getId() == R.id.edit_roomname) {
            // When the title field is empty, tapping it dispatches a synthetic key-down event
            // built from literal codes into the field.
            if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
                KeyEvent backspaceDown = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
                roomNameEdit.dispatchKeyEvent(backspaceDown);

            }
        } else if (view.getId() == R.id.tv_live_one || view.getId() == R.id.tv_live_multiplayer) {
            this.togglePalMode();
        } else if (view.getId() == R.id.audio_rule) {
            this.showAudioRule();
        }
    }

    /**
     * Entry point of the start button. No room is created here; the activity check result decides
     * what happens next.
     */
    private void onStartLiveClick() {
        List<ActivityDataModel.ActivityItemData> activitys = this.actionDisplay.getSelectedItems();
        // Blocks start with a toast when the activity list is on screen but nothing in it is
        // selected. A hidden list allows starting with no activities.
        if (activitys.isEmpty() && this.actionDisplay.getVisibility() == View.VISIBLE) {
            ToastUtils.show("至少选择一个活动哦～");
            return;
        }

        // Replaces any earlier listener, so only the latest click's check result triggers
        // startLive.
        this.roomStarter.setListener((isSuccessful, message) -> this.onRoomCheckResult(isSuccessful, message));
        this.roomStarter.selectRoutineActivities(activitys, "start_live_page", this.liveModel.id);
    }

    /**
     * On failure, the selector's message is shown as a toast and the dialog stays open for another
     * try.
     */
    private void onRoomCheckResult(boolean success, String error) {
        if (success) {
            this.startLive();
        } else {
            ToastUtils.show(error);
        }

    }

    /**
     * Order here: hide the keyboard, adjust window flags, report, begin sharing or room creation,
     * clear the first-live flag, then remember the hall tab position.
     */
    private void startLive() {
        KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
        // Window flags are applied only when CameraHelper reports the sensor as locked for this
        // activity.
        if (CameraHelper.isSensorLocked(activity)) {
            CameraHelper.applyWindowFlags(this.getWindow());
        }
        LiveTrackLogger.reportLiveStart(this.liveModel.id, this.sourcePage, this.getRoomType(), this.getLocationFlag(), this.getShareFlag(), this.getSecretFlag(), 0, "radio", this.getActionUrl2());
        this.startShareFlow();
        this.preLiveController.clearAudioFirstLive();
        // Stores the hall's current position in a PreferenceStore keyed by the hall's tab key with
        // -1 as default.
        PreferenceStore.of(ServiceLocator.getInstance().getService(HallStatus.class).getTabKey(), -1).set(ServiceLocator.getInstance().getService(HallStatus.class).getPosition());
    }

    /**
     * PopupWindow dismiss callback. It puts back the views a popup may have hidden, drops any live
     * subscription, and stops the location request made under this class's simple name.
     */
    @Override
    public void onDismiss() {
        this.restoreViews();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        // Uses the same tag as requestLocation, so only this dialog's request is stopped.
        LocationManager.getInstance().stopLocation(AudioCreateRoomDialog.class.getSimpleName());
    }

    /**
     * Resets the activity list each time the dialog stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (actionDisplay != null) {
            actionDisplay.reset2();
        }
    }

    /**
     * Does nothing unless the live auth model grants pal_8. Otherwise it alternates audioPalMode
     * between 0 and 1 and keeps the two mode buttons' selected states opposite.
     */
    private void togglePalMode() {
        if (this.liveModel.getLiveauthModel() != null && this.liveModel.getLiveauthModel().pal_8) {
            if (this.audioPalMode == 0) {
                this.audioPalMode = 1;
                this.multiplayerButton.setSelected(true);
                this.oneButton.setSelected(false);
            } else {
                this.multiplayerButton.setSelected(false);
                this.oneButton.setSelected(true);
                this.audioPalMode = 0;
            }
        }
    }

    /**
     * Shows nothing until onAudioIntroduce has supplied the model. It takes the first announce
     * item whose type ends with "audio" in single mode or "audio_9" in multiplayer mode, and shows
     * no dialog when none matches.
     */
    private void showAudioRule() {
        if (audioTypeIntroduce != null) {
            ReqAudioTypeIntoduceTitleModel.Item rule = null;
            SwitchModeDialog dialog = null;
            // "audio_9" does not end with "audio", so the two searches never pick the same item.
            if (audioPalMode == 0) {
                for (ReqAudioTypeIntoduceTitleModel.Item item : audioTypeIntroduce.announce) {
                    if (item.type.endsWith("audio")) {
                        rule = item;
                        break;
                    }
                }
                if (rule != null) {
                    dialog = new SwitchModeDialog(activity, rule.title, rule.content);
                }
            } else {
                for (ReqAudioTypeIntoduceTitleModel.Item item : audioTypeIntroduce.announce) {
                    if (item.type.endsWith("audio_9")) {
                        rule = item;
                        break;
                    }
                }
                if (rule != null) {
                    dialog = new SwitchModeDialog(activity, rule.title, rule.content);
                }
            }

            if (dialog != null) {
                dialog.show();
            }
        }
    }

    /**
     * Re-shows the start button, share row, title field and title bar. The agreement notice is
     * re-shown based on isFirstLive.
     */
    private void restoreViews() {
        this.startLiveBtnContainer.setVisibility(View.VISIBLE);
        this.sharePlatContainer.setVisibility(View.VISIBLE);
        if (this.preLiveController.isFirstLive()) {
            this.agreementNotice.setVisibility(View.VISIBLE);
        }

        this.roomNameEdit.setVisibility(View.VISIBLE);
        // Sets the cursor only when the field is empty, leaving an existing cursor position in a
        // non-empty title untouched.
        int lastPosition = this.roomNameEdit.getText().length();
        if (lastPosition == 0) {
            this.roomNameEdit.setSelection(lastPosition);
        }

        this.titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * The from argument is not passed on. Closing cancels the agreement dialog, while confirming
     * clears the audio first-live flag before dismissing.
     */
    private void showAgreement(String content, String from) {
        AgreementDialog.show(this.activity, new AgreementDialog.AgreementListener() {
            @Override
            public void onClose(AgreementDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onConfirm(AgreementDialog dialog) {
                preLiveController.clearAudioFirstLive();
                dialog.dismiss();
            }
        });
    }

    /**
     * Splits the trimmed title on '#': an empty title gives 0, three or more pieces give 2,
     * anything else gives 1. For example "#music#" splits into "", "music", "" and gives 2, while
     * "music" gives 1.
     */
    private int getRoomType() {
        String topic = this.roomNameEdit.getText().toString().trim();
        return TextUtils.isEmpty(topic) ? 0 : (splitString(topic, "#").length >= 3 ? 2 : (!StringUtils.isEmpty((CharSequence) topic) ? 1 : 0));
    }

    private int getLocationFlag() {
        return this.locationAvailable && this.locationSwitchOn ? 1 : 0;
    }

    /**
     * 1 if any of the five share flags is set. It is read by startLive before startShareFlow, so
     * the report sees the user's choices before shareNext clears them.
     */
    private int getShareFlag() {
        return this.sinaSelected || this.wechatSelected || this.qqSelected || this.qqZoneSelected || this.friendCircleSelected ? 1 : 0;
    }

    private int getSecretFlag() {
        return this.secretSelected ? 1 : 0;
    }

    /**
     * Called on every activity resume, so turning location on in system settings and returning
     * starts locating. Turning it off only marks it unavailable.
     */
    private void refreshLocation() {
        if (LocationManager.getInstance().isLocationEnabled()) {
            this.locationAvailable = true;
            this.startLocating();
        } else {
            this.locationAvailable = false;
        }

    }

    /**
     * Reads availability once, fills the location text, and schedules the enable-location tip when
     * location is off.
     */
    private void initLocation() {
        this.locationAvailable = LocationManager.getInstance().isLocationEnabled();
        this.updateLocationText();
        this.scheduleLocate();
    }

    /**
     * Three cases: location available and on asks for confirmation before switching off; available
     * and off switches on and starts locating; unavailable requests the location permission from
     * the activity.
     */
    private void onLocationClick() {
        if (this.locationAvailable) {
            if (this.locationSwitchOn) {
                // The confirm branch only updates the text, colour and icon to the off state; no
                // location request is stopped here.
                DialogHelper.showTwoButtonLabels(this.getContext(), AppContext.getString(R.string.tip), AppContext.getString(R.string.start_live_location_tip), AppContext.getString(R.string.global_cancel), AppContext.getString(R.string.start_live_close_location), new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        locationSwitchOn = false;
                        switchPositionText.setText(AppContext.getString(R.string.live_locate_tip));
                        switchPositionText.setTextColor(Color.parseColor(locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
                        positionImage.setSelected(locationSwitchOn);
                        dialog.dismiss();
                    }
                });
            } else {
                this.locationSwitchOn = true;
                this.startLocating();
            }
        } else {
            if (this.activity != null) {
                PermissionHelper.requestLocationPermission(this.activity);
            }

        }
    }

    /**
     * Shows the last known address with a selected icon, falling back to an unselected icon when
     * that address is empty.
     */
    @SuppressLint({"ResourceAsColor"})
    private void updateLocationText() {
        if (this.locationAvailable) {
            this.positionImage.setSelected(true);
            // Reads getLastLocation() without a null check, unlike requestLocation, which does
            // check for null.
            this.switchPositionText.setText(LocationManager.getInstance().getLastLocation().address);
            if (TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().address)) {
                this.positionImage.setSelected(false);
            }
        } else {
            this.positionImage.setSelected(false);
            this.switchPositionText.setText(AppContext.getString(R.string.live_locate_tip));
        }

    }

    /**
     * Null when the activity list is not yet bound, and this null is passed straight into both
     * start reports.
     */
    private String getActionUrl2() {
        return this.actionDisplay == null ? null : this.actionDisplay.getActionUrl();
    }

    /**
     * Callback from the presenter started in the constructor; the stored model is read later by
     * showAudioRule.
     */
    @Override
    public void onAudioIntroduce(ReqAudioTypeIntoduceTitleModel model) {
        this.audioTypeIntroduce = model;
    }

    /**
     * Also changes the secret label's colour and text. Turning on fades out all five share icons
     * and clears their choices, including the saved preference. Turning off only fades them back
     * in, so earlier choices are not restored.
     */
    private void setSecretMode(boolean secretSelected) {
        secretImage.setSelected(secretSelected);
        secretText.setTextColor(Color.parseColor(secretSelected ? "#FFFFFFFF" : "#80FFFFFF"));
        int textRes = secretSelected ? R.string.secret_switch : R.string.start_live_open_secret;
        secretText.setText(AppContext.getString(textRes));

        if (secretSelected) {
            this.fadeOut(sinaShareImage);
            this.fadeOut(friendCircleImage);
            this.fadeOut(wechatImage);
            this.fadeOut(qqImage);
            this.fadeOut(qqZoneImage);
            this.setSinaSelected(false, false);
            this.setWechatSelected(false, false);
            this.setFriendCircleSelected(false, false);
            this.setQqZoneSelected(false, false);
            this.setQqSelected(false, false);
        } else {
            this.fadeIn(sinaShareImage);
            this.fadeIn(friendCircleImage);
            this.fadeIn(wechatImage);
            this.fadeIn(qqImage);
            this.fadeIn(qqZoneImage);
        }
    }

    /**
     * Set once sharing starts and never cleared here, so every later onActivityResume tries
     * createRoom once the queue is empty.
     */
    private boolean shareStarted = false;

    /**
     * Secret mode goes straight to createRoom. Otherwise the selected targets are queued in a
     * fixed order: sina, wx, friend circle, qq, qq zone. The first share launches now, and the
     * room is created immediately only if nothing was queued.
     */
    private void startShareFlow() {
        this.shareStarted = true;
        this.pendingShareEvents.clear();
        if (secretSelected) {
            this.createRoom();
        } else {
            if (this.sinaSelected) {
                this.pendingShareEvents.add("share_event_sinaweibo");
            }

            if (this.wechatSelected) {
                this.pendingShareEvents.add("share_event_wx");
            }

            if (this.friendCircleSelected) {
                this.pendingShareEvents.add("share_event_friendcircle");
            }

            if (this.qqSelected) {
                this.pendingShareEvents.add("share_event_qq");
            }

            if (this.qqZoneSelected) {
                this.pendingShareEvents.add("share_event_qqzone");
            }

            // With shares queued, createRoom is not called here; it is reached through
            // onActivityResume once the queue is drained.
            if (CollectionUtils.isEmpty(this.pendingShareEvents)) {
                this.createRoom();
            } else {
                this.shareNext();
            }
        }
    }

    /**
     * Launches exactly one queued share per call. It first gives up if the dialog is finishing or
     * dismissed, then removes the head event before the null checks, so an event dropped by a
     * later check is lost rather than retried.
     */
    private void shareNext() {
        if (ClickUtils.isFinishingOrDismissed(this)) {
            return;
        }
        String shareEvent;

        UserModel creator = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // An empty queue makes this a no-op, which is what happens when the last share's result
        // arrives.
        if (!CollectionUtils.isEmpty(this.pendingShareEvents)) {
            shareEvent = this.pendingShareEvents.remove(0);
        } else {
            return;
        }
        // The creator falls back from the current user to the live model's own creator; with
        // neither available, the share is skipped.
        if (creator == null) {
            if (this.liveModel == null) {
                return;
            }

            if (this.liveModel.creator == null) {
                return;
            }

            creator = this.liveModel.creator;
        }
        if (this.activity == null) {
            return;
        }
        if (this.liveModel == null) {
            return;
        }
        ShareFacade shareFacade = ServiceLocator.getInstance().getService(ShareFacade.class);
        if (shareFacade == null) {
            return;
        }

        // Fills in the creator only if it is missing, because the share payload is built from
        // liveModel.
        if (this.liveModel.creator == null) {
            this.liveModel.creator = creator;
        }

        // Each branch shares the live model to its platform, reports it by platform key, then
        // clears the in-memory flag and icon but not the saved preference.
        if (shareEvent.equals("share_event_sinaweibo")) {
            shareFacade.shareToPlatform(ShareType.WEIBO, this.activity, this.liveModel);
            AudioRoleHelper.reportShare(this.liveModel, "weibo");
            this.sinaSelected = false;
            this.sinaShareImage.setSelected(false);
        } else if (shareEvent.equals("share_event_wx")) {
            shareFacade.shareToPlatform(ShareType.WECHAT_FRIEND, this.activity, this.liveModel);
            AudioRoleHelper.reportShare(this.liveModel, "weixin");
            this.wechatSelected = false;
            this.wechatImage.setSelected(false);
        } else if (shareEvent.equals("share_event_friendcircle")) {
            shareFacade.shareToPlatform(ShareType.WECHAT_MOMENT, this.activity, this.liveModel);
            AudioRoleHelper.reportShare(this.liveModel, "weixin_zone");
            this.friendCircleSelected = false;
            this.friendCircleImage.setSelected(false);
        } else if (shareEvent.equals("share_event_qq")) {
            shareFacade.shareToPlatform(ShareType.QQ_FRIEND, this.activity, this.liveModel);
            AudioRoleHelper.reportShare(this.liveModel, "qq");
            this.qqSelected = false;
            this.qqImage.setSelected(false);
        } else if (shareEvent.equals("share_event_qqzone")) {
            shareFacade.shareToPlatform(ShareType.QZONE, this.activity, this.liveModel);
            AudioRoleHelper.reportShare(this.liveModel, "qq_zone");
            this.qqZoneSelected = false;
            this.qqZoneImage.setSelected(false);
        }
    }

    /**
     * Guards createRoom against running twice. Nothing in this class clears it, so the body past
     * this guard runs at most once per dialog instance.
     */
    private boolean createRoomPending = false;

    /**
     * Reached from startShareFlow and onActivityResume. It stops if the activity already holds a
     * create-room fragment or an earlier call got past the guard, then fills the live model,
     * bundles the share params, live model and position switch, and shows the fragment.
     */
    private synchronized void createRoom() {
        if (this.activity.mCreateRoomFragment != null) {
            return;
        }

        if (this.createRoomPending) {
            return;
        } else {
            this.createRoomPending = true;
        }

        UserModel creator = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        this.liveModel.creator = creator;

        Bundle extras = new Bundle();
        AudioCreateRoomDialog.ShareParams liveFragmentData = new AudioCreateRoomDialog.ShareParams();
        // The room name is computed twice, once into the model and once into the share params,
        // with the same result each time.
        this.liveModel.name = this.getRoomName();
        // Multiplayer mode tags the room as audiopal and writes the first_audiopal preference.
        if (this.audioPalMode == 1) {
            PreferenceManager.getInstance().putBoolean("first_audiopal", true);
            this.liveModel.sub_live_type = "audiopal";
        }

        this.liveModel.city = LocationManager.getInstance().getLastLocation().address;
        // pub_stat is 0 for secret rooms and 1 otherwise.
        this.liveModel.pub_stat = this.secretSelected ? 0 : 1;
        liveFragmentData.hostName = AppContext.getString(R.string.global_me);
        liveFragmentData.liveName = this.getRoomName();
        if (creator != null) {
            liveFragmentData.captureImgPath = creator.portrait;
        }

        liveFragmentData.shareAddr = this.liveModel.share_addr;
        extras.putSerializable("share_params", liveFragmentData);
        extras.putParcelable("LIVE_MODEL", new LiveParcelableParam(this.liveModel));
        // The position switch passed on is true only when location is both enabled and switched
        // on, matching getLocationFlag.
        extras.putBoolean("POSITION_SWITCH", this.locationAvailable && this.locationSwitchOn);

        try {
            // When RoomManager reports the user already in a room, nothing is shown and the dialog
            // stays open. Any exception from showing the fragment is printed and swallowed.
            if (!RoomManager.ins().isInRoom) {
                this.activity.showFragment(extras);
                this.dismissIfShowing();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A null or empty list hides the activity list, which also disables the at-least-one-activity
     * check in onStartLiveClick.
     */
    @Override
    public void onDataChanged(List<ActivityDataModel.ActivityItemData> items) {
        this.hasActivityItems = items != null && !items.isEmpty();
        this.actionDisplay.setVisibility(this.hasActivityItems ? View.VISIBLE : View.GONE);
    }

    /**
     * Must be called by the host activity on each resume. Every resume after the first re-hides
     * the keyboard and re-lays out the root, then refreshes location and finishes room creation
     * once all queued shares have launched.
     */
    public void onActivityResume() {
        if (this.firstShow) {
            this.firstShow = false;
        } else {
            this.unlockSomething();
        }

        this.refreshLocation();

        // Because shareNext empties the queue as it launches shares, returning from the last share
        // target is what triggers room creation.
        if (this.shareStarted && CollectionUtils.isEmpty(this.pendingShareEvents)) {
            this.createRoom();
        }

    }

    /**
     * fadeIn and fadeOut switch clickability at once rather than at the end of the 300 ms linear
     * alpha animation.
     */
    private void fadeIn(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(target, "alpha", new float[]{0.0F, 1.0F}));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300L).start();
        target.setClickable(true);
    }

    //设置隐藏动画
    private void fadeOut(View target) {
        // Leaves the view's space in the layout; only alpha and clickability change.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(ObjectAnimator.ofFloat(target, "alpha", new float[]{1.0F, 0.0F}));
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.setDuration(300L).start();
        target.setClickable(false);
    }

    /**
     * Reports an empty id when there is no live model.
     */
    private void recordShare(ShareResult result) {
        AudioRoleHelper.reportShareResult(result, this.liveModel != null ? this.liveModel.id : "");
    }

    /**
     * The listener is never removed, so it fires on every layout pass for the dialog's lifetime.
     */
    private void addLayoutListener(final View root) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onGlobalLayout2(root));
    }

    // Treats a hidden area taller than 200px as the soft keyboard being shown
    private void onGlobalLayout2(View root) {
        // Measures the part of the root view hidden below the visible window frame; more than 200
        // px is taken as the keyboard being shown.
        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);
        int screenHeight = root.getRootView().getHeight();
        // Example: a root height of 2340 with a visible bottom of 1500 gives 840, so the keyboard
        // counts as open; a difference of 100 counts as closed.
        int keyboardHeight = screenHeight - r.bottom;
        // Margin and list changes run only on the closed-to-open edge, while the hint is set on
        // every layout pass while the field is empty.
        if (keyboardHeight > 200) {
            if (!keyboardVisible) {
                adjustBottomMargin(true, keyboardHeight);
                setActionDisplayVisible(false);
            }
            // The later setHint call overrides the earlier one, so an empty field always shows the
            // nickname-based title as its hint.
            if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
                roomNameEdit.setHint("");
                roomNameEdit.setHint(getNickName() + "的电台");
            }
            keyboardVisible = true;
        } else {
            if (keyboardVisible) {
                adjustBottomMargin(false, keyboardHeight);
                // When the keyboard closes, the activity list stays hidden in secret mode or when it has no items.
                setActionDisplayVisible(!secretSelected && hasActivityItems);
            }
            if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
                roomNameEdit.setHint(R.string.live_input_rooname);
                roomNameEdit.setHint(getNickName() + "的电台");
            }
            keyboardVisible = false;
        }
    }

    /**
     * Looks the view up by id instead of using the actionDisplay field; both refer to the same
     * view.
     */
    private void setActionDisplayVisible(boolean visible) {
        findViewById(R.id.action_display).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns "" when no user is logged in.
     */
    private String getNickName() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel u = service.getCurrentUser();
        return (u != null ? u.nick : "");
    }

    /**
     * Opening the keyboard lifts the agreement notice by the keyboard height minus the 32 dip
     * dimension; closing resets the margin to 0.
     */
    private void adjustBottomMargin(boolean up, int keyboardheight) {
        if (agreementLayoutParams == null) {
            agreementLayoutParams = ((LinearLayout.LayoutParams) agreementNotice.getLayoutParams());
        }
        if (up) {
            // Example: an 840 px keyboard with the 32 dip dimension at 96 px gives a bottom margin
            // of 744 px.
            int margin = keyboardheight == 0 ? (int) (AudioCreateRoomDialog.this.activity.getResources().getDimension(R.dimen.dimens_dip_235)) : keyboardheight;
            agreementLayoutParams.bottomMargin = margin - (int) (AudioCreateRoomDialog.this.activity.getResources().getDimension(R.dimen.dimens_dip_32));
        } else {
            agreementLayoutParams.bottomMargin = 0;
        }

        agreementNotice.setLayoutParams(agreementLayoutParams);
    }

    /**
     * Any touch on the root hides the keyboard.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
        // Returns the Dialog's own touch-event result.
        return super.onTouchEvent(motionEvent);
    }

    public AudioCreateRoomDialog dismissIfShowing() {
        if (this.isShowing()) {
            // The dialog was built with a theme, so its context is a wrapper whose base is the
            // host activity; that base is checked so dismiss is skipped once the activity is
            // finishing or destroyed.
            Context context = ((ContextWrapper) this.getContext()).getBaseContext();
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return this;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (!((Activity) context).isDestroyed()) {
                        this.dismiss();
                    }
                } else {
                    this.dismiss();
                }
            } else {
                this.dismiss();
            }
        }

        return this;
    }

    /**
     * Turns each newline into one space, e.g. "a\nb\nc" becomes "a b c"; empty input is returned
     * unchanged.
     */
    private static String replaceNewlines(String headline) {
        if (!StringUtils.isEmpty((CharSequence) headline) && headline.contains("\n")) {
            headline = headline.replaceAll("\n", " ");
        }

        return headline;
    }

    /**
     * Splits on a literal divider, unlike String.split, which takes a regex. Empty pieces are
     * kept, including leading and trailing ones, and either argument being null returns null.
     */
    private static String[] splitString(String text, String divider) {
        if (text != null && divider != null) {
            String[] resultStrings = null;
            ArrayList acts = new ArrayList();
            int ddlPos = -1;

            while (true) {
                // Example with "#a#b": the first pass adds "" and leaves "a#b", the next adds "a"
                // and leaves "b", then "b" is added, giving three pieces.
                while ((ddlPos = text.indexOf(divider)) != -1) {
                    acts.add(text.substring(0, ddlPos));
                    text = text.substring(ddlPos + divider.length());
                }

                // The remainder after the last divider is always added, so text without the
                // divider yields a single piece, e.g. "ab" gives one piece.
                acts.add(text);
                resultStrings = (String[]) acts.toArray(new String[0]);
                break;
            }

            return resultStrings;
        } else {
            return null;
        }
    }

    /**
     * Passes the current user's portrait to the host resolver ahead of use; nothing happens when
     * no user is logged in.
     */
    private void preloadPortrait() {
        UserInfoService service = ServiceLocator.getInstance().getService(UserInfoService.class);
        UserModel userModel = service.getCurrentUser();
        if (userModel != null) {
            HostResolver resolver = ServiceLocator.getInstance().getService(HostResolver.class);
            resolver.resolve(userModel.portrait);
        }
    }

    /**
     * Only when location is off does the tip get shown, and it is posted so the anchor view has
     * been laid out first.
     */
    private void scheduleLocate() {
        if (!locationAvailable) {
            // Posting to the view runs showLocateTip after layout, so getLocationOnScreen returns
            // real coordinates instead of zeros.
            this.topicPosition.post(() -> showLocateTip());
        }
    }

    private void showLocateTip() {
        int[] loc = new int[2];
        this.topicPosition.getLocationOnScreen(loc);
        // Picks one of two tip texts at random each time.
        String tip = AppContext.getString(new Random().nextBoolean() ? R.string.start_live_locate_tip1 : R.string.start_live_locate_tip2);
        DialogHelper.showPopupAtPosition(this.activity, this.topicPosition, tip, false, 0, R.layout.layout_room_locate_tip, loc[0], loc[1]);
    }

    /**
     * Shows the locating text and the on or off styling before the request, which later replaces
     * the text with the address.
     */
    private void startLocating() {
        this.switchPositionText.setText(AppContext.getString(R.string.start_live_location_ing));
        this.switchPositionText.setTextColor(Color.parseColor(this.locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
        this.positionImage.setSelected(this.locationSwitchOn);
        this.fetchLocation();
    }

    /**
     * Re-checks that location is enabled; if it is not, it only sends the location report.
     */
    private void fetchLocation() {
        if (LocationManager.getInstance().isLocationEnabled()) {
            this.requestLocation();
        } else {
            this.hideLocateLoading();
        }
    }

    /**
     * Uses the off colour and an unselected icon when the user has switched location off, even
     * while showing an address.
     */
    private void showLocationText(final String address) {
        if (this.positionImage != null) {
            this.switchPositionText.setText(address);
            this.switchPositionText.setTextColor(Color.parseColor(this.locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
            this.positionImage.setSelected(this.locationSwitchOn);
        }

    }

    /**
     * A cached non-empty address is shown at once without a new request. Otherwise an asynchronous
     * request tagged with the class name is made, which onDismiss can stop.
     */
    private void requestLocation() {
        LocationInfo info = LocationManager.getInstance().getLastLocation();
        // Both callbacks send the location report, but only success updates the text, so a failure
        // leaves the locating text in place.
        if (info != null && !TextUtils.isEmpty(info.address)) {
            showLocationText(info.address);
        } else {
            LocationManager.getInstance().requestLocation(AudioCreateRoomDialog.class.getSimpleName(), new LocationListener() {
                @Override
                public void onLocationSuccess(LocationInfo info) {
                    showLocationText(info.address);
                    LocationReportHelper.requestLocationReport();
                    IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
                }

                @Override
                public void onLocationFailed(int resultCode, String errorString) {
                    LocationReportHelper.requestLocationReport();
                    IKLog.verbose(AudioCreateRoomDialog.class.getSimpleName() + " IKLocation success!");
                }
            });

        }
    }

    /**
     * Sends only the location report; the locating text stays as it is.
     */
    private void hideLocateLoading() {
        LocationReportHelper.requestLocationReport();
    }

    /**
     * Skips the work when either the activity or the root view is null; otherwise it hides the
     * keyboard and forces a new layout pass, which lets onGlobalLayout2 update the keyboard state.
     */
    private void unlockSomething() {
        if (this.activity != null && this.rootView != null) {
            KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
            rootView.requestLayout();
        }
    }

    /**
     * Serializable payload put under "share_params" in the Bundle built by createRoom; its fixed
     * serialVersionUID keeps the stored form stable across builds.
     */
    public static class ShareParams implements Serializable {
        private static final long serialVersionUID = 1L;
        public String hostName;
        public String liveName;
        public String captureImgPath;
        public String shareAddr;
    }
}
