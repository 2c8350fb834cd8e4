/*
 * Answers a received PK invitation. Each method sends a refusal or acceptance for the inviter and
 * invite type, tracks the reply with PKStreamTracker before any filtering, then updates the view.
 * A refusal needs a reply that isResponseOk accepts, while an acceptance is blocked only by error
 * code 1602, whose message is shown instead. Network errors print the stack trace and show the
 * shared network-failed toast. All subscriptions collect in one CompositeSubscription returned by
 * getSubscriptions.
 */
package com.quavatro.cyvozo.business.room.roompk.presenter;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.room.roompk.model.InvitingResponseModel;
import com.quavatro.cyvozo.business.room.roompk.model.PkNetManager;
import com.quavatro.cyvozo.business.room.roompk.ui.view.InvitedFriendView;
import com.quavatro.cyvozo.business.room.roompk.util.PKStreamTracker;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class InvitedFriendPresenter extends BasePresenter {

    protected CompositeSubscription subscriptions = new CompositeSubscription();

    private InvitedFriendView view;
    private InvitingResponseModel model;

    public InvitedFriendPresenter(InvitedFriendView view, InvitingResponseModel model) {
        this.view = view;
        this.model = model;
    }

    public void refuseInvite(final int inviterId, final int inviteType) {

        final Subscription subscription = model.refuseInviting(inviterId, inviteType)
                .doOnNext(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> response) {
                        // Placed before the filter, so every reply, successful or not, is tracked.
                        PKStreamTracker.trackInvitingAnswer(inviterId, "LIVE_PLAY_PK_EVENT_REFUSE_INVITE", response);
                    }
                })
                .filter(new Func1<HttpResponse2<BaseModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<BaseModel> response) {
                        if (isResponseOk(response)) {
                            return true;
                        } else {
                            // A rejected reply ends the stream without onNext, so the view stays
                            // unchanged and only the server's message appears.
                            ToastUtils.show(response.getErrorMessage());
                            return false;
                        }
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.room_pk_network_failed));
                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        // Reached only for replies that passed isResponseOk.
                        view.rejectInvite();
                    }

                });
        subscriptions.add(subscription);
    }

    public void acceptInvite(final int inviterId, final int inviteType) {

        final Subscription subscription = model.acceptInviting(inviterId, inviteType)
                .doOnNext(new Action1<HttpResponse2<BaseModel>>() {
                    @Override
                    public void call(HttpResponse2<BaseModel> response) {
                        PKStreamTracker.trackInvitingAnswer(inviterId, "LIVE_PLAY_PK_EVENT_ACCEPT_INVITE", response);
                    }
                })
                .filter(new Func1<HttpResponse2<BaseModel>, Boolean>() {
                    @Override
                    public Boolean call(HttpResponse2<BaseModel> response) {
                        // Only code 1602 is held back; any other reply, including other error
                        // codes, reaches onNext and is treated as accepted.
                        if (response.getErrorCode() == 1602) {
                            ToastUtils.show(response.getErrorMessage());
                            return false;
                        }
                        return true;
                    }
                })
                .subscribe(new Subscriber<HttpResponse2<BaseModel>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        ToastUtils.show(AppContext.getString(R.string.room_pk_network_failed));
                    }

                    @Override
                    public void onNext(HttpResponse2<BaseModel> response) {
                        view.agreeInvite();
                        // Stores the inviter id as the area id on the PkNetManager singleton,
                        // after the view has been told.
                        PkNetManager.getInstance().setAreaId(inviterId);
                    }

                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean isResponseOk(Object response) {
        // Delegates unchanged to BasePresenter.
        return super.isResponseOk(response);
    }

    @Override
    public CompositeSubscription getSubscriptions() {
        return subscriptions;
    }
}
