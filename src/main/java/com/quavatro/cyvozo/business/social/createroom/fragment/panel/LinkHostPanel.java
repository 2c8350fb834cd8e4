/*
 * Drives the host side of a room link. onViewReady builds a LinkViewController and gives it the
 * host and user link views. startLinkHost then creates a HostLinkManager bound to the current live
 * model and that controller, attaches the host view, and requests the room's Homie live info,
 * which goes to the manager when it arrives. applyLinkState, release and the result callback all
 * share the manager and the pending request, so startLinkHost must run after onViewReady.
 */
package com.quavatro.cyvozo.business.social.createroom.fragment.panel;

import android.view.View;
import android.view.ViewGroup;

import com.quavatro.cyvozo.business.room.userinfo.dialog.RoomUserInfoBaseDialog;
import com.quavatro.cyvozo.business.social.createroom.fragment.network.SocialService;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.dialog.HostLinkManager;
import com.quavatro.cyvozo.business.social.createroom.link.host.dialog.HostLinkStreamListener;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.listener.LinkViewController;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.business.social.room.overlay.BaseRoomPresenter;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkHostView;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkUserView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Subscription;
import rx.Subscriber;

public class LinkHostPanel extends BaseRoomPresenter {
    /**
     * Created in startLinkHost only when a live model exists and stays null otherwise, which the
     * null checks below rely on.
     */
    private HostLinkManager linkController;
    private LinkViewController linkPresenter;
    private SocialLinkHostView hostView;
    private SocialLinkUserView userView;
    /**
     * Holds the live-info request so release can cancel it; each loadHomieLiveInfo call replaces
     * it.
     */
    private Subscription subscription;

    public LinkHostPanel(RoomFragmentCallback callback) {
        super(callback);
    }


    @Override
    public void onViewReady(View view) {
        linkPresenter = new LinkViewController(getActivity());
        // Layout params are initialised before the host and user views are handed over.
        linkPresenter.initLayoutParams();
        hostView = (SocialLinkHostView) getRoomView().findViewById(R.id.social_link_host_view);
        userView = (SocialLinkUserView) getRoomView().findViewById(R.id.social_link_user_view);

        linkPresenter.setHostView(hostView);
        linkPresenter.setUserView(userView);
    }

    public void startLinkHost(LinkContract.EnterView proxy, RoomUserInfoBaseDialog.UserInfoDialogListener dialogListener) {
        if (getLiveModel() != null) {
            // A new manager replaces any earlier one on each call.
            linkController = new HostLinkManager();
            linkController.showLinkPresenter(getLiveModel(), getActivity(), linkPresenter, proxy);
            linkController.setUserInfoListener(dialogListener);
        }
        // The host view is attached and live info requested even with no live model; in that case
        // loadHomieLiveInfo returns at once.
        attachLinkView(hostView);

        loadHomieLiveInfo();
    }


    public void applyLinkState(HostLinkStreamListener listener) {
        // Before a manager exists the listener is dropped, so this only takes effect after
        // startLinkHost.
        if (linkController != null) {
            linkController.setStreamListener(listener);
        }
    }

    public void release() {
        if (linkController != null) {
            linkController.release();
        }
        // Fields are not cleared, so release may run again; the guard skips a request that is
        // absent or already unsubscribed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void attachLinkView(ViewGroup viewGroup) {
        if (linkPresenter != null) {
            linkPresenter.addDetailView(viewGroup, true);
        }
    }

    public void setLinkEnabled(boolean isEnabled) {
        if (linkPresenter != null) {
            // The flag is passed as is to setBusy; before onViewReady nothing happens.
            linkPresenter.setBusy(isEnabled);
        }
    }

    public void loadHomieLiveInfo() {
        if (getLiveModel() == null) {
            return;
        }

        // Completion and errors are ignored, so a failed request leaves the manager's live info
        // unchanged.
        subscription = SocialService.getInstance()
                .fetchHomieLiveInfo(getLiveModel().id)
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // Because the Subscriber is raw, the item arrives as Object and is cast to
                        // the HttpResponse2 type the service declares.
                        handleResult((HttpResponse2<HomieLiveInfoModel>) o);
                    }

                    public void handleResult(HttpResponse2<HomieLiveInfoModel> object) {
                        // Only a successful reply with a non-null entity is applied; when reached
                        // through startLinkHost, linkController was created under the same
                        // live-model check.
                        if (object != null && object.isSuccess() && object.getResultEntity() != null) {
                            linkController.updateLiveInfo(object.getResultEntity());
                        }
                    }
                });
    }
}
