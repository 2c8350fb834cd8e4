/*
 * Sends an album list to UserInfoService.updateUserProfile with the given optype, and both entry
 * points stop with a toast when the list is empty. updateUserPortrait can show a LoadingDialog and
 * routes the result to PortraitUpdateCallback, which closes the dialog, stores the returned user
 * and posts "notify_user_info_update". updateUserPortraitAsync takes the caller's callback and
 * only logs the Observable outcome in debug builds.
 */
package com.quavatro.cyvozo.business.perfectdata;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

public class PortraitUpdater {
    public static void updateUserPortrait(Context context, boolean showLoading, String subtitle, String optype, ArrayList<String> albums) {
        if (CollectionUtils.isEmpty(albums)) {
            ToastUtils.show(AppContext.getString(R.string.userhome_empty_portrait_url));
            return;
        } else {
            LoadingDialog loadingDialog = null;
            if (showLoading) {
                loadingDialog = new LoadingDialog(context);
                // An empty or null subtitle falls back to the updating-userinfo string, and only
                // when the dialog is shown.
                if (TextUtils.isEmpty(subtitle)) {
                    subtitle = AppContext.getString(R.string.userhome_updating_userinfo);
                }
                loadingDialog.setSubtitle(subtitle);
                loadingDialog.show();
            }
            UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UpdateUserProfileParam param = new UpdateUserProfileParam();
            // gender and verified are always -1 here; only optype and albums vary between calls.
            param.gender = -1;
            param.verified = -1;
            param.optype = optype;
            param.albums = albums;
            // subscribe() is given no handlers, so the outcome is seen only through
            // PortraitUpdateCallback.
            userService.updateUserProfile(param, new PortraitUpdateCallback(context, showLoading, subtitle, loadingDialog)).subscribe();
        }
    }

    public static void updateUserPortraitAsync(HttpCallback<HttpResponse2<UserModifyResult>> callback, String optype, ArrayList<String> albums) {
        if (CollectionUtils.isEmpty(albums)) {
            ToastUtils.show(AppContext.getString(R.string.userhome_empty_portrait_url));
        } else {
            UserInfoService userService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UpdateUserProfileParam param = new UpdateUserProfileParam();
            param.gender = -1;
            param.verified = -1;
            param.optype = optype;
            param.albums = albums;
            // The subscribe handlers only log; user-facing handling is left to the caller's
            // callback.
            userService.updateUserProfile(param, callback).subscribe(response -> onPortraitUpdated(response), error -> onPortraitUpdateFailed(error));
        }
    }

    private static void onPortraitUpdated(HttpResponse2 response) {
        // Logs only when the response and its entity are non-null, the response reports success
        // and the build is debug.
        if (response != null && response.getResultEntity() != null && response.isSuccess() && ServiceLocator.getInstance().isDebug()) {
            IKLog.info("updateUserPortrait call: success");
        }
    }

    private static void onPortraitUpdateFailed(Throwable throwable) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("updateUserPortrait call: failed");
        }
    }

    /**
     * Shared result handler for updateUserPortrait. The context and subtitle are accepted but not
     * kept; with showLoading it dismisses the dialog shown for its own request.
     */
    private static class PortraitUpdateCallback implements HttpCallback<HttpResponse2<UserModifyResult>> {

        private boolean showLoading = false;
        private LoadingDialog dialog;

        public PortraitUpdateCallback(Context context, boolean showLoading, String subtitle, LoadingDialog dialog) {
            this.showLoading = showLoading;
            this.dialog = dialog;
        }

        private void dismissDialog() {
            DialogHelper.dismissSafely(dialog);
            // Clears the field after dismissal, so the callback drops its reference to the dialog.
            dialog = null;
        }

        @Override
        public void onSuccess(HttpResponse2<UserModifyResult> response) {
            handleResult(response);
        }

        public void handleResult(HttpResponse2<UserModifyResult> response) {
            // Closes the dialog before the null checks, so it closes even when the response
            // carries nothing.
            if (showLoading) {
                dismissDialog();
            }
            // A null response or entity returns silently, with no toast.
            if (null == response) {
                return;
            }

            UserModifyResult user = response.getResultEntity();
            if (null == user) {
                return;
            }
            UserModel user2 = user.getUser();
            if (null != user2) {
                ServiceLocator.getInstance().getService(UserInfoService.class).setUser(user2.id, user2);
            }
            ServiceLocator.getInstance().postEvent("notify_user_info_update", 1);
        }

        @Override
        public void onFail(int code, String msg) {
            switch (code) {
                // Code 982 always replaces msg with the sensitive-word string, even when the
                // server sent its own text.
                case 982:
                    msg = AppContext.getString(R.string.userhome_sensitive_word_error);
                    break;
                default:
                    if (TextUtils.isEmpty(msg)) {
                        msg = ErrorMessages.getErrorMessage(code);
                        if (TextUtils.isEmpty(msg)) {
                            msg = AppContext.getString(R.string.operation_failure);
                        }
                    }
            }
            ToastUtils.show(msg);
            // The dialog closes after the toast is shown.
            if (showLoading) {
                dismissDialog();
            }
        }
    }
}
