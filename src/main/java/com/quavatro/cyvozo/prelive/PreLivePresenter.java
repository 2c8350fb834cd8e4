/*
 * Connects a PreLiveViewCallback to PreLiveModelImpl. Each start method checks login and network,
 * signals the start, then fires one model request with the stored topic as its source. The
 * callback field turns model results into view calls, real-name auth or toasts, so the view never
 * calls the model directly. The topic set at construction serves both as the request source and as
 * the origin passed to real-name auth.
 */
package com.quavatro.cyvozo.prelive;

import android.content.Context;
import android.view.View;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.user.auth.AuthNameModel;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;
import com.quavatro.cyvozo.mechanism.network.Network;

public class PreLivePresenter {
    /**
     * The callback reads view and topic only when invoked, which is after the constructor has set
     * them.
     */
    private final PreLiveModelImpl.PreLiveCallback callback = new PreLiveModelImpl.PreLiveCallback() {
        @Override
        public void onRequestStart() {
            PreLivePresenter.this.view.showLoading();
        }

        @Override
        public void onRequestEnd() {
            PreLivePresenter.this.view.hideLoading();
        }

        @Override
        public void showDialog(String msg) {
            PreLivePresenter.this.view.showDialog(msg);
        }

        @Override
        public void onRealNameRequired() {
            // Uses the view's own context when available, otherwise the application context. The
            // default auth route below always uses the application context.
            AuthNameModel.startAuthName(PreLivePresenter.this.resolveContext(), PreLivePresenter.this.topic);
        }

        @Override
        public void onAuthRequired(String from) {
            // from is supplied by the model, derived from the sub-live type rather than from this
            // presenter's topic.
            AuthNameModel.startAuthName(PreLivePresenter.this.resolveContext(), from);
        }

        @Override
        public void onRequestError(int code, String msg) {
            PreLivePresenter.this.view.showError(code, msg);
        }

        @Override
        public void onAuthRequiredDefault(String msg) {
            AuthNameModel.startAuthName(AppContext.getApplication().getApplicationContext(), PreLivePresenter.this.topic);
        }

        @Override
        public void onEnterRoom(LiveModel liveModel, String sourceFrom) {
            PreLivePresenter.this.view.enterRoomWithTopic(liveModel, sourceFrom);
        }

        @Override
        public void showToast(String msg) {
            ToastUtils.show(msg);
        }

        @Override
        public void onEnterAudioRoom(LiveModel liveModel, String sourceFrom) {
            PreLivePresenter.this.view.enterAudioRoom(liveModel, sourceFrom);
        }

        @Override
        public void onEnterRoomByStatus(LiveModel liveModel, String sourceFrom) {
            PreLivePresenter.this.view.enterRoomByStatus(liveModel, sourceFrom);
        }
    };
    private PreLiveViewCallback view;
    private PreLiveModel model = new PreLiveModelImpl();
    /**
     * The "hall" initialiser is always replaced by the constructor argument, which may be null.
     */
    private String topic = "hall";

    public PreLivePresenter(PreLiveViewCallback preLiveViewCallback, String sourceFrom) {
        this.view = preLiveViewCallback;
        this.topic = sourceFrom;
    }

    public void startLive() {
        // A false result from ensureLogin ends the call before any loading signal or request.
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(AppContext.getApplication())) {
            return;
        }
        // On a 2G connection a toast is shown and no request is made.
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_create_2g));
            return;
        }
        // onRequestStart comes before the request so that showLoading runs before any callback can
        // reach hideLoading.
        this.callback.onRequestStart();
        this.model.requestPreLive(this.callback, this.topic);
    }

    public void startSocialLive() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(AppContext.getApplication())) {
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_create_2g));
            return;
        }
        this.callback.onRequestStart();
        this.model.requestSocialLive(this.callback, this.topic);
    }

    public void startLiveDefault() {
        // An empty sub-live type. If real-name auth is required, requestSubLive reports origin "2"
        // for it.
        startLiveWithType("");
    }

    public void startLiveWithType(String subLiveType) {
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(AppContext.getApplication())) {
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_create_2g));
            return;
        }
        this.callback.onRequestStart();
        this.model.requestSubLive(this.callback, this.topic, subLiveType);
    }

    private Context resolveContext() {
        // Falls back to AppContext.getContext() when the view is not an Android View.
        if (this.view instanceof View) {
            return ((View) this.view).getContext();
        }
        return AppContext.getContext();
    }
}
