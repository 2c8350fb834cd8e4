/*
 * Fetches the logged-in user's guard list in one request and hands the users and their count to a
 * view. onConfirm starts the request, and handleGuardResult or handleGuardError reports to the
 * view. onCancel clears any pending requests.
 */
package com.quavatro.cyvozo.business.user.account.presenter;

import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamGuardDataEntity;
import com.quavatro.cyvozo.business.room.guard.domain.entity.FansTeamGuardServerEntity;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.account.AccountCallbacks;
import com.quavatro.cyvozo.business.user.account.model.MyFanTeamModel;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.wellara.core.framework.ServiceLocator;

import java.util.ArrayList;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * 我的守护者
 */
public class GuardPresenter implements AccountCallbacks.ActionCallback {

    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    private AccountCallbacks.UserListCallback view;
    private MyFanTeamModel model;

    public GuardPresenter(AccountCallbacks.UserListCallback view) {
        this.view = view;
        model = new MyFanTeamModel();
    }

    @Override
    public void onConfirm() {
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        // The offset is always 0, so each onConfirm fetches the first page again and each result
        // is delivered separately.
        Subscription subscription = model.getGuardData(uid, 0).subscribe(f -> {
            handleGuardResult(f);
        }, f -> {
            handleGuardError(f);
        });
        compositeSubscription.add(subscription);
    }

    private void handleGuardResult(HttpResponse2 f) {
        // A missing response, result entity or data is an error. The fixed text is used only for a
        // null response; otherwise the server's error message is shown.
        if (f == null || f.getResultEntity() == null || ((FansTeamGuardServerEntity) f.getResultEntity()).data == null) {
            String msg = f == null ? "获取守护列表信息失败" : f.getErrorMessage();

            view.onError(msg);
            return;
        }
        FansTeamGuardDataEntity data = ((FansTeamGuardServerEntity) f.getResultEntity()).data;
        ArrayList<UserModel> users = data.guard_list;
        // guard_list is passed on unfiltered and may be null, and the count comes from the server
        // rather than from the list size.
        view.onUsersLoaded(users, data.count);
    }

    private void handleGuardError(Throwable f) {
        // Transport failures reach the view as the throwable's toString.
        view.onError(f.toString());
    }

    @Override
    public void onCancel() {
        // Cancels every pending guard request; clear() keeps the composite usable afterwards.
        compositeSubscription.clear();
    }
}
