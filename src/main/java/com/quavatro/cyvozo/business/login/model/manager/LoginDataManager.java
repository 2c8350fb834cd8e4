/*
 * Runs client-side bookkeeping after a successful login through an eagerly created singleton:
 * onLoginSuccess sets a preference flag, flushes it with apply, and clears TabPopupManager. Two
 * private parameter classes carry RequestSpec keys for a code-based account request and a
 * simple-all request.
 */
package com.quavatro.cyvozo.business.login.model.manager;

import com.quavatro.cyvozo.business.operation.pop.model.TabPopupManager;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

/**
 * 登录成功后的客户端数据处理
 */
public class LoginDataManager {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final LoginDataManager INSTANCE = new LoginDataManager();

    public static LoginDataManager getInstance() {
        return INSTANCE;
    }

    private LoginDataManager() {
    }

    @SuppressWarnings("WeakerAccess")
    public void onLoginSuccess() {
        // Set to true on every successful login, not only the first.
        PreferenceManager.getInstance().putBoolean("FIRST_IN_SHORT_PLAY_PRAISE", true);

        PreferenceManager.getInstance().apply();

        // TabPopupManager is cleared after the preference write, on each successful login.
        TabPopupManager.getInstance().clear();
    }

    @ApiAnnotations.RequestSpec(urlKey = "USER_ACCOUNT_CODE", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqWXLoginParam extends ParamEntity {

        public String code;

        public String secret;

        public String platform;

        public int visitor_id;

        public int target_uid;

        public String dev_name;
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_SIMPLE_ALL", urlBuilder = InkeDefaultURLBuilder.class)
    private static class ReqSimpleAllParam extends ParamEntity {
        public String loc_info;
        public String gps_info;
        public int is_new_user;
        public int gender;
    }
}
