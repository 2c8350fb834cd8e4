/*
 * Form the phone login presenter reads the number and code from and updates: the area code label,
 * the formatted number, the submit and send-code buttons, progress, and what follows a login.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Context;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

public interface PhoneLoginView {
	void onLoginSuccess(LoginResultModel result);

	String getVerifyCode();

	void resetSendCodeButton();

	String getPhoneNumContent();

	void showLoginProgress();

	void setPhoneNumContent(StringBuffer sb);

	void setSubmitEnabled(boolean bool);

	void setAreaCode(String areaCode);

	void navigateAfterLogin();

	Context getViewContext();
}
