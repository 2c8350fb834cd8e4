/*
 * Loading hooks on a host screen. PhoneLoginPresenterImpl calls startLoading and cancelLoading
 * only when its view's context implements this.
 */
package com.quavatro.cyvozo.business.multiaccount;

public interface LoadingView {
	void showAuthorFailDialog(String toast, String clickTost);

	void refreshSelectAccountUI(UserAccountListInfoEntity.UserAccountInfoEntity entity);

	void addAccountSuccess();

	void cancelLoading();

	void cancelLoadingNotToast();

	void startLoading();
}
