/*
 * Shows another user's home page: two launchers pack either a serialized UserModel or a bare user
 * id, plus flags, into an intent, and handleIntent unpacks them into a ViewParam for UserHomeView.
 * Voice-sign lifecycle callbacks live from onCreate to onDestroy, share results are observed from
 * onStart to onStop, and after pause or stop playback is stopped if the app has left the
 * foreground. Permission results for request code 1103 become an EventBus event or a settings
 * dialog, and back presses post an event instead while the session flag is set.
 */
package com.quavatro.cyvozo.business.user.account;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.wellara.core.framework.ServiceLocator;
import com.wellara.share.result.ShareResult;
import com.wellara.share.result.ShareResultCenter;
import com.wellara.share.result.ShareResultObserver;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.OnePageSwipebackActivity;
import com.quavatro.cyvozo.base.ui.suit.ViewFactory;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.launcher.ActivityLauncher;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.share.ShareResultHandler;
import com.quavatro.cyvozo.business.share.ShareTracker;
import com.quavatro.cyvozo.business.user.account.payment.PaymentStubC;
import com.quavatro.cyvozo.business.user.account.model.UserInfoCompletion;
import com.quavatro.cyvozo.business.user.account.state.SessionFlag;
import com.quavatro.cyvozo.business.user.account.view.UserHomeView;
import com.quavatro.cyvozo.business.user.account.voicesign.VoiceSignLifecycleCallbacks;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.imchat.voicesign.VoiceSignManager;
import com.quavatro.cyvozo.legacy.business.api.RoomHost;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionEvent;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;
import com.quavatro.cyvozo.sharecomponent.platform.PlatformNames;

import de.greenrobot.event.EventBus;

import java.util.List;

