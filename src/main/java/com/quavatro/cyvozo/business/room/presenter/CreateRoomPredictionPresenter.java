/*
 * Loads two things for the room-creation screen: an audio type introduction, which is passed to
 * the dialog view, and a per-user server switch, which is cached in preferences. Both requests
 * observe on the Android main thread and cast the untyped emitted object to the expected model
 * before using it.
 */
package com.quavatro.cyvozo.business.room.presenter;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.preference.PreferenceStore;
import com.quavatro.cyvozo.business.game.live.model.roomactivity.api.RoomActivityApi;
import com.quavatro.cyvozo.business.game.live.publicchat.GameBusinessUserInfoModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.room.entity.ReqAudioTypeIntoduceTitleModel;
import com.quavatro.cyvozo.business.room.model.AudioTypeIntroduceLoader;
import com.quavatro.cyvozo.business.room.model.AudioTypeIntroduceSource;
import com.quavatro.cyvozo.business.room.ui.dialog.AudioIntroListener;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.android.schedulers.AndroidSchedulers;

public class CreateRoomPredictionPresenter {

    public CreateRoomPredictionPresenter(AudioIntroListener dialogView) {
        this.dialogView = dialogView;
    }

    /**
     * Source of the introduction request, created once per presenter.
     */
    private AudioTypeIntroduceSource dataModel = new AudioTypeIntroduceLoader();

    private AudioIntroListener dialogView;

    /**
     * 加载音频类型介绍标题
     */
    public void loadAudioTypeIntro() {
        dataModel.fetchAudioTypeTitle()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultSubscriber<Object>("CreateRoomPredictionPresenter -> reqAudioTypeIntoduceTitle") {
                    @Override
                    public void onNext(Object jsonObject) {
                        showAudioTypeTitle((ReqAudioTypeIntoduceTitleModel) jsonObject);
                    }

                    public void showAudioTypeTitle(ReqAudioTypeIntoduceTitleModel entity) {
                        // A null result is dropped without notifying the view.
                        if (entity == null) {
                            return;
                        }
                        dialogView.onAudioIntroduce(entity);
                    }
                });
    }

    /**
     * 拉取业务用户信息开关
     */
    public void loadXfSwitch() {
        // The logged-in uid fills both user arguments, so the query concerns the current user.
        final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int userId = loginService.getUid();
        RoomActivityApi.getInstance().getBusinessUserInfo(userId, userId, null, null, null).observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onNext(Object object) {
                handleUserInfo((HttpResponse2<GameBusinessUserInfoModel>) object);
            }

            public void handleUserInfo(HttpResponse2<GameBusinessUserInfoModel> userInfo) {
                // Stores true only when the user list is non-empty and its first entry has
                // mutil_stream set. A missing response, a missing entity or an empty list stores
                // false.
                if (userInfo != null && userInfo.getResultEntity() != null) {
                    final GameBusinessUserInfoModel businessUserInfoModel = userInfo.getResultEntity();
                    if (CollectionUtils.isEmpty(businessUserInfoModel.user) || (!businessUserInfoModel.user.get(0).mutil_stream)) {
                        /** 开关缓存到sp里 */
                        PreferenceStore.of("switch_of_xf_by_server", false).set(false);
                    } else {
                        /** 开关缓存到sp里 */
                        PreferenceStore.of("switch_of_xf_by_server", false).set(true);
                    }
                } else {
                    PreferenceStore.of("switch_of_xf_by_server", false).set(false);
                }
            }
        });
    }
}
