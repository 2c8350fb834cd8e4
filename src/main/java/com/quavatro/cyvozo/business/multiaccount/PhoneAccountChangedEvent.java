/*
 * Event that only carries a phone login result, which AccountListPresenterImpl hands to its view's
 * changePhoneAccount.
 */
package com.quavatro.cyvozo.business.multiaccount;

import com.quavatro.cyvozo.business.login.api.LoginResultModel;

/**
 * 手机账号变更
 */
public class PhoneAccountChangedEvent {
	private LoginResultModel loginResult;

	public LoginResultModel getLoginResult() {
		return loginResult;
	}

	public PhoneAccountChangedEvent(LoginResultModel result) {
		this.loginResult = result;
	}
}
