/*
 * Wires the social room's link views to a LinkHostPresenter and forwards room events to it.
 * bindLink runs five steps in order: build the view controller, create the presenter (only when a
 * live model exists), attach the tip containers, then start two network requests. pauseLink,
 * resumeLink, hangUpLink, restartLink and updateLinkStat queue themselves in linkCallbacks while
 * there is no presenter, and are replayed right after it is created. releaseLink releases the
 * presenter and clears the subscriptions held here.
 */
package com.quavatro.cyvozo.business.social.room.overlay;

import android.view.ViewGroup;

import com.cyvozo.gift.giftwall.factory.giftwall.entity.ReqExtraParam;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.room.bottomvp.RoomLiveTimeView;
import com.quavatro.cyvozo.business.room.entity.live.LiveStatModel;
import com.quavatro.cyvozo.business.room.ui.fragment.roomSubModule.callbacks.ReplyRegistry;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.network.SocialService;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.SocialLinkNetManager;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialAudioClubLinkStateModle;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.control.LinkHostPresenter;
import com.quavatro.cyvozo.business.social.createroom.link.host.listener.LinkViewController;
import com.quavatro.cyvozo.business.social.room.fragment.RoomFragmentCallback;
import com.quavatro.cyvozo.business.social.room.fragment.SocialRoomFragment;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkHostView;
import com.quavatro.cyvozo.business.social.room.view.SocialLinkUserView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

public class SocialLinkPanel extends BaseRoomPresenter {
    /**
     * This field is public and stays null until createLinkController sees a live model. Most
     * methods check it before use.
     */
    public LinkHostPresenter linkHostController;
    private SocialLinkHostView hostView;
    private SocialLinkUserView userView;
    private RoomLiveTimeView liveTimeView;
    private LinkViewController linkUserController;

    /**
     * Each queued entry takes the panel and calls the same public method again. On replay the
     * presenter exists, so that call reaches it.
     */
    private ReplyRegistry<SocialLinkPanel> linkCallbacks = new ReplyRegistry<>();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public SocialLinkPanel(RoomFragmentCallback roomFragmentCallback, int mode) {
        super(roomFragmentCallback, mode);
    }

    public void bindLink(LinkContract.EnterView enterView, ViewGroup hostTipContainer, ViewGroup userTipContainer) {
        // The order matters. The presenter is bound with linkUserController, so initLinkViews must
        // come first, and bindLinkViews returns early if there is no view controller.
        initLinkViews();
        createLinkController(enterView);
        bindLinkViews(hostTipContainer, userTipContainer);
        fetchHomieInfo();
        loadOnlineUsers();
    }

    /**
     * The presenter stays referenced after release, so createLinkController will not build a new
     * one later.
     */
    public void releaseLink() {
        if (linkHostController != null) {
            linkHostController.release();
        }
        if (subscriptions != null) {
            subscriptions.clear();
        }
    }

    private void initLinkViews() {
        // Repeat calls return here. The host and user views always come from the room view, and
        // only the time view follows the mode.
        if (linkUserController != null) {
            return;
        }
        this.linkUserController = new LinkViewController(getActivity());
        linkUserController.initLayoutParams();
        hostView = getRoomView().findViewById(R.id.social_link_host_view);
        userView = getRoomView().findViewById(R.id.social_link_user_view);
        if (getMode() == 1) {
            liveTimeView = getContentView().findViewById(R.id.link_user_time);
        } else {
            liveTimeView = getRoomView().findViewById(R.id.link_user_time);
        }
        linkUserController.setHostView(hostView);
        linkUserController.setUserView(userView);
        linkUserController.setTimeView(liveTimeView);
    }

    private void createLinkController(LinkContract.EnterView enterView) {
        // Without a live model, no presenter is made, and queued calls stay queued until a later
        // bindLink succeeds.
        if (linkHostController != null) {
            return;
        }
        LiveModel liveModel = getLiveModel();
        if (liveModel != null) {
            linkHostController = new LinkHostPresenter();
            linkHostController.bind(liveModel,
                    getActivity(),
                    linkUserController,
                    (SocialRoomFragment) getRoom(),
                    enterView);
            // runs the calls that were queued while no controller existed
            linkCallbacks.reply(this);
        }
    }

    public boolean isLinkConnected() {
        return linkHostController != null && linkHostController.isLinking();
    }

    /**
     * The host tip container is added with true and the user tip container with false. A null
     * container is skipped.
     */
    public void bindLinkViews(ViewGroup hostTipContainer, ViewGroup userTipContainer) {
        if (linkUserController == null) {
            return;
        }
        if (hostTipContainer != null) {
            linkUserController.addDetailView(hostTipContainer, true);
        }
        if (userTipContainer != null) {
            linkUserController.addDetailView(userTipContainer, false);
        }
    }

    public void pauseLink() {
        if (linkHostController != null) {
            linkHostController.resetEnterView();
        } else {
            // The method reference re-enters pauseLink on replay, and by then the presenter
            // exists, so it calls resetEnterView.
            linkCallbacks.add(SocialLinkPanel::callPauseLink);
        }
    }

