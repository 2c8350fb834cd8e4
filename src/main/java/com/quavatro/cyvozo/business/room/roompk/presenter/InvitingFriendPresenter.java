/*
 * Loads the friends that can be invited to a PK and sends an invitation to one of them.
 * loadInvitingFriends passes an accepted reply to the view and marks the view empty otherwise.
 * inviteFriend tracks each reply, then treats a reply without data, or with error code 1603, as a
 * failure shown by toast; a 1603 reply with a non-empty tip also reloads the list. All requests
 * add to one CompositeSubscription returned by getSubscriptions.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.contract.PkViewContract;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendEntity;
import com.quavatro.cyvozo.business.room.roompk.entity.InvitingFriendsEntity;
import com.quavatro.cyvozo.business.room.roompk.model.AreaInvitingModel;
import com.quavatro.cyvozo.business.room.roompk.model.JsonResponseHolder;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class InvitingFriendPresenter extends BasePresenter {

    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private PkViewContract.InvitingFriendsView2 view;
    private AreaInvitingModel model;

    public InvitingFriendPresenter(PkViewContract.InvitingFriendsView2 view, AreaInvitingModel model) {
        this.view = view;
        this.model = model;
    }

    /**
     * setNoData is called inside the filter, so a failed reply empties the view without reaching
     * onNext; a network error only shows the toast and leaves the view as it was.
     */
    public void loadInvitingFriends() {

        final Subscription subscription =
                model.fetchInvitingFriends()
                .filter(new Func1<HttpResponse2<InvitingFriendsEntity>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<InvitingFriendsEntity> response) {
                        if (isResponseOk(response)) {
                            return true;
                        } else {
                            view.setNoData();
                            return false;
                        }
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<InvitingFriendsEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.room_pk_network_failed));
                    }

                    @Override
                    public void onNext(HttpResponse2<InvitingFriendsEntity> appResponse2) {
                        // The result entity is handed to the view as it is, without further checks
                        // here.
                        InvitingFriendsEntity response = appResponse2.getResultEntity();
                        view.setInvitingFriends(response);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * friendId is not sent with the request; it is only passed to onFriendSelected after a
     * successful reply.
     */
    public void inviteFriend(final int inviterId, final int friendId, final int inviteType) {

        final Subscription subscription =
                model.inviteFriend(inviterId, inviteType)
                .doOnNext(new Action1<JsonResponseHolder<InvitingFriendEntity>>() {
                    @Override
                    public void call(JsonResponseHolder<InvitingFriendEntity> holder) {
                        // Runs before the filter, so failed invitations are tracked as well.
                        PKStreamTracker.trackInviting(inviterId, holder);
                    }
                })
                .filter(new Func1<JsonResponseHolder<InvitingFriendEntity>, Boolean>() {
                    @Override
                    public Boolean call(JsonResponseHolder<InvitingFriendEntity> response) {
                        // This local model is the reply's data and shadows the presenter's model
                        // field; null data counts as failure and shows the reply's error message.
                        final BaseModel model = response.getData();
                        if (model == null) {
                            ToastUtils.show(response.getErrorMessage());
                            return false;
                        } else if (response.getErrorCode() == 1603) {
                            final String tip = ((InvitingFriendEntity) model).getTip();
                            if (tip != null && !tip.isEmpty()) {
                                InvitingFriendPresenter.this.loadInvitingFriends();
                                ToastUtils.show(tip);
                            }
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<JsonResponseHolder<InvitingFriendEntity>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.room_pk_network_failed));
                    }

                    @Override
                    public void onNext(JsonResponseHolder<InvitingFriendEntity> response) {
                        // Reached by any reply that has data and a code other than 1603; a fixed
                        // success toast is shown before the view marks the friend.
                        ToastUtils.show("邀请好友成功");
                        view.onFriendSelected(friendId);
                    }

                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean isResponseOk(Object response) {
        return super.isResponseOk(response);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }

    public boolean hasInvitingFriends() {
        // Delegates to the model's isInvitingFriendsArea check.
        return model.isInvitingFriendsArea();
    }
}
