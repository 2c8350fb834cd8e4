/*
 * Drives the profile-completion steps: it sends gender or nickname updates through the user-info
 * service. On a successful reply that carries a result body, it caches the returned user, sets the
 * gender-completion flag, broadcasts a user-info change event and tells the step view to advance.
 * Failed replies become toasts chosen by error code, and thrown errors show a generic failure
 * toast. The remaining methods each build one tracking event and hand it to the track dispatcher,
 * and two of them are static so they can be called without a presenter.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteFirst;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteFirstSex;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteSecondNext;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteSecondNick;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteThirdAlbums;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteThirdJump;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserCompleteThirdStart;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.track.api.TrackDispatcher;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

/**
 * 完善资料业务，主要用于更新信息
 */

public class PerfectDataPresenter {
    /**
     * The step view is told to advance only after an update succeeds.
     */
    private final BaseStepView stepView;

    PerfectDataPresenter(BaseStepView stepView) {
        this.stepView = stepView;
    }

    //更新性别
    void updateGender(final String gender) {
        final UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserInfoParam param = new UpdateUserInfoParam();
        //    性别为空时默认传3
        param.gender = gender == null ? 3 : Integer.valueOf(gender);

        // Subscribing starts the request; onNext receives the HTTP-level reply and onError
        // receives failures where no reply object arrives.
        userInfoService.updateUserInfo(param, null)
            .subscribe(new DefaultSubscriber<HttpResponse2>("UserModifyResult") {
                @Override
                public void onNext(HttpResponse2 httpResponse2) {
                    handleGenderResult(httpResponse2);
                }

                // Success needs both the success flag and a non-null body, so a success reply with
                // no body still goes to showUpdateError.
                public void handleGenderResult(HttpResponse2<UserModifyResult> httpResponse2) {
                    UserModifyResult data = httpResponse2.getResultEntity();
                    if (httpResponse2.isSuccess() && data != null) {
                        saveUserModel(httpResponse2.getResultEntity());
                        // The user is cached before the page advances; tracking gets the raw
                        // gender string, so a null gender is tracked as null even though 3 was
                        // sent.
                        stepView.notifyNextPage();
                        trackCompleteFirstSex(gender);
                    } else {
                        showUpdateError(httpResponse2.getErrorCode(), httpResponse2.getErrorMessage());
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Thrown errors get the generic failure text and skip the code-based mapping
                    // in showUpdateError.
                    ToastUtils.show(AppContext.getString(R.string.operation_failure));
                }
            });
    }

    //更新用户昵称
    void updateNick(final String nick) {
        final UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserInfoParam param = new UpdateUserInfoParam();
        // Only the nickname is set on the fresh param object.
        param.nick = nick;

        userInfoService.updateUserInfo(param, null).subscribe(new DefaultSubscriber<HttpResponse2>("UserModifyResult") {
            @Override
            public void onNext(HttpResponse2 httpResponse2) {
                handleNickResult(httpResponse2);
            }

            // Same success rule as the gender update, but no tracking event is sent.
            public void handleNickResult(HttpResponse2<UserModifyResult> httpResponse2) {
                UserModifyResult data = httpResponse2.getResultEntity();
                if (httpResponse2.isSuccess() && data != null) {
                    saveUserModel(httpResponse2.getResultEntity());
                    stepView.notifyNextPage();
                } else {
                    showUpdateError(httpResponse2.getErrorCode(), httpResponse2.getErrorMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
            }
        });
    }

    /**
     * Picks the toast text: known codes replace the server message with a local string, 606 keeps
     * the server message, and an empty result falls back to the generic failure text. Code -1
     * overrides everything with a fixed network-error text, e.g. (-1, "x") shows the network text
     * and (1401, "x") shows the nickname-exists string.
     */
    private void showUpdateError(int resultCode, String msg) {
        switch (resultCode) {
            case 1401:
                msg = AppContext.getString(R.string.userhome_nickname_exists);
                break;
            case 403:
                msg = AppContext.getString(R.string.userhome_nickname_format_error);
                break;
            case 606:

                break;
            case 982:
                msg = AppContext.getString(R.string.userhome_input_maxcount_tip3);
                break;
        }

        if (TextUtils.isEmpty(msg)) {
            msg = AppContext.getString(R.string.operation_failure);
        }
        ToastUtils.show(resultCode == -1 ? "网络异常" : msg);

    }

    /**
     * Caches the returned user under its id and sets the current uid's gender-completion
     * preference to true, committing at once; this also runs after nickname updates. The change
     * event is posted even when the reply carries no user.
     */
    private void saveUserModel(UserModifyResult info) {
        if (info.getUser() != null) {
            UserModel userModel = info.getUser();
            ServiceLocator.getInstance().getService(UserInfoService.class).setUser(userModel.id, userModel);
            //    设置更新性别为true
            PreferenceManager.getInstance().putBoolean(ServiceLocator.getInstance().getService(LoginService.class).getUid() + "update_gender", true);   //true代表完善过性别信息
            PreferenceManager.getInstance().commit();
        }
        //通知用户信息已经变更
        ServiceLocator.getInstance().postEvent("notify_user_info_update", new Object[0]);
    }

    //***************************[Statics]*******************************************************
    //注册引导页,完成

    public static void trackCompleteFirst() {
        // Static, so it can be called without a presenter instance.
        TrackUserCompleteFirst result = new TrackUserCompleteFirst();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }

    //选择性别界面,完成
    private void trackCompleteFirstSex(String sex) {
        TrackUserCompleteFirstSex result = new TrackUserCompleteFirstSex();
        // Records the gender as passed in, not the value sent to the server.
        result.sex = sex;
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }

    //设置昵称界面,完成
    void trackCompleteSecondNick() {
        TrackUserCompleteSecondNick result = new TrackUserCompleteSecondNick();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }

    //设置昵称界面,下一步
    void trackCompleteSecondNext() {
        TrackUserCompleteSecondNext result = new TrackUserCompleteSecondNext();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }

    // 首次注册编辑相册，点击相册
    void trackCompleteThirdAlbums() {
        TrackUserCompleteThirdAlbums trackUserCompleteThirdAlbums = new TrackUserCompleteThirdAlbums();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(trackUserCompleteThirdAlbums);
    }

    //首次注册编辑相册，点击跳过
    public static void trackCompleteThirdJump() {
        // Static like trackCompleteFirst, unlike the other album tracking methods.
        TrackUserCompleteThirdJump result = new TrackUserCompleteThirdJump();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }

    //首次注册编辑相册，点击开始
    void trackCompleteThirdStart() {
        TrackUserCompleteThirdStart result = new TrackUserCompleteThirdStart();
        ServiceLocator.getInstance().getService(TrackDispatcher.class).sendTrackData(result);
    }
}
