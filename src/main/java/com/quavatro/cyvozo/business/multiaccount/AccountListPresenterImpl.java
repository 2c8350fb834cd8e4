/*
 * Presenter behind the account list screen. It fetches the linked accounts from MultiAccountApi,
 * caches them in accounts, marks the one matching LoginService's current uid as selected and
 * pushes the list to AccountListView. Every other method works from that cache: getAccount indexes
 * it, removeAccount prunes it, and the five-account limit is checked against its size. Switching
 * first validates the stored session through LoginService, and re-login picks a view call by
 * platform. The constructor registers on the default EventBus, so onDestroy must be called to
 * unregister and cancel the pending timeout.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.business.login.api.LoginListener;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import de.greenrobot.event.EventBus;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AccountListPresenterImpl implements AccountListPresenter {
	public static final String TAG = "a";
	/**
	 * Pending 30-second timeout. It is never reset to null, so the timer is armed at most once per
	 * presenter.
	 */
	private Subscription subscription;
	/**
	 * Cancelled in onDestroy. Only the timeout is ever added to it; the HTTP calls are not.
	 */
	private final CompositeSubscription subscriptions;

	private AccountListView view;
	private List<UserAccountListInfoEntity.UserAccountInfoEntity> accounts = new ArrayList<>();

	public AccountListPresenterImpl(AccountListView view) {
		this.subscriptions = new CompositeSubscription();
		this.view = view;
		registerEventBus();
	}

	private void registerEventBus() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	private void unregisterEventBus() {
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * Fires when an account gets linked. It shows the tap-to-switch hint and reloads without the
	 * timeout, so the limit toast can appear.
	 */
	public void onEventMainThread(AccountBoundEvent event) {
		ToastUtils.show("点击已关联账号即可切换");
		loadAccounts(false);
	}

	public void onEventMainThread(PhoneAccountChangedEvent event) {
		view.changePhoneAccount(event.getLoginResult());
	}

	/**
	 * 加载账号，刷新view
	 */
	@Override
	public void loadAccounts(final boolean withTimeout) {
		view.startLoading();
		// When true, a 30-second timer is armed. The same flag is passed on as isRefresh, which
		// skips the limit toast.
		if (withTimeout) {
			startTimeoutTimer();
			subscriptions.add(subscription);
		}
		MultiAccountApi.getAccountList().subscribe(
				new DefaultSubscriber<HttpResponse2<UserAccountListInfoEntity>>("AccountListActivity -> getAccountInfoLisError") {
					@Override
					public void onNext(HttpResponse2<UserAccountListInfoEntity> response) {
						if (!response.isSuccess()) return;
						view.cancelLoadingNotToast();
						UserAccountListInfoEntity entity = response.getResultEntity();
						updateAccountList(entity, withTimeout);
						IKLog.info(TAG, "数据返回" + entity.data);
					}

					@Override
					public void onError(Throwable e) {
						super.onError(e);
						// With the timeout on, an empty cache after a failure closes the screen.
						// onCompleted repeats this check, so a successful load that returns zero
						// accounts also exits.
						if (withTimeout && accounts.size() == 0) {
							view.exitView();
						}
					}

					@Override
					public void onCompleted() {
						super.onCompleted();
						if (withTimeout && accounts.size() == 0) {
							view.exitView();
						}
					}
				}
		);
	}

	private void startTimeoutTimer() {
		if (subscription != null)
			return;
		// Runs on the main thread after 30 seconds. If accounts is still empty the view exits;
		// otherwise nothing happens.
		subscription = AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
			@Override
			public void call() {
				IKLog.info("HallNearbyLiveView", "dealTimeOut TimeOut");
				onLoadTimeout();
			}
		}, 30, TimeUnit.SECONDS);
	}

	private void onLoadTimeout() {
		if (accounts.size() == 0) {
			IKLog.info("HallNearbyLiveView", "dealTimeOut Adapter DataSize = 0 ");
			view.exitView();
		}
	}

	/**
	 * 切换之前校验session
	 */
	@Override
	public void checkSessionAndSwitch(final UserAccountListInfoEntity.UserAccountInfoEntity entity) {
		// The session is read from LoginService's store for the uid, not from the entity. An empty
		// value goes straight to the logout path without showing loading.
		final String userSession = ServiceLocator.getInstance().getService(LoginService.class).getSessionByUid(entity.login_info.uid);
		IKLog.info(TAG, "***no click******selectedAccount（）userSession=" + (TextUtils.isEmpty(userSession) ? "" : "***"));
		if (TextUtils.isEmpty(userSession)) {
			view.sessionTimeoutLogout(entity);
			return;
		}

		view.startLoading();
		// When the session is valid, it is copied onto the entity before the view switches. An
		// expired session and a network error are handled the same way: loading is hidden and the
		// logout path runs.
		ServiceLocator.getInstance().getService(LoginService.class).checkSessionExpiredByUid(entity.login_info.uid, userSession, new LoginListener() {
			@Override
			public void onSessionValid() {
				super.onSessionValid();
				IKLog.info(TAG, "***no click******selectedAccount（） -》onSessionValid（）");
				entity.login_info.session = userSession;
				switchAccount(entity);
			}

			@Override
			public void onSessionExpired() {
				super.onSessionExpired();
				IKLog.info(TAG, "***no click*******selectedAccount（） -》onSessionExpired（）");
				view.cancelLoadingNotToast();
				view.sessionTimeoutLogout(entity);
			}

			@Override
			public void onNetworkError() {
				super.onNetworkError();
				IKLog.info(TAG, "***no click*******selectedAccount（） -》onNetworkError（）");
				view.cancelLoadingNotToast();
				view.sessionTimeoutLogout(entity);
			}
		});
	}

	/**
	 * 切换账号
	 */
	private void switchAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity) {
		IKLog.info(TAG, "***no click******changeAccount（）");
		view.changeAccount(entity);
	}

	/**
	 * 切换账号之后清除每个用户的选中标记(刷新UI)
	 */
	@Override
	public void refreshSelectedAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity) {
		IKLog.info(TAG, "***no click******selectAccountRefreshUI（）");
		for (UserAccountListInfoEntity.UserAccountInfoEntity item : accounts) {
			if (item == null) continue;
			// Matching uses user_info.id, not login_info.uid. Every non-null item is set to true
			// or false, so the previous selection is cleared.
			item.isSelected = item.user_info.id == entity.user_info.id;
		}
		view.refreshAccountItemView();
	}

	/**
	 * 重新登录
	 */
	@Override
	public void reLogin(UserAccountListInfoEntity.UserAccountInfoEntity userAccountInfoEntity) {
		// Entries without origin info are ignored, and a plat value other than the four listed
		// does nothing.
		if (userAccountInfoEntity == null || userAccountInfoEntity.origin_info == null) {
			return;
		}

		IKLog.info("AccountListPresenterImpl.reLogin() plat: " + userAccountInfoEntity.origin_info.plat);
		switch (userAccountInfoEntity.origin_info.plat) {
			case "weibo":
				view.weiBoLogin(userAccountInfoEntity);
				break;
			case "qq":
				view.qqLogin(userAccountInfoEntity);
				break;
			case "weixin":
				view.weChatLogin(userAccountInfoEntity);
				break;
			case "phone":
				view.phoneLogin(userAccountInfoEntity);
				break;
			default:
				break;
		}
	}

	/**
	 * 销毁的处理
	 */
	@Override
	public void onDestroy() {
		unregisterEventBus();
		// clear() unsubscribes the timeout, so exitView cannot fire after the screen is destroyed.
		subscriptions.clear();
	}

	/**
	 * 移除账号
	 */
	@Override
	public void removeAccount(UserAccountListInfoEntity.UserAccountInfoEntity entity) {
		final int uid = entity.login_info.uid;
		// The local list and the view change only after the server confirms. The stored session
		// for the uid is deleted first.
		MultiAccountApi.removeAccount(uid).subscribe(new DefaultSubscriber<HttpResponse2>("AccountListActivity -> getAccountInfoLisError") {
			@Override
			public void onNext(HttpResponse2 response) {
				if (!response.isSuccess()) return;
				ServiceLocator.getInstance().getService(LoginService.class).deleteSessionByUid(uid);
				// Removing through the iterator avoids ConcurrentModificationException. Every
				// entry with that uid is dropped.
				Iterator iterator = accounts.iterator();
				while (iterator.hasNext()) {
					UserAccountListInfoEntity.UserAccountInfoEntity account = (UserAccountListInfoEntity.UserAccountInfoEntity) iterator.next();
					if (account.login_info.uid == uid) iterator.remove();
				}
				view.removeAccountItemView(uid);
				view.refreshAccountItemView();
			}
		});
	}

	@Override
	public UserAccountListInfoEntity.UserAccountInfoEntity getAccount(int index) {
		return accounts.get(index);
	}

	/**
	 * 打开添加账号界面
	 */
	@Override
	public void openAddAccountPage() {
		// Does nothing at five accounts or more. The view must be a Context, because it is cast
		// for routing.
		if (accounts.size() < 5) {
			ServiceLocator.getInstance().buildRoute((Context) view, "multiaccount_account_login").navigate();
		}
	}

	/**
	 * 更新刷新列表
	 */
	private void updateAccountList(UserAccountListInfoEntity entity, boolean isRefresh) {
		accounts.clear();
		accounts.addAll(entity.data);
		int currentUid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
		// Only the first item whose uid equals the logged-in uid is marked. The other items keep
		// the isSelected value they arrived with.
		for (UserAccountListInfoEntity.UserAccountInfoEntity item : entity.data) {
			if (item.login_info.uid == currentUid) {
				item.isSelected = true;
				break;
			}
		}
		refreshAddAccountLayout();
		// Example: five accounts loaded through the AccountBoundEvent path (isRefresh false)
		// disable adding and show the limit toast. The timed load shows no toast.
		if (accounts.size() == 5 && !isRefresh) {
			ToastUtils.show("最多同时添加5个账号");
		}
		view.addAccount(entity.data);
	}

	/**
	 * 刷新添加账号布局
	 */
	@Override
	public void refreshAddAccountLayout() {
		IKLog.info(TAG, "***no click******refreshAddAccountLayout（）");
		// With four accounts adding stays allowed; with five or more it is disabled.
		if (accounts.size() < 5) {
			view.allowAddAccountView();
		} else {
			view.prohibitAddAccountView();
		}
	}
}
