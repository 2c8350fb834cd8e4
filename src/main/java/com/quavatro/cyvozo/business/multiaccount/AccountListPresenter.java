/*
 * Contract for the account list presenter: loading, switching after a session check, re-login,
 * removal, lookup by position, and the add-account entry with its limit.
 */
package com.quavatro.cyvozo.business.multiaccount;

public interface AccountListPresenter {
	/**
	 * In AccountListPresenterImpl this flag arms a 30-second exit timer and also suppresses the
	 * five-account limit toast.
	 */
	public void loadAccounts(boolean showToast);

	public void checkSessionAndSwitch(UserAccountListInfoEntity.UserAccountInfoEntity entity);

	public void refreshSelectedAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity);

	public void reLogin(UserAccountListInfoEntity.UserAccountInfoEntity userAccountInfoEntity);

	public void onDestroy();

	public void removeAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity);

	public UserAccountListInfoEntity.UserAccountInfoEntity getAccount(int position);

	public void openAddAccountPage();

	public void refreshAddAccountLayout();
}
