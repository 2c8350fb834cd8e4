/*
 * Drives WeChat OAuth login as a process-wide singleton: login() asks the WeChat app for
 * authorization, requestAccessToken() trades the returned code for a token through
 * AccessTokenTask, and onSuccess() then chains a UserInfoTask before posting the completed
 * WxUserInfo on the default EventBus. This instance is the listener for both tasks. The token
 * fields saved by the first step are copied onto the user info in the second, so the steps must
 * run in that order. Failures surface as toasts, and the token outcome is also sent to tracking.
 */
package com.quavatro.cyvozo.mechanism.thirdparty.weixin;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.BuildConfig;
import com.quavatro.cyvozo.base.utils.rx.RxExecutors;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.thirdparty.R;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.listener.JsonRequestListener;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.task.AccessTokenTask;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.task.UserInfoTask;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean.AccessTokenBean;
import com.quavatro.cyvozo.mechanism.thirdparty.weixin.bean.WxUserInfo;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;

public class WXAccount implements JsonRequestListener {
	private static WXAccount instance;

	public IWXAPI api;

	/**
	 * Both codes are constant variables, which lets onSuccess and onError use them as switch case
	 * labels; each task echoes back the code it was built with.
	 */
	private final int accessTokenRequestCode = 0;
	private final int userInfoRequestCode = 1;

	private WxUserInfo userInfo = null;


	/**
	 * Filled from the token response and reused when the user info arrives, since UserInfoTask
	 * does not parse these values.
	 */
	private String accessToken = null;
	private String refreshToken = null;
	private long expiresIn = 0;
	private String openId = "";
	/**
	 * Held softly, so the constructor leaves api null if the context is already gone.
	 */
	private SoftReference<Context>	contextRef;

	public WXAccount(Context context) {
		contextRef = new SoftReference<Context>(context);
		if (contextRef.get() == null) {
			return;
		}
		this.api = WXAPIFactory.createWXAPI(contextRef.get(), "YOUR_WX_APP_ID", false);
	}

	public synchronized static WXAccount getInstance(Context context) {
		if (instance == null) {
			// The application context is stored so the singleton keeps no activity alive;
			// synchronized means concurrent first calls create only one instance.
			instance =  new WXAccount(context.getApplicationContext());
		}
		return instance;
	}

	public boolean isWeixinInstalled() {
		return api.isWXAppInstalled();
	}