    private static void callPauseLink(SocialLinkPanel panel) {
        panel.pauseLink();
    }

    public boolean isLinkHostAbsent() {
        return linkHostController == null;
    }

    public void resumeLink() {
        if (linkHostController != null) {
            linkHostController.refreshLinks();
        } else {
            linkCallbacks.add(SocialLinkPanel::callResumeLink);
        }
    }

    private static void callResumeLink(SocialLinkPanel panel) {
        panel.resumeLink();
    }

    public ReqExtraParam getLinkExtraParam() {
        if (linkHostController == null) {
            return null;
        }
        return linkHostController.getExtraParam();
    }

    public void hangUpLink() {
        if (linkHostController != null) {
            linkHostController.resetLinkSession();
        } else {
            linkCallbacks.add(SocialLinkPanel::callHangUp);
        }
    }

    private static void callHangUp(SocialLinkPanel panel) {
        panel.hangUpLink();
    }

    public void restartLink() {
        if (linkHostController != null) {
            // Closes all links with 0 before releasing the presenter.
            linkHostController.closeAllLinks(0);
            linkHostController.release();
        } else {
            linkCallbacks.add(SocialLinkPanel::callRestart);
        }
    }

    private static void callRestart(SocialLinkPanel panel) {
        panel.restartLink();
    }

    public void updateLinkStat(LiveStatModel stat, LiveModel live) {
        // The call is queued when either the presenter or the stat is missing, and it keeps the
        // stat and live given here.
        if (linkHostController != null && stat != null) {
            linkHostController.onLiveStatusChanged(stat, live);
        } else {
            linkCallbacks.add(panel -> SocialLinkPanel.callUpdateStat(stat, live, panel));
        }
    }

    private static void callUpdateStat(LiveStatModel stat, LiveModel live, SocialLinkPanel panel) {
        panel.updateLinkStat(stat, live);
    }

    public void hideLinkHost() {
        // Unlike the queued calls, this one does nothing if the presenter is absent.
        if (linkHostController != null) {
            linkHostController.onEnterClick();
        }
    }

    public void closeLinkUser() {
        // This calls mute on the view controller, and pauseLinkUser below calls unmute. Both do
        // nothing before initLinkViews.
        if (linkUserController != null) {
            linkUserController.mute();
        }
    }

    public void pauseLinkUser() {
        if (linkUserController != null) {
            linkUserController.unmute();
        }
    }

    public void fetchHomieInfo() {
        // When reached through bindLink, a non-null live model also means createLinkController has
        // built the presenter that the success path uses. This subscription is not added to
        // subscriptions, so releaseLink does not cancel it. Errors and completion are ignored.
        if (getLiveModel() == null) {
            return;
        }
        SocialService.getInstance()
                .fetchHomieLiveInfo(getLiveModel().id)
                .subscribe(new rx.Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }

                    @Override
                    public void onNext(Object object) {
                        handleHomieInfo((HttpResponse2) object);
                    }

                    public void handleHomieInfo(HttpResponse2<HomieLiveInfoModel> response) {
                        // Only a successful response that carries an entity updates the presenter.
                        if (response != null
                                && response.isSuccess()
                                && response.getResultEntity() != null) {
                            linkHostController.updateLiveInfo(response.getResultEntity());
                        }
                    }
                });

    }

    private void loadOnlineUsers() {
        // Like fetchHomieInfo, does nothing without a live model.
        if (getLiveModel() == null) {
            // The subscription is added to subscriptions so that releaseLink's clear cancels it.
            return;
        }
        rx.Subscription subscripion = SocialLinkNetManager.getClubLinkState(getLiveModel().id)
                .doOnNext(new rx.functions.Action1() {
                    @Override
                    public void call(Object object) {
                        handleClubState((HttpResponse2) object);
                    }

                    public void handleClubState(HttpResponse2<SocialAudioClubLinkStateModle> response) {
                        if (response != null
                                && response.isSuccess()
                                && response.getResultEntity() != null) {
                            List<SocialLiveLinkModel> users = response.getResultEntity().mker;
                            // If mker has users and a presenter exists, only the first user is
                            // removed and no refresh follows. For example, with three users only
                            // users.get(0) is removed. A failed response, an empty list or a
                            // missing presenter refreshes the link user view instead.
                            if (!CollectionUtils.isEmpty(users) && linkHostController != null) {
                                linkHostController.removeLinkUser(new SocialCommonLinkUsersMessage.LinkedUser(users.get(0)));
                                return;
                            }
                        }
                        if (linkUserController != null) {
                            linkUserController.refreshLinkUser();
                        }
                    }
                })
                .subscribe(new DefaultSubscriber("UserLinkManage reqOnlineUser"));
        subscriptions.add(subscripion);
    }

    @Override
    public void onResume() {
        // pauseLinkUser unmutes the view controller, and then the presenter retries any pending
        // link.
        pauseLinkUser();
        if (linkHostController != null) {
            linkHostController.retryPendingLink();
        }
    }

    @Override
    public void onPause() {
        // Hides the host tip on pause if the view controller exists.
        super.onPause();
        if (linkUserController != null) {
            linkUserController.hideHostTip();
        }
    }
}
