/*
 * Drives the phone-number login form, used both for ordinary sign-in and for adding an account.
 * Typing formats mainland numbers and gates the submit button. sendVerifyCode requests an SMS code
 * and keeps the returned request_id, which submitLogin sends with the number, the code and a hash
 * to MobileLoginApi. areaCode is shared by all three steps. On success the session is stored, and
 * addingAccount decides between navigating onward and switching the login state to the new
 * account.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.login.mobile.MobileLoginApi;
import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;
import com.quavatro.cyvozo.business.sms.verifycode.SendSmsVerifyCodeResult;
import com.quavatro.cyvozo.business.sms.verifycode.SmsVerifyCodeApi;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.concurrent.TimeUnit;

public class PhoneLoginPresenterImpl implements PhoneLoginPresenter {
	private PhoneLoginView view;
	/**
	 * The default of 86 turns on mainland formatting and region "cn".
	 */
	private String areaCode = "86";   // 手机区号
	/**
	 * Set by a successful code request and cleared on failure. submitLogin sends whatever value it
	 * holds.
	 */
	private String requestId;   //获取验证码返回的tooken
	/**
	 * Source tag passed to every LoginTracker call. It is assigned from outside.
	 */
	public String source;
	private boolean addingAccount;

	public PhoneLoginPresenterImpl(PhoneLoginView view) {
		this.view = view;
	}

	/**
	 * 国家码选择监听
	 */
	@Override
	public void onCountrySelected(CountryInfo countryInfo) {
		if (countryInfo == null) {
			return;
		}

		areaCode = countryInfo.codeName;
		view.setAreaCode(countryInfo.codeName);
	}

	/***
	 * 手机号输入监听
	 */
	@Override
	public void onPhoneNumberChanged(Editable s) {
		final int editPosition = s.toString().length();
		// Only area code 86 is formatted, with spaces at indexes 3 and 8. Example: typing "1381"
		// becomes "138 1". A full number like "138 1234 5678" is 13 characters, the only length
		// that enables submit. Other area codes just need any input.
		if ("86".equals(areaCode)) {
			final StringBuffer sb = new StringBuffer(s);
			if (s.length() >= 4 && s.toString().toCharArray()[3] != ' ') {
				sb.insert(3, ' ');
				view.setPhoneNumContent(sb);
			}
			if (s.length() >= 9 && s.toString().toCharArray()[8] != ' ') {
				sb.insert(8, ' ');
				view.setPhoneNumContent(sb);
			}
			if (editPosition == 13) {
				view.setSubmitEnabled(true);
			} else {
				view.setSubmitEnabled(false);
			}
		} else {
			if (editPosition > 0) view.setSubmitEnabled(true);
			else view.setSubmitEnabled(false);
		}
	}

	/**
	 * 发送验证码
	 */
	@Override
	public void sendVerifyCode() {
		// Without network the send button is reset at once, so the user can retry.
		if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
			ToastUtils.show(view.getViewContext().getResources().getString(R.string.network_no_avaliable_check));
			view.resetSendCodeButton();
			return;
		}

		final String encodePhoneNum = LoginSecretUtil.getFullPhone(areaCode, view.getPhoneNumContent());
		final String regionCode = getRegionCode();
		final String phoneNumMd5 = LoginSecretUtil.getPhoneSecret(areaCode, view.getPhoneNumContent());
		// The number goes out both as a full phone string and as a secret, together with the
		// region and the purpose "login".
		SmsVerifyCodeApi.requestVerifyCode(encodePhoneNum, regionCode, phoneNumMd5, "login").subscribe(new DefaultSubscriber<HttpResponse2<SendSmsVerifyCodeResult>>("") {
			@Override
			public void onNext(HttpResponse2<SendSmsVerifyCodeResult> response) {
				super.onNext(response);
				// The server message is shown unless it is empty or the code is -1; in those cases
				// the generic failure text is used. The request id is then cleared and the button
				// reset.
				if (!response.isSuccess() || response.getResultEntity() == null) {
					final int code = response.getErrorCode();
					String msg = response.getErrorMessage();
					if (TextUtils.isEmpty(msg) || code == -1) {
						msg = AppContext.getString(R.string.login_phone_get_captcha_fail);
					}
					DialogHelper.showMessage(view.getViewContext(), msg);
					LoginTracker.trackLoginAuthPhone(String.valueOf(-1), msg, source);
					resetVerifyState();
					return;
				}

				SendSmsVerifyCodeResult result = response.getResultEntity();
				if (result == null) {
					resetVerifyState();
					String msg = AppContext.getString(R.string.login_phone_get_captcha_fail);
					LoginTracker.trackLoginAuthPhone(String.valueOf(-1), msg, source);
					DialogHelper.showMessage((Context) view, msg);
					view.resetSendCodeButton();
				} else {
					// 上报请求获取短信验证，成功
					LoginTracker.trackLoginAuthPhone(String.valueOf(0), "", source);
					// Kept for submitLogin. A later request overwrites it.
					requestId = result.request_id;
				}
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				resetVerifyState();
			}
		});
	}

	/**
	 * 提交登录
	 */
	@Override
	public void submitLogin(int page) {
		// 网络异常拦截
		if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
			ToastUtils.show(view.getViewContext().getResources().getString(R.string.network_no_avaliable_check));
			return;
		}

		// 非法输入拦截
		if (TextUtils.isEmpty(view.getPhoneNumContent().trim())) {
			ToastUtils.show(AppContext.getString(R.string.login_phone_name_null));
			return;
		}

		if (TextUtils.isEmpty(view.getVerifyCode())) {
			ToastUtils.show(AppContext.getString(R.string.login_input_code_tip));
			return;
		}

		// 1. 准备参数
		final long validTimeDelta = TimeUnit.DAYS.toMillis(30);
		LoginSecretUtil.getSecretValidDate(validTimeDelta);
		// Strips the spaces inserted by onPhoneNumberChanged before encoding.
		String phoneNumStr = this.view.getPhoneNumContent().replace(" ", "");
		final String encodePhoneNum = LoginSecretUtil.getFullPhone(areaCode, phoneNumStr);
		final String code = this.view.getVerifyCode();
		// Example: area 86, number "138 1234 5678" and code "1234" give "8613812345678#1234",
		// which is then hashed.
		final String secretSource = areaCode + phoneNumStr + "#" + code;
		final String secret = FileHashing.hashBytes(secretSource.getBytes());

		// The host loading indicator is shown only when the view is a CyvoZoBaseView whose context
		// implements LoadingView.
		this.view.showLoginProgress();
		// 2. 调用接口登陆
		if (this.view instanceof CyvoZoBaseView) {
			Context context = ((CyvoZoBaseView) this.view).getContext();
			if (context instanceof LoadingView) {
				((LoadingView) context).startLoading();
			}
		}

		MobileLoginApi.loginByPhone(this.requestId, encodePhoneNum, code, secret).subscribe(new DefaultSubscriber<HttpResponse2<LoginResultModel>>("") {
			@Override
			public void onNext(HttpResponse2<LoginResultModel> response) {
				super.onNext(response);
				// Loading is hidden on every outcome. On success, onCompleted runs cancelLoading2
				// a second time.
				cancelLoading2();
				if (!response.isSuccess() || response.getResultEntity() == null) {
					final int code = response.getErrorCode();
					String msg = response.getErrorMessage();
					if (TextUtils.isEmpty(msg) || code == -1) {
						msg = AppContext.getString(R.string.login_phone_fail);
					}
					DialogHelper.showMessage(PhoneLoginPresenterImpl.this.view.getViewContext(), msg);
					LoginTracker.trackLoginResult("phone", -1, code, msg, source);
					return;
				}

				LoginResultModel result = response.getResultEntity();
				if (result == null) {
					String msg = AppContext.getString(R.string.login_phone_fail);
					LoginTracker.trackLoginResult("phone", -1, -1, msg, source);
					DialogHelper.showMessage(PhoneLoginPresenterImpl.this.view.getViewContext(), msg);
					return;
				}

				LoginTracker.trackLoginResult("phone", result.first_login ? 1 : 0, 0, null, source);
				LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
				// The session is stored in both branches. Ordinary sign-in then only navigates.
				// Adding an account clears the current login data, marks the type as phone and
				// logs in with the new result before telling the view.
				loginService.putSession(result.uid, result.session);

				//添加账号
				if (!addingAccount) {//正常登陆
					view.navigateAfterLogin();
					return;
				}
				//增加账号
				loginService.clearLoginData();
				loginService.setLoginType(new LoginTypeModel("login_type_phone"));
				loginService.login(result);
				view.onLoginSuccess(result);
			}

			@Override
			public void onCompleted() {
				super.onCompleted();
				cancelLoading2();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				cancelLoading2();
			}
		});
	}

	private void cancelLoading2() {
		if (view instanceof CyvoZoBaseView) {
			Context context = ((CyvoZoBaseView) view).getContext();
			if (context instanceof LoadingView) {
				((LoadingView) context).cancelLoading();
			}
		}
	}

	@Override
	public void setAddingAccount(boolean adding) {
		this.addingAccount = adding;
	}

	@Override
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	/**
	 * Example: 86 gives "cn"; any other area code gives "other".
	 */
	private String getRegionCode() {
		return "86".equals(areaCode) ? "cn" : "other";
	}

	/**
	 * Runs on every failed or errored code request, so an old request id is never reused.
	 */
	private void resetVerifyState() {
		requestId = "";
		view.resetSendCodeButton();
	}

}
