/*
 * Reads the current user from UserInfoService and returns its portrait, nick or id. When there is
 * no current user, each getter returns a fallback of an empty string or 0. Nothing is cached: each
 * call asks the service again.
 */
package com.quavatro.phonevr.vr.common;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class VrUserInfoManager {

    public static UserModel getUserModel() {
        // The located service is dereferenced directly, so it must be registered. getCurrentUser
        // may return null, and the getters below handle that.
        return ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
    }

    public static String getHeadImage() {
        UserModel userModel = getUserModel();
        if (userModel != null) {
            return userModel.portrait;
        }
        return "";
    }

    public static String getNick() {
        UserModel userModel = getUserModel();
        if (userModel != null) {
            return userModel.nick;
        }
        return "";
    }

    public static int getUid() {
        UserModel userModel = getUserModel();
        if (userModel != null) {
            return userModel.id;
        }
        // 0 means "no current user", so a caller cannot tell it apart from a user whose id is 0.
        return 0;
    }
}
