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
        public void showDialog(String str) {
            PreLivePresenter.this.view.showDialog(str);
        }

        @Override
        public void onRealNameRequired() {
            AuthNameModel.startAuthName(PreLivePresenter.this.resolveContext(), PreLivePresenter.this.topic);
        }

        @Override
        public void onAuthRequired(String str) {
            AuthNameModel.startAuthName(PreLivePresenter.this.resolveContext(), str);
        }

        @Override
        public void onRequestError(int i, String str) {
            PreLivePresenter.this.view.showError(i, str);
        }

        @Override
        public void onAuthRequiredDefault(String str) {
            AuthNameModel.startAuthName(AppContext.getApplication().getApplicationContext(), PreLivePresenter.this.topic);
        }

        @Override
        public void onEnterRoom(LiveModel liveModel, String str) {
            PreLivePresenter.this.view.enterRoomWithTopic(liveModel, str);
        }

        @Override
        public void showToast(String str) {
            ToastUtils.show(str);
        }

        @Override
        public void onEnterAudioRoom(LiveModel liveModel, String str) {
            PreLivePresenter.this.view.enterAudioRoom(liveModel, str);
        }

        @Override
        public void onEnterRoomByStatus(LiveModel liveModel, String str) {
            PreLivePresenter.this.view.enterRoomByStatus(liveModel, str);
        }
    };
    private PreLiveViewCallback view;
    private PreLiveModel model = new PreLiveModelImpl();
    private String topic = "hall";

    public PreLivePresenter(PreLiveViewCallback preLiveViewCallback, String str) {
        this.view = preLiveViewCallback;
        this.topic = str;
    }

    public void startLive() {
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(AppContext.getApplication())) {
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_create_2g));
            return;
        }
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
        startLiveWithType("");
    }

    public void startLiveWithType(String str) {
        if (!ServiceLocator.getInstance().getService(LoginService.class).ensureLogin(AppContext.getApplication())) {
            return;
        }
        if (Network.isNetwork2G()) {
            ToastUtils.show(AppContext.getString(R.string.room_create_2g));
            return;
        }
        this.callback.onRequestStart();
        this.model.requestSubLive(this.callback, this.topic, str);
    }

    private Context resolveContext() {
        if (this.view instanceof View) {
            return ((View) this.view).getContext();
        }
        return AppContext.getContext();
    }
}
