/*
 * Drives the pre-broadcast create-room dialog, which collects a room name, location, one share
 * platform, secret and newbie options, a single, multi or find-homie mode and routine activities,
 * then hands a filled LiveModel to CreateRoomActivity. Start runs onStartLiveClicked, then
 * startLive, which may first fetch a new LiveModel, then collectShareEvents, which queues the
 * selected platforms. shareNextPlatform shares one queued event per call, and each share result,
 * received only between onStart and onStop, calls it again. The room is entered by enterRoom,
 * directly when nothing is queued, or through refreshOnShow once the queue has drained.
 */
package com.quavatro.cyvozo.business.room.ui.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import torviNor.beauty.BeautyManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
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
import com.quavatro.cyvozo.business.XfTtsManager;
import com.quavatro.cyvozo.business.homehall.api.HallStatus;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.room.action.bean.ActivityDataModel;
import com.quavatro.cyvozo.business.room.action.widget.activity.RoutineActivityListView;
import com.quavatro.cyvozo.business.room.camera.CameraHelper;
import com.quavatro.cyvozo.business.room.camera.CameraSwitcher;
import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.business.room.entity.roomparam.LiveParcelableParam;
import com.quavatro.cyvozo.business.room.helper.LocationReportHelper;
import com.quavatro.cyvozo.business.room.model.live.manager.LiveNetManager;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.RoutineActivitySelector;
import com.quavatro.cyvozo.business.room.presenter.CreateRoomPredictionPresenter;
import com.quavatro.cyvozo.business.room.ui.activity.CreateRoomActivity;
import com.quavatro.cyvozo.business.shortvideo.record.domain.ShortVideoRecordManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.util.DrawableUtil;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.SwitchInfoService;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.location.LocationManager;
import com.quavatro.cyvozo.location.listener.LocationListener;
import com.quavatro.cyvozo.location.model.LocationInfo;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.log.LiveTrackLogger;
import com.quavatro.cyvozo.mechanism.log.ShareTrackReporter;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.switchinfo.entity.SwitchResultModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.prelive.PreLiveModel;
import com.quavatro.cyvozo.prelive.PreviewTabButton;
import com.quavatro.cyvozo.prelive.PreLiveModelImpl;
import com.quavatro.cyvozo.sharecomponent.api.ShareFacade;
import com.quavatro.cyvozo.sharecomponent.api.ShareType;
import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.meelivevideo.VideoManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * One dialog acts as the click, touch, popup-dismiss and activity-list listener for all of its
 * views, so every click is routed by view id through onClick. Mode, share and secret flags are
 * plain fields read by the report methods and by enterRoom.
 */
