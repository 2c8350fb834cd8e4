/*
 * Host-side link presenter: isAudience is always false, and it drives the host view and
 * waiting-count view inherited from BaseLinkPresenter. When a linked user arrives it records the
 * link in the inherited link model, marks the session as linking, broadcasts the change on
 * EventBus and shows the user in the host view, stamping startTime. Balance checks run
 * asynchronously through UserInfoService and answer yes or no through a ResultCallback; pause and
 * resume add a user reload and an empty request after the base behaviour.
 */
package com.quavatro.cyvozo.business.social.createroom.link.host.control;

import android.app.Activity;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.social.createroom.fragment.model.HomieLiveInfoModel;
import com.quavatro.cyvozo.business.social.createroom.fragment.obeserver.message.SocialAccompanyChangeMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.LinkSessionState;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.msg.SocialCommonLinkUsersMessage;
import com.quavatro.cyvozo.business.social.createroom.link.domain.conn.request.LinkRequestSender;
import com.quavatro.cyvozo.business.social.createroom.link.domain.entity.SocialLiveLinkModel;
import com.quavatro.cyvozo.business.social.createroom.link.host.linkcontrol.LinkContract;
import com.quavatro.cyvozo.business.social.createroom.link.host.base.BaseLinkPresenter;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.req.LinkUserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountModel;
import com.quavatro.cyvozo.userinfocomponent.api.entity.UserAccountResultModel;

import de.greenrobot.event.EventBus;

import rx.Subscriber;

public class LinkObserverPresenter extends BaseLinkPresenter {
    /**
     * Wall-clock milliseconds when the latest linked user was shown in the host view; left
     * unchanged when no host view is set.
     */
    public long startTime;

    @Override
    public boolean isAudience() {
        return false;
    }

    @Override
    public void startLink(LiveModel model, Activity activity, LinkContract.LinkControlView linkControlView) {
        // super.startLink runs first; the control view's onStartLink is then called only when a
        // view was passed.
        super.startLink(model, activity, linkControlView);
        if (linkControlView != null) {
            linkControlView.onStartLink();
        }
    }

    @Override
    public void startCountdown() {
        this.hostView.refresh();
    }

    @Override
    public void addLinkedUser(SocialCommonLinkUsersMessage.LinkedUser linkedUser) {
        // With no link model the user is ignored entirely, including the session flag and the
        // event.
        if (this.linkModel != null) {
            // Without user info the link belongs to the current user.
            if (linkedUser.u == null) {
                linkedUser.u = new LinkUserModel(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser());
            }
            // The session is flagged as linking before the new entry is put into the link model.
            LinkSessionState.getInstance().setLinking(true);
            SocialLiveLinkModel linkedModel = new SocialLiveLinkModel(linkedUser);
            this.linkModel.putLink(linkedModel);
            IKLog.info("BaseLinkObserver_LinkManager", "startSender uid=" + (linkedModel.user != null ? linkedModel.user.id : 0) + " 推流地址 pladr=" + linkedModel.addr);
            if (this.view != null) {
                this.view.removeLinkedUser(linkedModel);
            }
            // Other components learn of the change through EventBus, keyed by the linked user's
            // id.
            EventBus.getDefault().post(new SocialAccompanyChangeMessage(linkedModel.user.id));
            assert this.hostView != null;
            if (this.hostView != null) {
                // The host view gets this presenter before the user is added and the stream
                // address status is shown.
                this.hostView.setPresenter(this);
                this.hostView.addLinkedUser(linkedModel, linkedModel.user.id);
                this.hostView.showStatus(linkedModel.addr, true);
                this.startTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void stopHost() {
        if (this.hostView != null) {
            this.hostView.endLink();
        }
    }

    @Override
    public void stopAudience() {
        if (this.hostView != null) {
            this.hostView.startLink();
        }
    }

    // Reports whether the account's gold covers the link cost.
    @Override
    public void checkBalance(final ResultCallback callback) {
        // The cost is read from live info when the response arrives, not when the check starts.
        // Worked case: gold 10 against a cost of 10 gives true, gold 9 gives false; a failed or
        // empty response, a missing account or live setting, or an error gives false. A null
        // callback receives nothing.
        ServiceLocator.getInstance().getService(UserInfoService.class).getAccountInfo().subscribe(new Subscriber<HttpResponse2<UserAccountResultModel>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onNext(HttpResponse2<UserAccountResultModel> result) {
                handleResponse(result);
            }

            public void handleResponse(HttpResponse2<UserAccountResultModel> result) {
                if (result != null && result.isSuccess() && result.getResultEntity() != null) {
                    UserAccountModel account = result.getResultEntity().account;
                    HomieLiveInfoModel liveInfo = LinkObserverPresenter.this.getLiveInfo();
                    if (account != null && liveInfo != null && liveInfo.info != null && liveInfo.info.live_setting != null
                            && account.gold >= liveInfo.info.live_setting.cost) {
                        if (callback != null) {
                            callback.onResult(true);
                            return;
                        }
                    }
                }
                if (callback != null) {
                    callback.onResult(false);
                }
            }
        });
    }

    @Override
    public void pause() {
        // Base pause runs first, then the listener is asked to reload link users.
        super.pause();
        if (this.listener != null) {
            this.listener.reloadLinkUsers();
        }
    }

    @Override
    public void setStatusText(String text, boolean show) {
        if (this.view != null) {
            this.view.switchVideoUrl(text, show);
        }
    }

    @Override
    public void resume() {
        super.resume();
        // After the base resume an empty request goes out through LinkRequestSender.
        LinkRequestSender.sendEmptyRequest();
    }

    @Override
    public void setLinkCount(int count) {
        // The link count is shown as waiting info; without a view the call has no effect.
        if (this.view != null) {
            this.view.setWaitingInfo(count);
        }
    }
}
