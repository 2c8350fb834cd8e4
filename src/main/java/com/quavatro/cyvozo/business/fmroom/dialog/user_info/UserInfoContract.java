/*
 * Defines the two sides of a live-room user info card. The view shows and hides its buttons, the
 * follow state and the dismissal. The presenter receives the user and the room, works out which
 * controls apply and carries out the actions. The presenter needs its view attached before
 * loadUser, because loading drives the view's setters directly.
 */
package com.quavatro.cyvozo.business.fmroom.dialog.user_info;

import android.content.Context;

import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.legacy.business.api.entity.live.LiveModel;

/**
 * 直播间-用户信息卡片, 包含 View & Presenter <p>
 * 1. View 行为 - info 加载展示, 加关, 查看/跳转相关页面或弹层  <p>
 * 2. Presenter 提供 View 需要的数据 <p>
 */
public interface UserInfoContract {

    interface UserInfoView {
        Context getContext();

        void dismissView();

        void onFollowSuccess();

        void setFollowEnabled(boolean enabled);

        void setMessageVisible(boolean visible);

        void setFollowVisible(boolean visible);

        void setReportVisible(boolean visible);

        void setFollowState(boolean flag);

        void setManageVisible(boolean visible);

        /**
         * The shown presenter passes true when the viewed user is the signed-in user.
         */
        void setSelfView(boolean b);
    }

    interface UserInfoPresenter {
        void attachView(UserInfoView view);

        void detach();

        /**
         * In the shown presenter, the boolean is stored as simple mode, and the int is recorded as
         * the card's tracking position.
         */
        void loadUser(UserModel user, LiveModel live, boolean isLocalLive, int index);

        void openProfile();

        void followUser();

        void openMessage();

        void openReport();

        void openManageDialog();
    }

}
