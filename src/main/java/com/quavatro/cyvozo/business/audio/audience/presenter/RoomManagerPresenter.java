/*
 * Removes a user from a room's manager or host role and reports success to a UserRemovedListener.
 * Each method wraps the user's id in a one-element list and calls the matching AudienceNetApi
 * endpoint with a leading 1. The reply is handled on the main thread: success shows a toast and
 * calls onUserRemoved, failure toasts the server's error message, and a null reply does nothing.
 */
package com.quavatro.cyvozo.business.audio.audience.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.audio.audience.ManagerActionListener.ManagerActionCallback;
import com.quavatro.cyvozo.business.audio.audience.ManagerActionListener.UserRemovedListener;
import com.quavatro.cyvozo.business.audio.audience.net.AudienceNetApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 针对直播间设置管理员/主持人的操作接口.
 */
public class RoomManagerPresenter implements ManagerActionCallback {

    /**
     * Used without a null check, so it must be non-null whenever a successful response arrives.
     */
    private UserRemovedListener callback;
    private AudienceNetApi netApi;

    public RoomManagerPresenter(UserRemovedListener callback) {
        this.callback = callback;
        netApi = new AudienceNetApi();
    }

    @Override
    public void removeManager(final UserModel model, String roomId, String uid) {
        List<Integer> list = new ArrayList<>();
        // A null model throws here, before any request is made.
        list.add(model.id);
        // The leading 1 selects the remove action on this endpoint; results are observed on the
        // main thread.
        netApi.addHostOrAdmin(1, list, roomId, uid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("SocialRoomManagerAndHostPresenter -> deleteRoomManager") {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<BaseModel> respone) {
                        // Lets DefaultSubscriber see the response before the success check.
                        super.onNext(respone);
                        if (respone != null) {
                            if (respone.isSuccess()) {
                                ToastUtils.show(AppContext.getResources().getString(R.string.reduce_user_success));
                                callback.onUserRemoved(model);
                            } else {
                                ToastUtils.show(respone.getErrorMessage());
                            }
                        }
                    }
                });
    }

    @Override
    public void removeHost(final UserModel model, String roomId, String uid) {
        List<Integer> list = new ArrayList<>();
        list.add(model.id);
        // Same leading 1 as removeManager, but on removeHostOrAdmin; the reply is handled the same
        // way.
        netApi.removeHostOrAdmin(1, list, roomId, uid).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber("SocialRoomManagerAndHostPresenter -> deleteRoomHost") {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((HttpResponse) o);
                    }

                    public void handleResponse(HttpResponse<BaseModel> respone) {
                        super.onNext(respone);
                        // A null reply gives no toast and no callback.
                        if (respone != null) {
                            if (respone.isSuccess()) {
                                ToastUtils.show(AppContext.getResources().getString(R.string.reduce_user_success));
                                callback.onUserRemoved(model);
                            } else {
                                ToastUtils.show(respone.getErrorMessage());
                            }
                        }
                    }
                });
    }
}