	public void login() {
		api.registerApp("YOUR_WX_APP_ID");
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// sendReq returns false when the request could not be handed to WeChat, and the user is
		// then told to check WeChat.
		boolean is = api.sendReq(req);
		if (!is) {
			ToastUtils.show(AppContext.getString(R.string.login_goto_checkwx));
		}

	}
	public void requestAccessToken(Bundle result) {
		final StringBuilder sb = new StringBuilder();
		sb.append("https://api.weixin.qq.com/sns/oauth2/access_token?appid=").append("YOUR_WX_APP_ID");
		sb.append("&secret=").append("YOUR_WX_APP_SECRET");
		// The authorization code is read from the SDK response bundle under this key; if the key
		// is missing, append writes the text null.
		sb.append("&code=").append(result.getString("_wxapi_sendauth_resp_token"));
		sb.append("&grant_type=authorization_code");
		final AccessTokenTask getTokenTask = new AccessTokenTask(accessTokenRequestCode);
		getTokenTask.setOnRequestJsonListener(this);
		try {
			// The flag picks the shared Rx IO executor, otherwise AsyncTask's default execute;
			// either way the result returns through onSuccess or onError.
			if(BuildConfig.useRxExecutor) {
				getTokenTask.executeOnExecutor(RxExecutors.Io, sb.toString());
			} else {
				getTokenTask.execute(sb.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(Object result, int requestCode) {
		switch (requestCode) {
		case accessTokenRequestCode:
			AccessTokenBean atb = (AccessTokenBean) result;
			// The fields are copied before errcode is checked, so a rejected response still
			// overwrites the stored values, with empty strings or zero where optString and optLong
			// found nothing.
			this.openId = atb.openid;

			this.accessToken = atb.access_token;

			this.refreshToken = atb.refresh_token;

			this.expiresIn = atb.expires_in;

			// a non-empty errcode means the token request was rejected
			if (!TextUtils.isEmpty(atb.errcode)) {
				// The failure is tracked with errcode -1, and the return skips the user info
				// request, so no event is posted.
				ToastUtils.show(AppContext.getString(R.string.login_wxauth_failure));
				trackLogin("weixin",-1,AppContext.getString(R.string.login_request_wx_unionid_failure));

				return;
			} else {
				// The user info request reuses this response's token and openid; its result comes
				// back to this listener under userInfoRequestCode.
				final String url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + atb.access_token + "&openid=" + atb.openid;
				final UserInfoTask getUserInfoTask = new UserInfoTask(userInfoRequestCode);
				getUserInfoTask.setOnRequestJsonListener(this);
				if(BuildConfig.useRxExecutor) {
					getUserInfoTask.executeOnExecutor(RxExecutors.Io, url);
				} else {
					getUserInfoTask.execute(url);
				}
				// Success is tracked with errcode 0 as soon as the user info request starts, not
				// after it completes.
				trackLogin("weixin",0,null);
				PreferenceManager.getInstance().putString("wxLoginToken", atb.access_token);
				// The expiry is saved as text, e.g. 7200 becomes "7200".
				PreferenceManager.getInstance().putString("wxLoginExpires",""+atb.expires_in);
				PreferenceManager.getInstance().commit();
				// This break keeps control from falling through into the user info case.
				break;
			}
		case userInfoRequestCode:
			this.userInfo = (WxUserInfo) result;
			final WxUserInfo userInfo = this.userInfo;
			// Token fields from the earlier step are stamped onto the cached user info before it
			// is posted.
			userInfo.access_token = this.accessToken;
			userInfo.expires_in = this.expiresIn;
			userInfo.refresh_token = this.refreshToken;

			postUserInfo(userInfo, this.openId);
			break;
		default:
			break;
		}

	}

	private void postUserInfo(WxUserInfo userInfo, String openId) {
		// The unionid, not the openid, is stored under the wxLoginOpenid key; it is an empty
		// string when the response had none.
		PreferenceManager.getInstance().putString("wxLoginOpenid", userInfo.unionid);
		PreferenceManager.getInstance().commit();
		userInfo.access_token = this.accessToken;
		userInfo.openid = this.openId;
		// Subscribers to WxUserInfo on the default EventBus receive the completed result; this is
		// the flow's only success output.
		EventBus.getDefault().post(userInfo);
	}

	@Override
	public void onError(int requestCode) {
		switch (requestCode) {
		// Each failing step shows its own message; nothing is tracked and no event is posted.
		case accessTokenRequestCode:
			ToastUtils.show(AppContext.getString(R.string.login_request_wx_accesstoken_failure));
			break;

		case userInfoRequestCode:
			ToastUtils.show(AppContext.getString(R.string.login_request_wx_unionid_failure));
			break;
		default:
			break;
		}
	}

	private static void trackLogin(String type,int errcode,String errmsg) {
		final TrackDispatcher trackService = ServiceLocator.getInstance().getService(TrackDispatcher.class);
		// With no TrackDispatcher registered, tracking is skipped silently.
		if(trackService == null) {
			return;
		}
		final com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird trackLoginAuthThird = new com.quavatro.cyvozo.mechanism.track.codegen.TrackLoginAuthThird();
		trackLoginAuthThird.errmsg = errmsg;
		trackLoginAuthThird.platform = type;
		// The code is sent as text, e.g. -1 becomes "-1".
		trackLoginAuthThird.errcode = String.valueOf(errcode);
		trackService.sendTrackData(trackLoginAuthThird);
	}



}
