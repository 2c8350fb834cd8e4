package com.quavatro.cyvozo.business.room.link.presentation.main.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.link.domain.conn.BaseLinkObserver;
import com.quavatro.cyvozo.business.room.link.domain.conn.LinkEventListener;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.CommonLinkUsersMessage;
import com.quavatro.cyvozo.business.room.link.domain.conn.msg.MuteMessage;
import com.quavatro.cyvozo.business.room.link.presentation.enter.LinkEnterPresenter;
import com.quavatro.cyvozo.business.room.link.presentation.enter.SmallLinkEnterView;
import com.quavatro.cyvozo.business.room.link.presentation.main.LinkMainContract;
import com.quavatro.cyvozo.business.room.link.presentation.main.control.LinkMainControlView;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.wellara.core.framework.ServiceLocator;

import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

/**
 * The room side of a viewer's link: it holds the room, the screen, the link entry (its presenter
 * and view) and the link presenter that draws the linked users, and turns the room's link state
 * into linked users: the own user through {@link #onUserLinked}, everybody else through
 * {@link #handleLinkUser}. Room messages reach it as an observer of the room's link events.
 */
public abstract class BaseLinkManager extends BaseLinkObserver
        implements SmallLinkEnterView.OnEnterClickListener, LinkEventListener {

    protected LiveModel liveModel;
    protected Activity activity;
    protected LinkEnterPresenter enterPresenter;
    protected LinkMainContract.LinkPresenter linkPresenter;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Binds the room and its views: the link presenter draws on the control view, and the entry
     * view loads through its own presenter and reports taps to {@link #onEnterClick}.
     */
    public void init(LiveModel liveModel, Activity activity, LinkMainControlView controlView,
                     LinkMainContract.LinkPresenter linkPresenter, LinkMainContract.LinkEnterView enterView) {
        this.liveModel = liveModel;
        this.activity = activity;
        this.linkPresenter = linkPresenter;
        if (linkPresenter != null && controlView != null) {
            linkPresenter.startLinkMode(liveModel, activity, controlView, linkPresenter);
        }
        if (enterView != null) {
            enterPresenter = new LinkEnterPresenter(liveModel);
            enterPresenter.setView(enterView);
            enterView.setEnterPresenter(enterPresenter);
            enterView.setOnEnterClickCallback(this);
        }
    }

    public LiveModel getLiveModel() {
        return liveModel;
    }

    /** The own user took a seat. */
    public abstract void onUserLinked(CommonLinkUsersMessage.LinkedUser linkedUser);

    /** Another user took a seat. */
    public abstract void handleLinkUser(CommonLinkUsersMessage.LinkedUser linkedUser);

    /** A user left a seat (status: why). */
    public void onSeatChanged(int uid, int status) {
        if (linkPresenter != null) {
            linkPresenter.removeSlot(uid);
        }
    }

    public void refreshEnterView() {
        if (enterPresenter != null) {
            enterPresenter.refreshApplyNum();
        }
    }

    @Override
    public void onUpdateLinkState(CommonLinkUsersMessage message) {
        if (message == null || message.link_users == null) {
            return;
        }
        int uid = ServiceLocator.getInstance().getService(LoginService.class).getUid();
        for (final CommonLinkUsersMessage.LinkedUser user : message.link_users) {
            if (user == null || user.u == null) {
                continue;
            }
            if (user.u.id == uid) {
                mainHandler.post(() -> onUserLinked(user));
            } else {
                mainHandler.post(() -> handleLinkUser(user));
            }
        }
    }

    @Override
    public void onMutedByAnchor(MuteMessage message) {
        onMutedEvent(message);
    }

    @Override
    public void onMutedEvent(final MuteMessage message) {
        if (message != null && linkPresenter != null) {
            mainHandler.post(() -> linkPresenter.onMuteMessage(message));
        }
    }

    @Override
    public void onPushEvent(String type, JSONObject jsonObject) {
    }

    @Override
    public void onLocalEvent(String event, JSONObject jsonObject) {
    }

    public void release() {
        subscriptions.clear();
        mainHandler.removeCallbacksAndMessages(null);
        if (enterPresenter != null) {
            enterPresenter.release();
        }
        if (linkPresenter != null) {
            linkPresenter.release();
        }
    }
}