@SuppressLint("SetTextI18n") public class CreateRoomDialog extends Dialog
		implements View.OnClickListener, View.OnTouchListener, PopupWindow.OnDismissListener,
		RoutineActivityListView.OnDataChangedListener, AudioIntroListener {

	/**
	 * Both ids are passed with the "start_broadcast" key to ShareFacade.pickTips when the
	 * agreement text is tapped.
	 */
	private static final int contentResId = R.string.scontent;
	private static final int typeResId = R.string.stype;
	/**
	 * Fetched from agreementLayout on first use by updateAgreementMargin, then the same params
	 * object is changed and reapplied each time the keyboard opens or closes.
	 */
	private LinearLayout.LayoutParams agreementLayoutParams;

	/**
	 * isFirstLive decides whether the agreement notice is shown; clearFirstLive is called when the
	 * agreement is confirmed and again in startLive.
	 */
	private PreLiveModel preLiveStrategy = new PreLiveModelImpl();

	/**
	 * 新浪分享
	 */
	private boolean sinaWeiboSelected = false;
	/**
	 * 微信朋友圈
	 */
	private boolean friendCircleSelected = false;

	/**
	 * 微信朋友
	 */
	private boolean wechatSelected = false;
	/**
	 * QQ好友
	 */
	private boolean qqSelected = false;
	/**
	 * QQ空间
	 */
	private boolean qqZoneSelected = false;

	/**
	 * 秘密开播
	 */
	private boolean secretSelected = false;

	/**
	 * 萌新标签
	 */
	private boolean mengxinSelected = false;

	/**
	 * 创建房间界面内容
	 */
	private View rootView;
	/**
	 * 关闭按钮
	 */
	private ImageView closeButton;
	/**
	 * 房间名称
	 */
	private EditText roomNameEdit;
	/**
	 * 位置
	 */
	private View topicPosition;
	/**
	 * Shows the cached address, the "locating" text or the locate tip; its colour is full white
	 * while locationSwitchOn is true and half-transparent white when it is false.
	 */
	private TextView switchPositionText;
	private ImageView positionIcon;
	/**
	 * 新浪微博
	 */
	private SimpleDraweeView sinaWeiboButton;
	/**
	 * 朋友圈按钮
	 */
	private SimpleDraweeView friendCircleButton;
	/**
	 * 微信按钮
	 */
	private SimpleDraweeView wechatButton;

	/**
	 * QQ
	 */
	private SimpleDraweeView qqButton;

	/**
	 * QQ空间
	 */
	private SimpleDraweeView qqZoneButton;

	/**
	 * 秘密图标
	 */
	private ImageView secretIcon;

	/**
	 * 秘密功能选择
	 */
	private LinearLayout secretSelectLayout;

	/**
	 * 秘密字体
	 */
	private TextView secretText;

	/**
	 * Shown only while preLiveStrategy reports a first live; its bottom margin is moved above the
	 * keyboard by updateAgreementMargin.
	 */
	private LinearLayout agreementLayout;

	private TextView agreementText;

	/**
	 * 切换相机
	 */
	private LinearLayout cameraSwitchLayout;

	/**
	 * 预告直播
	 */
	private PreviewTabButton previewTabButton;

	/**
	 * 萌新模块
	 */
	private LinearLayout mengxinLayout;
	private ImageView mengxinIcon;
	private TextView mengxinText;

	/**
	 * 美颜按钮
	 */
	private TextView beautyText;

	/**
	 * 多人开播按钮
	 */
	private TextView multiModeText; // 多人开播标签

	/**
	 * 开播按钮容器
	 */
	private View startLiveContainer;

	/**
	 * 分享平台(微信、朋友圈、秘密分享等按钮)
	 */
	private View sharePlatContainer;

	/**
	 * 标题栏
	 */
	private View titleBar;

	/**
	 * Starts disabled with the "preparing" label and becomes clickable once copyLiveModel has run.
	 */
	private Button startLiveButton;

	/**
	 * Filled field by field by copyLiveModel; createLive and updateLive may replace it with a
	 * response entity, and enterRoom sets name, city, pub_stat, newbie and creator before passing
	 * it on.
	 */
	private LiveModel liveModel = new LiveModel();
	/**
	 * Updated only by the global layout listener; the mode switches and setSecretSelected read it
	 * so the activity list stays hidden while the keyboard is up.
	 */
	private boolean keyboardShown;
	/**
	 * True when the last onDataChanged delivered a non-empty list; the keyboard-close path
	 * restores the list only when this is set.
	 */
	private boolean hasActivityItems = false;
	/**
	 * Each switchTo method sets both this and findHomieMode, so at most one of the two is true at
	 * a time.
	 */
	public boolean multiLinkMode = false; // 是否为多人开播模式

	/**
	 * Queue of share event keys, built in a fixed order by collectShareEvents and consumed from
	 * the front by shareNextPlatform.
	 */
	private ArrayList<String> shareEvents = new ArrayList<>();
	/**
	 * Checks the chosen routine activities when start is pressed and reports the outcome through
	 * onRoutineResult.
	 */
	private RoutineActivitySelector shareManager = new RoutineActivitySelector();

	/**
	 * Sets sinaweibo_selected, friendcircle_selected and wechat_selected to false and
	 * first_create_room back to true, so the next dialog skips restoring saved choices;
	 * qq_selected and qqzone_selected are left as they are. Each put gets its own commit.
	 */
	public static void resetShareSelections() {
		PreferenceManager.getInstance().putBoolean("sinaweibo_selected", false);
		PreferenceManager.getInstance().commit();

		PreferenceManager.getInstance().putBoolean("friendcircle_selected", false);
		PreferenceManager.getInstance().commit();

		PreferenceManager.getInstance().putBoolean("wechat_selected", false);
		PreferenceManager.getInstance().commit();

		PreferenceManager.getInstance().putBoolean("first_create_room", true);
		PreferenceManager.getInstance().commit();
	}

	/**
	 * Used for window metrics, keyboard hiding, popups, sharing and showFragment, and finished by
	 * closeDialog.
	 */
	private CreateRoomActivity activity;
	private int screenWidth = 0;
	private String topicText = "";
	private String source;

	/**
	 * locationEnabled mirrors LocationManager.isLocationEnabled, and locationSwitchOn is the
	 * in-dialog toggle; location counts as on only when both are true, in getLocationFlag and in
	 * the POSITION_SWITCH extra.
	 */
	private boolean locationEnabled = true;
	private boolean locationSwitchOn = true;

	/**
	 * May be null; every camera and beauty path checks it before use.
	 */
	private VideoManager videoManager;
	private boolean findHomieMode = false; // 是否为找基友直播间
	private CreateRoomPredictionPresenter presenter;

	private String getRoomName() {
		return roomNameEdit.getText().toString();
	}

	/**
	 * Holds the one visible share tip, so showShareTip can dismiss it before showing the next.
	 */
	private com.quavatro.cyvozo.base.ui.view.PopupTip shareTipDialog = null;

	/**
	 * Everything is built synchronously here. The liveModel parameter shadows the field until
	 * copyLiveModel copies it, so the multi-mode label visibility and the newbie tip read the
	 * caller's model directly.
	 */
	public CreateRoomDialog(CreateRoomActivity context, VideoManager vm, String topicName, LiveModel liveModel, String source) {
		super(context, R.style.input_dialog_createroom);
		this.activity = context;
		this.videoManager = vm;
		topicText = topicName;
		this.source = source;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		setContentView(R.layout.create_room);
		rootView = this.findViewById(R.id.root);
		rootView.setOnTouchListener(this);
		addLayoutListener(rootView);

		closeButton = (ImageView) this.findViewById(R.id.img_close);
		closeButton.setOnClickListener(this);

		roomNameEdit = (EditText) this.findViewById(R.id.edit_roomname);
		roomNameEdit.setOnClickListener(this);
		// An empty topic leaves the field with that empty text; otherwise the topic is wrapped in
		// '#' markers, for example "dance" becomes "#dance#", with any newlines turned into spaces
		// first. getTopicType later counts these markers.
		if (TextUtils.isEmpty(topicText)) {
			roomNameEdit.setText(topicText);
			roomNameEdit.setSelection(0);
		} else {
			if (topicText.contains("\n")) {
				roomNameEdit.setText("#" + stripNewlines(topicText) + "#");
			} else {
				roomNameEdit.setText("#" + topicText + "#");
			}
		}

		topicPosition = this.findViewById(R.id.topic_position);
		topicPosition.setOnClickListener(this);
		switchPositionText = (TextView) this.findViewById(R.id.switch_position);
		positionIcon = (ImageView) this.findViewById(R.id.img_position);

		// Must stay after the lookups of topicPosition, switchPositionText and positionIcon, since
		// initLocation writes to all three.
		initLocation();

		sinaWeiboButton = (SimpleDraweeView) this.findViewById(R.id.img_sinaweibo);
		ImageLoader2.loadResource(sinaWeiboButton, R.drawable.img_createroom_share_sina);
		sinaWeiboButton.setOnClickListener(this);

		friendCircleButton = (SimpleDraweeView) this.findViewById(R.id.img_friendcircle);
		ImageLoader2.loadResource(friendCircleButton, R.drawable.img_createroom_share_friendcircle);
		friendCircleButton.setOnClickListener(this);

		wechatButton = (SimpleDraweeView) this.findViewById(R.id.img_wechat);
		ImageLoader2.loadResource(wechatButton, R.drawable.img_createroom_share_wechat);
		wechatButton.setOnClickListener(this);

		qqButton = (SimpleDraweeView) this.findViewById(R.id.img_qq);
		ImageLoader2.loadResource(qqButton, R.drawable.img_createroom_share_qq);
		qqButton.setOnClickListener(this);

		qqZoneButton = (SimpleDraweeView) this.findViewById(R.id.img_qqzone);
		ImageLoader2.loadResource(qqZoneButton, R.drawable.img_createroom_share_qqzone);
		qqZoneButton.setOnClickListener(this);

		secretIcon = (ImageView) this.findViewById(R.id.img_secret);
		secretSelectLayout = (LinearLayout) this.findViewById(R.id.secret_select);
		// Stays hidden unless handleSecretSwitchResult receives an open switch from the server
		// config.
		secretSelectLayout.setVisibility(View.GONE);
		secretText = (TextView) this.findViewById(R.id.text_secret);
		secretSelectLayout.setOnClickListener(this);

		agreementLayout = (LinearLayout) this.findViewById(R.id.agreement_notice);
		agreementText = (TextView) this.findViewById(R.id.text_agreement);

		cameraSwitchLayout = (LinearLayout) this.findViewById(R.id.camera_switch);
		cameraSwitchLayout.setOnClickListener(this);

		previewTabButton = (PreviewTabButton) this.findViewById(R.id.preview_tab_button);
		// 选择当前直播间
		previewTabButton.selectRoomTab();
		// Tapping the preview tab runs closeDialog, which dismisses and also finishes the
		// activity.
		previewTabButton.setAction(this::closeDialog);

		//萌新
		mengxinLayout = (LinearLayout) this.findViewById(R.id.mengxin_layout);
		mengxinIcon = (ImageView) this.findViewById(R.id.mengxin_iv);
		mengxinText = (TextView) this.findViewById(R.id.mengxin_tv);
		mengxinIcon.setSelected(false);
		mengxinText.setSelected(false);
		mengxinLayout.setOnClickListener(this);

		// 只有一个摄像头时不显示切换摄像头按钮
		if (Camera.getNumberOfCameras() <= 1)
			cameraSwitchLayout.setVisibility(View.GONE);

		// 美颜按钮
		beautyText = (TextView) this.findViewById(R.id.text_beauty);
		// 多人开播标签
		multiModeText = (TextView) this.findViewById(R.id.btn_multi_mode);
		// The toggle label is visible only if the model allows multi live or find-homie live;
		// INVISIBLE keeps its layout space so neighbouring views do not shift.
		if (!liveModel.isMultiLive() && !liveModel.isFindHomieLive())
			multiModeText.setVisibility(View.INVISIBLE);
		else
			multiModeText.setVisibility(View.VISIBLE);
		multiModeText.setOnClickListener(this);
		// The beauty entry is wired and shown only when the short video record mode is 1;
		// otherwise it keeps its layout visibility and has no click listener.
		if (ShortVideoRecordManager.getInstance().recordMode == 1) {
			beautyText.setOnClickListener(this);
			beautyText.setVisibility(View.VISIBLE);
		}

		startLiveContainer = this.findViewById(R.id.start_live_btn_container);
		sharePlatContainer = this.findViewById(R.id.share_plat_container);
		titleBar = this.findViewById(R.id.titlebar);
		startLiveButton = (Button) this.findViewById(R.id.btn_start_live);
		startLiveButton.setOnClickListener(this);
		// Disabled here and re-enabled by copyLiveModel near the end of the constructor.
		disableStartButton();

		updateNewbieTip(liveModel);

		// 根据登陆方式绑定分享按钮
		String loginType = "login_type_sina";
		// With no login type model the default "login_type_sina" applies. The three known types
		// behave alike: saved share choices are restored unless this is the first create-room
		// since the flag was set, and the flag is then marked done; any other type does neither.
		LoginTypeModel loginTypeModel = ServiceLocator.getInstance().getService(LoginService.class).getLoginType();
		if (loginTypeModel != null) {
			loginType = loginTypeModel.login_type;
		}
		if ("login_type_sina".equals(loginType)) {
			if (!isFirstCreateRoom()) {
				loadShareSelections();
			}
			markFirstCreateRoomDone();
		} else if ("login_type_wx".equals(loginType)) {
			if (!isFirstCreateRoom()) {
				loadShareSelections();
			}
			markFirstCreateRoomDone();
		} else if ("login_type_qq".equals(loginType)) {
			if (!isFirstCreateRoom()) {
				loadShareSelections();
			}
			markFirstCreateRoomDone();
		}

		// The agreement text is clickable only while the notice is shown for a first live.
		if (preLiveStrategy.isFirstLive()) {
			agreementLayout.setVisibility(View.VISIBLE);
			agreementText.setOnClickListener(this);
		} else {
			agreementLayout.setVisibility(View.GONE);
			agreementText.setClickable(false);
		}
		copyLiveModel(liveModel);
		presenter = new CreateRoomPredictionPresenter(this);

		// loadType(0) starts loading items, which arrive through onDataChanged and decide the
		// list's visibility.
		activityListView = (RoutineActivityListView) this.findViewById(R.id.action_display);
		activityListView.setDataListener(this);
		activityListView.setContext(activity);
		activityListView.setInternalViewBackground(DrawableUtil.createRoundRectDrawable(DensityUtils.dpToPx(getContext(), 6.0F), Color.
				parseColor("#33000000")));
		activityListView.loadType(0);

		presenter.loadXfSwitch();
		UserModel me = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
		if (me != null) {
			// setVoice receives true when the current user's gender is 0 and false otherwise;
			// nothing is set when there is no current user.
			XfTtsManager.getInstance().setVoice(((me.gender == 0) ? true : false));
		}
		requestSecretLiveSwitch();
	}

	/**
	 * 请求秘密开播配置
	 */
	private void requestSecretLiveSwitch() {
		// Without the config service the secret option stays hidden. The result is handled in
		// doOnNext, and the DefaultSubscriber carries only a tag string.
		SwitchInfoService switchService = ServiceLocator.getInstance().getService(SwitchInfoService.class);
		if (switchService == null) {
			return;
		}

		switchService.getSwitchSettings().doOnNext(this::handleSecretSwitchResult).subscribe(new DefaultSubscriber("CreateRoomDialog -》 reqSecretLiveSwitch"));
	}

	/**
	 * 处理秘密开播配置
	 *
	 * @param respModelBaseModelBaseModel 配置信息
	 */
	private void handleSecretSwitchResult(HttpResponse2<SwitchResultModel> respModelBaseModelBaseModel) {
		// A null, failed or entity-less response returns early; this method can show the secret
		// option but has no path that hides it.
		if (respModelBaseModelBaseModel == null || !respModelBaseModelBaseModel.isSuccess() || respModelBaseModelBaseModel.getResultEntity() == null) {
			return;
		}
		SwitchResultModel info = respModelBaseModelBaseModel.getResultEntity();
		if (info.info == null) {
			return;
		}
		if (info.info.isOpen()) {
			secretSelectLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 更新萌新标签数据
	 *
	 * @param liveModel 直播间信息
	 */
	private void updateNewbieTip(LiveModel liveModel) {
		// Missing newbie data or empty content returns early and leaves mengxinLayout at its
		// layout-defined visibility.
		if (liveModel == null || liveModel.newbie == null) {
			return;
		}

		if (TextUtils.isEmpty(liveModel.newbie.content)) {
			return;
		}

		if (liveModel.newbie.is_newbie) {
			mengxinLayout.setVisibility(View.VISIBLE);
			mengxinText.setText(liveModel.newbie.content);
		} else {
			mengxinLayout.setVisibility(View.GONE);
		}
	}

	private void copyLiveModel(LiveModel liveModel) {
		// Copies each listed field into this dialog's own LiveModel; object fields such as newbie
		// and link_info are shared references. Fields not listed, such as name, city, creator and
		// pub_stat, stay at their defaults until enterRoom fills them.
		this.liveModel.id = liveModel.id;
		this.liveModel.share_addr = liveModel.share_addr;
		this.liveModel.stream_addr = liveModel.stream_addr;
		this.liveModel.publish_addr = liveModel.publish_addr;
		this.liveModel.optimal = liveModel.optimal;
		this.liveModel.slot = liveModel.slot;
		this.liveModel.room_id = liveModel.room_id;
		this.liveModel.link = liveModel.link;
		this.liveModel.ptype = liveModel.ptype;
		this.liveModel.landscape = liveModel.landscape;
		this.liveModel.link_info = liveModel.link_info;
		this.liveModel.newbie = liveModel.newbie;
		this.liveModel.live_type = liveModel.live_type;
		this.liveModel.live_type_allow = liveModel.live_type_allow;
		this.liveModel.cost = liveModel.cost;
		enableStartButton();
	}

	/**
	 * 登陆的时候是否选择分享 保存以及读取登陆的时候选中的分享按钮
	 */
	private void loadShareSelections() {
		// Each value read is passed back to its setter with showTip false, which commits the same
		// value again and syncs the button's selected state without a popup.
		sinaWeiboSelected = PreferenceManager.getInstance().getBoolean("sinaweibo_selected", false);
		setSinaWeiboSelected(sinaWeiboSelected, false);

		wechatSelected = PreferenceManager.getInstance().getBoolean("wechat_selected", false);
		setWechatSelected(wechatSelected, false);

		friendCircleSelected = PreferenceManager.getInstance().getBoolean("friendcircle_selected", false);
		setFriendCircleSelected(friendCircleSelected, false);

		qqSelected = PreferenceManager.getInstance().getBoolean("qq_selected", false);
		setQqSelected(qqSelected, false);

		qqZoneSelected = PreferenceManager.getInstance().getBoolean("qqzone_selected", false);
		setQqZoneSelected(qqZoneSelected, false);
	}

	// 是否首次登陆后进入创建房间
	private boolean isFirstCreateRoom() {
		// Defaults to true, so a missing key counts as the first create-room.
		return PreferenceManager.getInstance().getBoolean("first_create_room", true);
	}

	private void markFirstCreateRoomDone() {
		PreferenceManager.getInstance().putBoolean("first_create_room", false);
		PreferenceManager.getInstance().commit();
	}

	@Override
    public void dismiss() {
		super.dismiss();
	}

	@Override
    public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void onBackPressed() {
		// Back runs closeDialog, so it finishes the activity as well as dismissing the dialog.
		closeDialog();
	}

	private void setSinaWeiboSelected(boolean isSelected, boolean showTip) {
		// Each share setter follows the same steps: set the flag, save it under its own key with
		// an immediate commit, mirror it on the button, then optionally show a tip. This one tips
		// for both on and off; the others tip only when turning on.
		sinaWeiboSelected = isSelected;
		PreferenceManager.getInstance().putBoolean("sinaweibo_selected", sinaWeiboSelected);
		PreferenceManager.getInstance().commit();
		sinaWeiboButton.setSelected(sinaWeiboSelected);
		if (showTip) {
			showShareTip(sinaWeiboButton, AppContext.getString(isSelected ? R.string.live_shareto_sina_open : R.string.live_shareto_sina_close));
		}
	}

	private void showShareTip(View target, String tipText) {
		// Dismisses the previous tip first so popups never stack over the share row.
		AppUtils2.dismissPopup(shareTipDialog);
		shareTipDialog = DialogHelper.showPopupTip(activity, target, tipText, true, PopupTip.DEFAULT_STYLE);
	}

	private void setFriendCircleSelected(boolean isSelected, boolean showTip) {
		friendCircleSelected = isSelected;
		PreferenceManager.getInstance().putBoolean("friendcircle_selected", friendCircleSelected);
		PreferenceManager.getInstance().commit();
		friendCircleButton.setSelected(friendCircleSelected);
		if (!showTip || !isSelected) {
			return;
		}
		showShareTip(friendCircleButton, AppContext.getString(R.string.live_shareto_wx_when_start));
	}

	private void setQqSelected(boolean isSelected, boolean showTip) {
		qqSelected = isSelected;
		PreferenceManager.getInstance().putBoolean("qq_selected", qqSelected);
		PreferenceManager.getInstance().commit();
		qqButton.setSelected(qqSelected);
		if (!showTip || !isSelected) {
			return;
		}
		showShareTip(qqButton, AppContext.getString(R.string.live_shareto_qq_open));
	}

	private void setQqZoneSelected(boolean isSelected, boolean showTip) {
		qqZoneSelected = isSelected;
		PreferenceManager.getInstance().putBoolean("qqzone_selected", qqZoneSelected);
		PreferenceManager.getInstance().commit();
		qqZoneButton.setSelected(isSelected);
		if (!showTip || !isSelected) {
			return;
		}
		showShareTip(qqZoneButton, AppContext.getString(R.string.live_shareto_qqzone_open));
	}

	private void setWechatSelected(boolean isSelected, boolean showTip) {
		wechatSelected = isSelected;
		PreferenceManager.getInstance().putBoolean("wechat_selected", wechatSelected);
		PreferenceManager.getInstance().commit();
		wechatButton.setSelected(wechatSelected);
		if (isSelected && showTip) {
			showShareTip(wechatButton, AppContext.getString(R.string.live_shareto_weixin_when_start));
		}
	}

	/**
	 * 设置开播按钮为不可点击
	 */
	private void disableStartButton() {
		startLiveButton.setEnabled(false);
		startLiveButton.setText(AppContext.getString(R.string.live_preparing));
	}

	/**
	 * 设置开播按钮为可点击
	 */
	private void enableStartButton() {
		startLiveButton.setEnabled(true);
		startLiveButton.setText(AppContext.getString(R.string.live_start));
	}

	private void closeDialog() {
		// Dismisses first, then finishes the activity; dismissIfShowing skips the dismiss when the
		// activity is already finishing or destroyed.
		dismissIfShowing();
		activity.finish();
	}

	/**
	 * 多人开播模式按钮事件
	 */
	private void onMultiModeClicked() {
		// Leaving multi or find-homie mode resets the beauty state to mode 0 before the switch;
		// switchToMultiMode sets mode 1 again when the next state is multi.
		if (videoManager != null && (multiLinkMode || findHomieMode)) {
			BeautyManager beautyManager = videoManager.getBeautyManager();
			if (beautyManager != null) {
				beautyManager.reset();
				beautyManager.setMode(0);
			}
		}

		// Transitions: multi goes to find-homie if the model allows it, otherwise single;
		// find-homie goes to single; single goes to multi if allowed, otherwise find-homie if
		// allowed, otherwise nothing changes. With both allowed, taps cycle single, multi,
		// find-homie, single.
		if (multiLinkMode) {
			if (liveModel.isFindHomieLive()) {
				switchToFindHomieMode();
			} else {
				switchToSingleMode();
			}
		} else if (findHomieMode) {
			switchToSingleMode();
		} else if (liveModel.isMultiLive()) {
			switchToMultiMode();
		} else if (liveModel.isFindHomieLive()) {
			switchToFindHomieMode();
		}
	}

	/**
	 * 切换到找基友模式
	 */
	private void switchToFindHomieMode() {
		// Returns before any flag changes when resources are unavailable, so the mode stays as it
		// was.
		Resources res = getContext().getResources();
		if (res == null) {
			return;
		}
		multiLinkMode = false;
		findHomieMode = true;
		Drawable drawable = res.getDrawable(R.drawable.zz);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		multiModeText.setText(res.getString(R.string.create_room_findhomie));
		multiModeText.setCompoundDrawables(null, drawable, null, null);
		setActivityListVisible(!keyboardShown);

		// 找基友模式下取消秘密开播
		boolean secretSelectedBackup = secretSelected;
		// Secret live is not kept in find-homie mode: if it was on, it is switched off through
		// setSecretSelected, which also fades the share buttons back in.
		if (secretSelectedBackup) {
			secretSelected = !secretSelectedBackup;
			setSecretSelected(secretSelected);
		}
	}

	/**
	 * 切换到多人模式
	 */
	private void switchToMultiMode() {
		Resources res = getContext().getResources();
		if (res == null) {
			return;
		}
		// The flags change at once, even while the first-time dialog is still open; the label and
		// the list update only after confirmation.
		multiLinkMode = true;
		findHomieMode = false;
		Drawable drawable = res.getDrawable(R.drawable.zz);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		if (videoManager != null) {
			BeautyManager beautyManager = videoManager.getBeautyManager();
			if (beautyManager != null) {
				beautyManager.reset();
				beautyManager.setMode(1);
			}
		}

		// Stays false until the user confirms the explanation dialog once; later switches to multi
		// mode skip the dialog.
		final PreferenceStore.BooleanPreference first = PreferenceStore.of("create_room_multi_action", false);
		if (first.get()) {
			multiModeText.setText(res.getString(R.string.create_room_multimode));
			multiModeText.setCompoundDrawables(null, drawable, null, null);
			setActivityListVisible(!keyboardShown);
		} else {
			DialogHelper.showUncancelableNoTitle(getContext(), res.getString(R.string.create_room_multimode_content),
											   res.getString(R.string.create_room_multimode_content_btn),
											   new InkeDialogOneButton.OnConfirmListener() {
												   @Override
												   public void onConfirm(Dialog dialog) {
													   first.set(true);
													   multiModeText.setText(res.getString(R.string.create_room_multimode));
													   multiModeText.setCompoundDrawables(null, drawable, null, null);
													   dialog.dismiss();
													   setActivityListVisible(!keyboardShown);
												   }
											   });
		}
	}

	/**
	 * 切换到单人模式
	 */
	private void switchToSingleMode() {
		Resources res = getContext().getResources();
		if (res == null) {
			return;
		}
		// Clears both mode flags, so startLive will go straight to collectShareEvents without a
		// network request.
		multiLinkMode = false;
		findHomieMode = false;
		Drawable drawable = res.getDrawable(R.drawable.zz);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		multiModeText.setText(res.getString(R.string.create_room_singlemode));
		multiModeText.setCompoundDrawables(null, drawable, null, null);
		setActivityListVisible(!keyboardShown);
	}

	@Override
	public void onClick(View v) {
		// Every click in the dialog lands here and is routed by view id.
		int id = v.getId();

		if (id == R.id.btn_multi_mode) {
			onMultiModeClicked();
		} else if (id == R.id.img_close) {
			KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
			// The close path reports with 1 in the slot where startLive reports 0, with the same
			// topic, location, share, secret and activity values.
			LiveTrackLogger.reportLiveStart(liveModel.id, source, getTopicType(), getLocationFlag(),
											getShareFlag(), getSecretFlag(), 1, "live",
											getActivityUrl());
			closeDialog();
		} else if (id == R.id.img_sinaweibo) // 点击共享给微博
		{
			// Turning one platform on clears the other four with tips suppressed, so at most one
			// share platform stays selected; turning it off leaves the others untouched. The same
			// pattern repeats for each platform below.
			setSinaWeiboSelected(!sinaWeiboSelected, true);
			if (sinaWeiboSelected) {
				setQqSelected(false, false);
				setWechatSelected(false, false);
				setFriendCircleSelected(false, false);
				setQqZoneSelected(false, false);
			}
		} else if (id == R.id.img_friendcircle) // 共享给朋友圈
		{
			setFriendCircleSelected(!friendCircleSelected, true);
			if (friendCircleSelected) {
				setWechatSelected(false, false);
				setQqZoneSelected(false, false);
				setQqSelected(false, false);
				setSinaWeiboSelected(false, false);
			}
		} else if (id == R.id.img_wechat) // 共享给微信
		{
			setWechatSelected(!wechatSelected, true);
			if (wechatSelected) {
				setFriendCircleSelected(false, false);
				setQqZoneSelected(false, false);
				setQqSelected(false, false);
				setSinaWeiboSelected(false, false);
			}
		} else if (id == R.id.img_qq) // 共享给QQ
		{
			setQqSelected(!qqSelected, true);
			if (qqSelected) {
				setQqZoneSelected(false, false);
				setWechatSelected(false, false);
				setFriendCircleSelected(false, false);
				setSinaWeiboSelected(false, false);
			}
		} else if (id == R.id.img_qqzone) // 共享给QQ空间
		{
			setQqZoneSelected(!qqZoneSelected, true);
			if (qqZoneSelected) {
				setQqSelected(false, false);
				setWechatSelected(false, false);
				setFriendCircleSelected(false, false);
				setSinaWeiboSelected(false, false);
			}
		} else if (id == R.id.secret_select) {
			// Turning secret on is refused in find-homie mode; turning it off is always allowed.
			if (!secretSelected && findHomieMode) {
				ToastUtils.show(AppContext.getString(R.string.social_private));
				return;
			}
			// 秘密开播
			if (!secretSelected && PreferenceManager.getInstance().getBoolean("PRE_LIVE_FIRST_SECRET", true)) {
				DialogHelper.showConfirmNoLine(getContext(), AppContext.getString(R.string.tip),
											   true, AppContext.getString(
								R.string.start_live_secret_tip), AppContext.getString(R.string.i_know),
											   Dialog::dismiss);
				PreferenceManager.getInstance().putBoolean("PRE_LIVE_FIRST_SECRET", false);
				PreferenceManager.getInstance().apply();
			}
			secretSelected = !secretSelected;
			setSecretSelected(secretSelected);
		} else if (id == R.id.btn_start_live) {
			onStartLiveClicked();
		} else if (id == R.id.topic_position) { // 点击位置
			onTopicPositionClicked();
		} else if (id == R.id.text_agreement) {
			KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
			// A second tap on this view within 1000 ms is ignored.
			if (ClickUtils.isFastClick(1000L, v)) {
				return;
			}
			final ShareFacade shareProxy = ServiceLocator.getInstance().getService(ShareFacade.class);
			if (shareProxy == null) {
				return;
			}
			final String url = shareProxy.pickTips("start_broadcast", contentResId, typeResId).getContent();
			showAgreement(url, source);
		} else if (id == R.id.edit_roomname) {
			// When the name field is empty, a tap sends it a synthetic delete key-down carrying
			// soft-keyboard and keep-touch-mode flags.
			if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
				KeyEvent event = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
				roomNameEdit.dispatchKeyEvent(event);
			}
		} else if (id == R.id.camera_switch) {
			// 切换摄像头
			if (videoManager == null)
				return;

			CameraSwitcher.switchCamera(activity, videoManager);
			BeautyManager beautyManager = videoManager.getBeautyManager();
			if (beautyManager != null) {
				// The beauty mode is reapplied after the switch: 1 in multi mode, 0 otherwise.
				beautyManager.setMode(multiLinkMode ? 1 : 0);
			}
		} else if (id == R.id.text_beauty) {
			if (ShortVideoRecordManager.getInstance().recordMode == 1 && videoManager != null) {
				// 美颜参数面板
				int[] location = new int[2];
				rootView.getLocationOnScreen(location);

				// Hidden before the panel opens; this dialog is set as the tab host's dismiss
				// listener, so onDismiss brings the elements back.
				hideTopBarElements();

				String topicId = liveModel == null ? "" : liveModel.id;
				BeautyManager beautyManager = videoManager.getBeautyManager();
				Activity beautyActivity = activity instanceof Activity ? activity : null;
				torviNor.beauty.ui.BeautyTabHost tabHost = beautyManager.showTabHost(multiLinkMode ? 1 : 0, beautyActivity, rootView, topicId, false, Gravity.BOTTOM,
																				   0, 0);
				if (tabHost != null) {
					tabHost.setOnDismissListener(this);
				}
			}
		} else if (id == R.id.mengxin_layout) {
			toggleMengxin();
		}
	}

	/**
	 * 开播按钮点击
	 */
	private void onStartLiveClicked() {
		// 秘密开播不处理分享的活动
		if (secretSelected) {
			startLive(); // 立即开始直播
			return;
		}

		// Secret live returns above before this point, so activity validation applies only to
		// public rooms.
		List<ActivityDataModel.ActivityItemData> selectedItems = activityListView.getSelectedItems();
		// An empty selection blocks start only while the list is visible; with the list hidden the
		// empty selection goes to the selector.
		if (selectedItems.isEmpty() && activityListView.getVisibility() == View.VISIBLE) {
			ToastUtils.show("至少选择一个活动哦～");
			return;
		}
		// The listener is set again before every selection so the result always comes back to
		// onRoutineResult.
		shareManager.setListener(this::onRoutineResult); // 设置回调
		shareManager.selectRoutineActivities(selectedItems, "start_live_page", liveModel.id);
	}

	/**
	 * 活动处理结果回调
	 *
	 * @param ok		是否成功
	 * @param message 消息
	 */
	private void onRoutineResult(boolean ok, String message) {
		if (ok) {
			startLive(); // 开始直播
		} else {
			ToastUtils.show(message); // 提示失败原因
		}
	}

	private void startLive() {
		KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());
		// Window flags are applied only when CameraHelper reports the sensor locked for this
		// activity.
		if (CameraHelper.isSensorLocked(activity)) {
			CameraHelper.applyWindowFlags(getWindow());
		}
		LiveTrackLogger.reportLiveStart(liveModel.id, source, getTopicType(), getLocationFlag(),
										getShareFlag(), getSecretFlag(), 0, "live", getActivityUrl());

		// Multi and find-homie modes first make a network request and go on to collectShareEvents
		// on success and on failure alike; single mode goes on directly.
		if (multiLinkMode) {
			createLive();
		} else if (findHomieMode) {
			updateLive();
		} else {
			collectShareEvents();
		}

		// Runs right after the request is started, without waiting for it to complete.
		preLiveStrategy.clearFirstLive();

		// Saves the current HallStatus count under the HallStatus tab key, whose preference
		// default is -1.
		PreferenceStore.of(ServiceLocator.getInstance().getService(HallStatus.class).getTabKey(), -1)
				.set(ServiceLocator.getInstance().getService(HallStatus.class).getCount());
	}

	/**
	 * 获取活动链接
	 *
	 * @return 活动链接
	 */
	private String getActivityUrl() {
		// Returns null before activityListView is assigned in the constructor.
		if (activityListView == null) {
			return null;
		}
		return activityListView.getActionUrl();
	}

	/**
	 * 是否显示萌新标签
	 */
	private void toggleMengxin() {
		// A newbie room starts with no share: passing true to setShareButtonsVisible fades the
		// buttons out and clears every share choice.
		mengxinSelected = !mengxinSelected;
		mengxinIcon.setSelected(mengxinSelected);
		mengxinText.setSelected(mengxinSelected);

		setShareButtonsVisible(mengxinSelected);
	}

	/**
	 * 关闭美颜面板
	 */
	@Override
	public void onDismiss() {
		// Runs when the beauty panel closes; it also stops location requests made under this
		// class's simple name.
		showTopBarElements();
		LocationManager.getInstance().stopLocation(CreateRoomDialog.class.getSimpleName());
	}

	/**
	 * 关闭美颜面板后恢复界面元素
	 */
	private void showTopBarElements() {
		startLiveContainer.setVisibility(View.VISIBLE);
		sharePlatContainer.setVisibility(View.VISIBLE);
		if (preLiveStrategy.isFirstLive()) {
			agreementLayout.setVisibility(View.VISIBLE);
		}
		roomNameEdit.setVisibility(View.VISIBLE);
		// The cursor is moved only when the field is empty, so it goes to position 0.
		int textLen = roomNameEdit.getText().length();
		if (textLen == 0) {
			roomNameEdit.setSelection(textLen);
		}
		titleBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 打开美颜面板前隐藏界面元素
	 */
	private void hideTopBarElements() {
		startLiveContainer.setVisibility(View.INVISIBLE);
		sharePlatContainer.setVisibility(View.INVISIBLE);
		agreementLayout.setVisibility(View.GONE);
		// The keyboard is hidden before the name field turns invisible.
		KeyboardUtils.hideKeyboardFromToken(roomNameEdit.getWindowToken(), getContext());
		roomNameEdit.setVisibility(View.INVISIBLE);
		titleBar.setVisibility(View.INVISIBLE);
	}

	// 用户协议
	private void showAgreement(String content, String source) {
		// Confirming clears the first-live flag, so the notice stays hidden afterwards; closing
		// only cancels the agreement dialog.
		AgreementDialog.show(activity, new AgreementDialog.AgreementListener() {
			@Override
			public void onConfirm(AgreementDialog dialog) {
				preLiveStrategy.clearFirstLive();
				dialog.dismiss();
			}

			@Override
			public void onClose(AgreementDialog dialog) {
				dialog.cancel();
			}
		});
	}

	private int getTopicType() {
		// The name is trimmed, then split on '#': "#dance#" gives ["", "dance", ""], three parts,
		// so type 2; "dance" gives one part and "#dance" two, both type 1; an empty name is 0.
		String roomName = roomNameEdit.getText().toString().trim();
		// 0 为没有话题的
		if (TextUtils.isEmpty(roomName)) {
			return 0;
		}

		String[] split = splitBy(roomName, "#");
		if (split.length >= 3) {
			return 2;
		}

		if (StringUtils.isEmpty(roomName)) {
			return 0;
		} else {
			return 1;
		}
	}

	private int getLocationFlag() {
		// 1 only when the system location is on and the user has not switched it off.
		if (!locationEnabled || !locationSwitchOn) {
			return 0;
		} else {
			return 1;
		}
	}

	private int getShareFlag() {
		// 1 when any of the five platform flags is set; shareNextPlatform clears them as it
		// shares.
		if (sinaWeiboSelected || wechatSelected || qqSelected || qqZoneSelected || friendCircleSelected) {
			return 1;
		} else {
			return 0;
		}
	}

	private int getSecretFlag() {
		return secretSelected ? 1 : 0;
	}

	private void onLocationPermissionChanged() {
		// Re-reads the system state; when it is on, a fresh locate starts even if location was
		// already on.
		if (LocationManager.getInstance().isLocationEnabled()) {
			locationEnabled = true;
			startLocating();
		} else {
			locationEnabled = false;
		}
	}

	private void initLocation() {
		// Seeds the label from the cached location and schedules the tip only when location is
		// off.
		locationEnabled = LocationManager.getInstance().isLocationEnabled();
		refreshLocationText();
		scheduleLocateTip();
	}

	private void scheduleLocateTip() {
		if (locationEnabled) {
			return;
		}
		// Posted so topicPosition has been laid out before its screen coordinates are read for the
		// popup.
		topicPosition.post((Runnable) this::showLocateTip);
	}

	private void showLocateTip() {
		int[] location = new int[2];
		topicPosition.getLocationOnScreen(location);
		// Picks one of two tip strings at random each time it runs.
		String tip = AppContext.getString(new Random().nextBoolean() ? R.string.start_live_locate_tip1 : R.string.start_live_locate_tip2);
		DialogHelper.showPopupAtPosition(activity, topicPosition, tip, false, 0, R.layout.layout_room_locate_tip, location[0], location[1]);
	}

	private void onTopicPositionClicked() {
		// With location off the user is sent to the settings; with the switch on a confirm dialog
		// turns it off; with the switch off a tap turns it back on.
		if (!locationEnabled) {
			if (activity != null) {
				PermissionHelper.openLocationSettings(activity);
			}
		} else if (locationSwitchOn) {
			// 关闭位置
			DialogHelper.showTwoButtonLabels(getContext(), AppContext.getString(R.string.tip), AppContext.getString(R.string.start_live_location_tip),
								   AppContext.getString(R.string.global_cancel),
								   AppContext.getString(R.string.start_live_close_location), new InkeDialogTwoButton.ClickListener() {
						@Override
						public void onCancel(InkeDialogTwoButton dialog) {
							dialog.dismiss();
						}

						@Override
						public void onConfirm(InkeDialogTwoButton dialog) {
							// Only confirming switches location off; the label reverts to the tip
							// text, and since the flag was just cleared the colour resolves to the
							// grey value and the icon is deselected.
							locationSwitchOn = false;
							switchPositionText.setText(AppContext.getString(R.string.live_locate_tip));
							switchPositionText.setTextColor(Color.parseColor(locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
							positionIcon.setSelected(locationSwitchOn);
							dialog.dismiss();
						}
					}
								  );
		} else {
			locationSwitchOn = true;
			startLocating();
		}
	}

	/**
	 * 启动定位
	 */
	private void startLocating() {
		// The "locating" text remains until a cached or fresh address replaces it.
		switchPositionText.setText(AppContext.getString(R.string.start_live_location_ing));
		switchPositionText.setTextColor(Color.parseColor(locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
		positionIcon.setSelected(locationSwitchOn);
		requestLocation();
	}

	// 已经开启位置权限的需要刷新下位置
	@SuppressLint("ResourceAsColor") private void refreshLocationText() {
		if (locationEnabled) {
			positionIcon.setSelected(true);
			// Shows the cached address; an empty address leaves the icon deselected.
			switchPositionText.setText(LocationManager.getInstance().getLastLocation().address);
			if (TextUtils.isEmpty(LocationManager.getInstance().getLastLocation().address)) {
				positionIcon.setSelected(false);
			}
		} else {
			positionIcon.setSelected(false);
			switchPositionText.setText(AppContext.getString(R.string.live_locate_tip));
		}
	}

	private void requestLocation() {
		// With the system location off no request is made, and dismissLoading only sends a
		// location report.
		boolean isEnable = LocationManager.getInstance().isLocationEnabled();
		if (isEnable) {
			useCachedOrRequestLocation();
		} else {
			dismissLoading();
		}
	}

	private void useCachedOrRequestLocation() {
		LocationInfo info = LocationManager.getInstance().getLastLocation();

		// A cached non-empty address is used at once; otherwise a request is made under this
		// class's simple name, the same tag onDismiss stops. On failure the "locating" text stays,
		// and both outcomes send a location report.
		if (info == null || TextUtils.isEmpty(info.address)) {

			LocationManager.getInstance().requestLocation(CreateRoomDialog.class.getSimpleName(), new LocationListener() {
				@Override
				public void onLocationSuccess(LocationInfo locationInfo) {
					switchPositionText.setText(locationInfo.address);
					switchPositionText.setTextColor(Color.parseColor(locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
					positionIcon.setSelected(locationSwitchOn);
					LocationReportHelper.requestLocationReport();
					IKLog.verbose(CreateRoomDialog.class.getSimpleName() + " IKLocation success!");
				}

				@Override
				public void onLocationFailed(int errorCode, String msg) {
					LocationReportHelper.requestLocationReport();
					IKLog.verbose(CreateRoomDialog.class.getSimpleName() + " IKLocation success!");
				}
			}
										  );

		} else {
			if (positionIcon != null) {
				switchPositionText.setText(info.address);
				switchPositionText.setTextColor(Color.parseColor(locationSwitchOn ? "#FFFFFFFF" : "#80FFFFFF"));
				positionIcon.setSelected(locationSwitchOn);
			}
		}
	}

	private void dismissLoading() {
		LocationReportHelper.requestLocationReport();
	}

	private void setSecretSelected(boolean selected) {
		// Secret on gives white text, fades out and clears the share buttons and hides the
		// activity list; secret off gives grey text, fades the buttons in, and shows the list
		// whenever the keyboard is down.
		secretIcon.setSelected(selected);
		secretText.setTextColor(Color.parseColor(selected ? "#FFFFFFFF" : "#80FFFFFF"));
		int resId = selected ? R.string.secret_switch : R.string.start_live_open_secret;
		secretText.setText(AppContext.getString(resId));

		// 默认情况下显示所有平台图标，如果选择了秘密直播，隐藏所有平台图标
		setShareButtonsVisible(selected);

		// 打开秘密时，隐藏活动列表
		setActivityListVisible(!keyboardShown && !selected);
	}

	private void setShareButtonsVisible(boolean visible) {
		// A true argument fades all five buttons out, makes them unclickable and clears each share
		// choice along with its saved preference; false fades them back in without restoring any
		// choice.
		if (visible) {
			animateHide(sinaWeiboButton);
			animateHide(friendCircleButton);
			animateHide(wechatButton);
			animateHide(qqButton);
			animateHide(qqZoneButton);

			setSinaWeiboSelected(false, false);
			setWechatSelected(false, false);
			setFriendCircleSelected(false, false);
			setQqZoneSelected(false, false);
			setQqSelected(false, false);
		} else {
			animateShow(sinaWeiboButton);
			animateShow(friendCircleButton);
			animateShow(wechatButton);
			animateShow(qqButton);
			animateShow(qqZoneButton);
		}
	}

	/**
	 * Set once collectShareEvents has run; refreshOnShow combines it with an empty queue to decide
	 * when to enter the room.
	 */
	private boolean shareRequested = false; // 分享是否已经发起

	/**
	 * 收集分享事件，准备执行
	 */
	private void collectShareEvents() {
		// The queue is cleared first so a repeated start never keeps events from the previous run.
		shareRequested = true; // 表示已经发起创建直播
		// 先清空原队列
		shareEvents.clear();
		// 收集分享事件，直到完成分享后再开启直播间
		if (secretSelected) {
			// 秘密开播直接开启直播间
			enterRoom();
			return;
		}
		// 1. 微博
		if (sinaWeiboSelected) {
			// Events are queued in the fixed order sina, wechat, friend circle, qq, qqzone; with
			// only qqSelected on, the queue is ["share_event_qq"].
			shareEvents.add("share_event_sinaweibo");
		}
		// 2. 微信
		if (wechatSelected) {
			shareEvents.add("share_event_wx");
		}
		// 3. 朋友圈
		if (friendCircleSelected) {
			shareEvents.add("share_event_friendcircle");
		}
		// 4. qq
		if (qqSelected) {
			shareEvents.add("share_event_qq");
		}
		// 5. qqzone
		if (qqZoneSelected) {
			shareEvents.add("share_event_qqzone");
		}

		// With nothing to share the room is entered immediately; otherwise the first share starts
		// and onShareEvent chains the rest.
		if (CollectionUtils.isEmpty(shareEvents)) {
			// 没有分享的话开启直播间
			enterRoom();
			return;
		}
		// 开始分享！
		shareNextPlatform();
	}

	private void createLive() {
		// A response with a non-null entity replaces liveModel entirely, so share_addr and id come
		// from the server; on failure the copied model is kept and sharing proceeds anyway.
		LiveNetManager.requestFriendLive(new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse resp) {
				handleLiveModel((HttpResponse2<LiveModel>) resp);
			}

			void handleLiveModel(HttpResponse2<LiveModel> resp) {
				if (resp.getResultEntity() != null) {
					liveModel = resp.getResultEntity();
				}
				collectShareEvents();
			}

			@Override
			public void onFail(int code, String errString) {
				collectShareEvents();
			}
		}).subscribe();
	}

	private void updateLive() {
		// Follows the same flow as createLive with the find-homie request.
		LiveNetManager.requestFindHomieLive(new HttpCallback() {
			@Override
			public void onSuccess(HttpResponse resp) {
				handleLiveModel((HttpResponse2<LiveModel>) resp);
			}

			void handleLiveModel(HttpResponse2<LiveModel> resp) {
				if (resp.getResultEntity() != null) {
					liveModel = resp.getResultEntity();
				}
				collectShareEvents();
			}

			@Override
			public void onFail(int code, String errString) {
				collectShareEvents();
			}
		}).subscribe();
	}

	/**
	 * 分享到下一个平台
	 */
	private void shareNextPlatform() {
		// Does nothing once the dialog is finishing or dismissed, or when the queue is empty;
		// onShareEvent calls this after every result, so an empty queue ends the chain.
		if (ClickUtils.isFinishingOrDismissed(this)) {
			return;
		}
		if (CollectionUtils.isEmpty(shareEvents)) {
			return;
		}
		UserModel shareCreator = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
		if (CollectionUtils.isEmpty(shareEvents)) {
			return;
		}
		// The event is removed before the creator, activity, model and facade checks, so an early
		// return below drops it without sharing.
		String event = shareEvents.remove(0);
		// Without a current user, the model's own creator is used; without either, nothing is
		// shared.
		if (shareCreator == null) {
			if (liveModel == null) {
				return;
			}
			if (liveModel.creator == null) {
				return;
			}
			shareCreator = liveModel.creator;
		}
		if (activity == null) {
			return;
		}

		if (liveModel == null) {
			return;
		}

		final ShareFacade shareProxy = ServiceLocator.getInstance().getService(ShareFacade.class);
		if (shareProxy == null) {
			return;
		}
		if (liveModel.creator == null) {
			liveModel.creator = shareCreator;
		}

		// Each branch shares the model tagged "start", then clears the in-memory flag and the
		// button's selected state, leaving the saved preference as it was.
		if (event.equals("share_event_sinaweibo")) {
			shareProxy.shareToPlatformWithText(ShareType.WEIBO, activity, liveModel, "start");
			sinaWeiboSelected = false;
			sinaWeiboButton.setSelected(false);
		} else if (event.equals("share_event_wx")) {
			shareProxy.shareToPlatformWithText(ShareType.WECHAT_FRIEND, activity, liveModel, "start");
			wechatSelected = false;
			wechatButton.setSelected(false);
		} else if (event.equals("share_event_friendcircle")) {
			shareProxy.shareToPlatformWithText(ShareType.WECHAT_MOMENT, activity, liveModel, "start");
			friendCircleSelected = false;
			friendCircleButton.setSelected(false);
		} else if (event.equals("share_event_qq")) {
			shareProxy.shareToPlatformWithText(ShareType.QQ_FRIEND, activity, liveModel, "start");
			qqSelected = false;
			qqButton.setSelected(false);
		} else if (event.equals("share_event_qqzone")) {
			shareProxy.shareToPlatformWithText(ShareType.QZONE, activity, liveModel, "start");
			qqZoneSelected = false;
			qqZoneButton.setSelected(false);
		}
	}

	/**
	 * Only ever set to true in this class, so each dialog builds and hands over its room bundle at
	 * most once.
	 */
	private boolean creatingRoom = false;

	/**
	 * Two guards make repeated calls from refreshOnShow and collectShareEvents harmless: an
	 * existing fragment on the activity, and creatingRoom.
	 */
	private synchronized void enterRoom() {
		// 防止界面重复创建
		if (activity.mCreateRoomFragment != null) {
			return;
		}
		// 防止重复进入房间
		if (creatingRoom) {
			return;
		}
		creatingRoom = true;
		final UserModel creator = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
		liveModel.creator = creator;
		Bundle bundle = new Bundle();

		liveModel.name = getRoomName();
		// The city is the cached last address, which can be empty when location is off or has not
		// resolved.
		liveModel.city = LocationManager.getInstance().getLastLocation().address;
		liveModel.pub_stat = secretSelected ? 0 : 1; // 0 为秘密房间，1为公开房间
		liveModel.newbie = (mengxinSelected ? liveModel.newbie : null); // 是否为萌新房间
		// Serialized into the bundle under "share_params" alongside the parcelable model.
		ShareParams params = new ShareParams();

		params.hostName = AppContext.getString(R.string.global_me);
		params.liveName = getRoomName();
		if (creator != null) {
			params.captureImgPath = creator.portrait;
		}
		params.shareAddr = liveModel.share_addr;

		bundle.putSerializable("share_params", params);
		bundle.putParcelable("LIVE_MODEL", new LiveParcelableParam(liveModel));
		// Passes true only when both the system location and the in-dialog switch are on.
		bundle.putBoolean("POSITION_SWITCH", (locationEnabled && locationSwitchOn)); // 位置开关
		bundle.putBoolean("MULTI_LINK_MODE", multiLinkMode); // 多人开播模式

		try {
			// The fragment is shown and the dialog dismissed only when RoomManager reports no
			// current room; exceptions are printed and swallowed, and creatingRoom stays true in
			// every case.
			if (!RoomManager.ins().isInRoom) {
				activity.showFragment(bundle, findHomieMode);
				dismissIfShowing();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDataChanged(List<ActivityDataModel.ActivityItemData> data) {
		// Null and empty lists are treated alike: the list is hidden and hasActivityItems is
		// false.
		hasActivityItems = data != null && !data.isEmpty();
		if (data == null || data.isEmpty()) {
			activityListView.setVisibility(View.GONE);
		} else {
			activityListView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-checks location, then enters the room if sharing was started and every queued event has
	 * been taken; enterRoom's guards stop a second entry.
	 */
	public void refreshOnShow() {
		// 定位开关
		onLocationPermissionChanged();
		if (shareRequested && CollectionUtils.isEmpty(shareEvents)) {
			enterRoom();
		}
	}

	private void animateShow(View v) {
		// A 300 ms linear fade-in; clickability is restored at once rather than when the fade
		// ends.
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(v, "alpha", 0f, 1.0f));
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(300).start();
		v.setClickable(true);
	}

	/**
	 * A 300 ms linear fade-out; the view stops taking clicks as soon as the fade starts.
	 */
	private void animateHide(View v) {
		AnimatorSet set = new AnimatorSet();
		set.play(ObjectAnimator.ofFloat(v, "alpha", 1f, 0f));
		set.setInterpolator(new LinearInterpolator());
		set.setDuration(300).start();
		v.setClickable(false);
	}

	/**
	 * 监听键盘弹起和收起
	 */
	private void addLayoutListener(final View layout) {
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				Rect visibleFrame = new Rect();
				layout.getWindowVisibleDisplayFrame(visibleFrame);
				// The keyboard height is the root height minus the visible bottom: root 1920 px
				// with visible bottom 1100 gives 820, which passes 200 and counts as keyboard
				// shown.
				int heightDiff = layout.getRootView().getHeight() - visibleFrame.bottom;
				if (heightDiff > 200) { // if more than 200 px, consider it a keyboard.
					// Margin and list changes run only on a transition, not on every layout pass
					// while the keyboard stays up.
					if (!keyboardShown) {
						updateAgreementMargin(true, heightDiff);
						setActivityListVisible(false);
					}
					// The hint is cleared while typing an empty name and restored when the
					// keyboard closes.
					if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
						roomNameEdit.setHint("");
					}
					keyboardShown = true;
				} else {
					if (keyboardShown) {
						updateAgreementMargin(false, heightDiff);
						// When the keyboard closes, the list stays hidden in multi mode, while
						// secret live is on and when it has no items.
						if (multiLinkMode) {
							setActivityListVisible(false); // 多人开播不显示活动列表
						} else {
							setActivityListVisible(!secretSelected && hasActivityItems);
						}
					}
					if (TextUtils.isEmpty(roomNameEdit.getText().toString())) {
						roomNameEdit.setHint(R.string.live_input_rooname);
					}
					keyboardShown = false;
				}
			}
		});
	}

	private RoutineActivityListView activityListView;

	private void setActivityListVisible(boolean visible) {
		// Looks the view up by the same id as activityListView, so both refer to the same list.
		findViewById(R.id.action_display).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void updateAgreementMargin(boolean isVisble, int heightDiff) {
		if (agreementLayoutParams == null) {
			agreementLayoutParams = (LinearLayout.LayoutParams) agreementLayout.getLayoutParams();
		}
		if (isVisble) {
			// A difference of 800 px gives a bottom margin of 800 minus dimens_dip_32 in pixels; a
			// zero difference falls back to dimens_dip_235.
			final int margin = heightDiff == 0 ? (int) activity.getResources().getDimension(R.dimen.dimens_dip_235) : heightDiff;
			int marginBottom = margin - (int) activity.getResources().getDimension(R.dimen.dimens_dip_32);
			agreementLayoutParams.bottomMargin = marginBottom;
		} else {
			agreementLayoutParams.bottomMargin = 0;
		}
		agreementLayout.setLayoutParams(agreementLayoutParams);
	}

	/**
	 * Serializable so it can travel in the room bundle; captureImgPath is the creator's portrait
	 * when a current user exists.
	 */
	public static class ShareParams implements Serializable {
		private static final long serialVersionUID = 1L;

		public String captureImgPath;    //分享关联的图
		public String hostName;
		public String liveName;
		public String shareAddr;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 触摸界面时收起键盘
		KeyboardUtils.hideKeyboardFromWindow(this.activity, rootView.getWindowToken());

		// After hiding the keyboard, returns the dialog's own onTouchEvent result for the event.
		return super.onTouchEvent(event);
	}

	/**
	 * Empty: audio-intro callbacks cause no change here.
	 */
	@Override
	public void onAudioIntroduce(ReqAudioTypeIntoduceTitleModel data) {
	}

	public CreateRoomDialog dismissIfShowing() {
		if (isShowing()) {
			// Checks the base context behind the dialog's wrapper; a finishing activity is never
			// dismissed, a destroyed one is skipped from API 17, and a non-activity base context
			// is dismissed directly.
			Context context = ((ContextWrapper) getContext()).getBaseContext();
			if (context instanceof Activity) {
				Activity activity = (Activity) context;
				if (!activity.isFinishing()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
						if (!activity.isDestroyed()) {
							this.dismiss();
						}
						return this;
					}
					this.dismiss();
				}
			} else {
				this.dismiss();
			}
		}
		return this;
	}

	private static String stripNewlines(String text) {
		// Each newline becomes a space, so "a\nb" becomes "a b"; empty or newline-free text comes
		// back as is.
		if (!StringUtils.isEmpty(text) && text.contains("\n")) {
			return text.replaceAll("\n", " ");
		}
		return text;
	}

	/**
	 * 按照字符串separator，进行字符串分割。
	 *
	 * @param origin 原始字符串
	 * @param separator	用于分割的字符串
	 * @return 分割后的字符数组
	 */

	private static String[] splitBy(String origin, String separator) {
		// Null input gives null. Splitting keeps empty parts: "#a#b#" gives ["", "a", "b", ""],
		// and a string without the separator gives a one-element array.
		if (origin == null || separator == null) {
			return null;
		}

		String regex;
		String temp;
		ArrayList<String> resultList = new ArrayList<String>();
		regex = origin;
		temp = regex;

		int index = regex.indexOf(separator);
		while (index != -1) {
			temp = regex.substring(0, index);
			resultList.add(temp);
			regex = regex.substring(index + separator.length());
			index = regex.indexOf(separator);

		}
		resultList.add(regex);

		String[] result = new String[resultList.size()];
		resultList.toArray(result);

		return result;
	}

	/**
	 * Shows the result, advances the share queue, then reports the platform name, code and extra
	 * as strings.
	 */
	private void onShareEvent(ShareResult result) {
		ShareResultHandler.handleShareResult(result); // 提示
		shareNextPlatform(); // 下一步
		reportShare(PlatformNames.getPlatformName(result.platform), String.valueOf(result.code), String.valueOf(result.extra));
	}

	/**
	 * 上报分享信息
	 *
	 * @param shareWhere 分享到
	 * @param shareState 分享状态
	 */
	private void reportShare(String shareWhere, String shareState, String msg) {
		// Reports against the current liveModel id, which may be the server entity set by
		// createLive or updateLive.
		int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		ShareTrackReporter.reportShareResult(liveModel.id, uid, shareWhere, shareState, msg);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here and unregistering in onStop limits share results to the time the dialog
		// is started.
		ShareResultCenter.register(shareListener);
	}

	/**
	 * One listener instance, so onStop unregisters the same reference that onStart registered.
	 */
	private final ShareResultObserver shareListener = this::onShareEvent;

	@Override
	protected void onStop() {
		super.onStop();
		// Also resets the activity list once the dialog stops.
		ShareResultCenter.unregister(shareListener);
		if (activityListView != null) {
			activityListView.reset2();
		}
	}
}