@StatusBarStyle
public class OtherUserHomeActivity extends OnePageSwipebackActivity implements
		PermissionHelper.PermissionCallbacks {

	public static final String USER_INFO = "user_info";
	public static final String FROM_PRIVATE_CHAT = "from_private_chat";
	public static final String FROM_INVITE = "Is_Invite";
	public static final String USERID = "user_id";

	/**
	 * Registered with the application in onCreate and unregistered in onDestroy, so the same
	 * instance must be used for both calls.
	 */
	private VoiceSignLifecycleCallbacks voiceSignCallbacks = new VoiceSignLifecycleCallbacks();
	private final ShareResultObserver shareListener = result -> handleShareResult(result);

	/**
	 * Launches with a full UserModel; FROM_INVITE is written as 0 and no USERID extra is set, so
	 * handleIntent keeps the model's own id.
	 */
	public static void startOtherHome(Context context, UserModel model, boolean mFromPrivateChat, String sourceFrom, final int mToWhere, boolean mHideLive) {
		Intent intent = new Intent(context, OtherUserHomeActivity.class);
		intent.putExtra(USER_INFO, model);
		intent.putExtra(FROM_PRIVATE_CHAT, mFromPrivateChat);
		intent.putExtra("source_from", sourceFrom);
		intent.putExtra("TO_WHERE", mToWhere);
		intent.putExtra("HIDE_LIVING_VIEW", mHideLive);
		intent.putExtra(FROM_INVITE,0);
		ActivityLauncher.startActivity(context, intent);
	}

	/**
	 * Launches with only a user id; handleIntent puts this id into a newly built UserModel, and an
	 * id of 0 is not copied.
	 */
	public static void startOtherHome2(Context context, int userID,
									   boolean mFromPrivateChat, String sourceFrom,
									   final int mToWhere, boolean mHideLive,int isInvit) {
		Intent intent = new Intent(context, OtherUserHomeActivity.class);
		intent.putExtra(USERID, userID);
		intent.putExtra(FROM_PRIVATE_CHAT, mFromPrivateChat);
		intent.putExtra("source_from", sourceFrom);
		intent.putExtra("TO_WHERE", mToWhere);
		intent.putExtra("HIDE_LIVING_VIEW", mHideLive);
		intent.putExtra(FROM_INVITE,isInvit);
		ActivityLauncher.startActivity(context, intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The light status bar flag exists only from API 23, so both flags are set only there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		AppContext.getApplication()
				.registerActivityLifecycleCallbacks(this.voiceSignCallbacks);
	}

	@Override
	protected void handleIntent() {
		Intent intent = getIntent();

		// 0 doubles as "no id given": any nonzero id overrides the id inside the model below.
		int userid = intent.getIntExtra(USERID, 0);

		int to_where =0;
		if (intent.hasExtra("TO_WHERE")) {
			to_where = intent.getIntExtra("TO_WHERE",0);
		}

		UserModel model = (UserModel) getIntent().getSerializableExtra(
				USER_INFO);
		// With no serialized model, as in a startOtherHome2 launch, a new model with userModelType
		// 1 is built and gets only the USERID value.
		if (null == model) {
			model = new UserModel();
                 model.userModelType = 1;
        }

		if( userid != 0){
			model.id = userid;
		}

		boolean fromPrivateChat = intent.getBooleanExtra(FROM_PRIVATE_CHAT,
				false);
		String sourceFrom = intent.getStringExtra("source_from");

		if (ServiceLocator.getInstance().isDebug()) {
			IKLog.verbose("userid:" + userid + "fromPrivateChat:"
					+ fromPrivateChat);
		}

		// keep the viewed user id in RoomHost
		ServiceLocator.getInstance().getService(RoomHost.class).setMode(model.id);


		// The page gets the model as data, the private-chat flag as shift, the source string, and
		// TO_WHERE, HIDE_LIVING_VIEW and FROM_INVITE in extras with defaults 0, false and 0.
		ViewParam param = new ViewParam();
		param.extras = new Bundle();
		param.data = model;
		param.shift = fromPrivateChat;
		param.soucreFrom = sourceFrom;
        param.extras.putInt("TO_WHERE", to_where);
		param.extras.putBoolean("HIDE_LIVING_VIEW",intent.getBooleanExtra("HIDE_LIVING_VIEW", false));
		param.extras.putInt(FROM_INVITE,intent.getIntExtra(FROM_INVITE,0));
		showPage(UserHomeView.class, param);
	}

	@Override
	protected void showPage(Class<?> pageClazz, ViewParam data) {
		// currentView is set before the null check, so a failed creation leaves it null and
		// releaseVoiceSign then does nothing.
		CyvoZoBaseView view = ViewFactory.createView(this, pageClazz, data);
		currentView = view;
		if (view == null) {
			return;
		}
		setContentView(view);
		getSwipeLayout().setSwipeGestureEnable(true);
		view.init();
		view.onShow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Playback stops here without the foreground check used in releaseVoiceSign.
		VoiceSignManager.getInstance().stop3();
		AppContext.getApplication().unregisterActivityLifecycleCallbacks(
				this.voiceSignCallbacks);
		PageNavigator.openActivityPage(this);
		UserInfoCompletion.ins().release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Forwards the result to the shared handler first, then reports its platform name, code and
	 * extra, each turned into a string.
	 */
	private static void handleShareResult(ShareResult result) {
		ShareResultHandler.handleShareResult(result);
		setEndShare(PlatformNames.getPlatformName(result.platform),
				String.valueOf(result.code),
				String.valueOf(result.extra));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with the unregister in onStop on the same observer instance.
		ShareResultCenter.register(shareListener);
	}

	@Override
	protected void onStop() {
		super.onStop();
		releaseVoiceSign();
		ShareResultCenter.unregister(shareListener);
	}

	public static void setEndShare(String plat, String code, String extra) {
		ShareTracker.reportShareResult("",
				ServiceLocator.getInstance().getService(LoginService.class).getUid(), plat, code, extra);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults,this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// The event is posted only when camera or audio was among the granted permissions and
		// hasPermissions also reports RECORD_PERMISSIONS as held.
		if (requestCode == 1103
				&&(perms.contains(Manifest.permission.CAMERA)||perms.contains(Manifest.permission.RECORD_AUDIO))
				&& PermissionHelper.hasPermissions(PermissionManager.RECORD_PERMISSIONS)) {
			EventBus.getDefault().post(new PermissionEvent(requestCode));
		}

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Denial of camera or audio under the same code shows the settings dialog built from the
		// RECORD_PERMISSIONS message, with no hasPermissions check.
		if (requestCode == 1103
				&&(perms.contains(Manifest.permission.CAMERA)||perms.contains(Manifest.permission.RECORD_AUDIO))) {
			PermissionManager.showPermissionSettingDialog(this, PermissionManager.getPermissionMessage(this, PermissionManager.RECORD_PERMISSIONS), "取消", false);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		releaseVoiceSign();
	}

	@Override
	public void onBackPressed() {
		// While the session flag is set, back does not close the screen; a PaymentStubC event is
		// posted instead.
		if (!SessionFlag.getInstance().getFlag()) {
			super.onBackPressed();
		} else {
			EventBus.getDefault().post(new PaymentStubC());
		}
	}

	private void releaseVoiceSign() {
		if (currentView == null) {
			return;
		}
		// stop voice sign playback once the app has gone to the background
		currentView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!AppUtils.isAppForeground()) {
					VoiceSignManager.getInstance().stop3();
					IKLog.verbose("AppUtils:"+"后台");
				}
			}
		}, 500);
	}

}
