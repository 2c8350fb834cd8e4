/*
 * Sends album or portrait list updates to the user profile service and reacts to the server's
 * answer. The first two overloads optionally show a loading dialog, build the update parameters
 * and hand the dialog to a ChangeUserInfoCallback. That callback closes the dialog, stores the
 * returned user as the current user and posts a "notify_user_info_update" event. The third
 * overload has no dialog and uses the caller's callback, adding its own subscriber that stores the
 * returned user. All three stop with a toast and send nothing when the URL list is null or empty.
 */
package com.quavatro.cyvozo.business.user.account.model;

import android.content.Context;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Static helpers that send album or portrait updates through UserInfoService; the class is never
 * instantiated, and each request hands its own loading dialog to its callback.
 */
public class UpdateUserInfoApi {
    private UpdateUserInfoApi() {
    }

    /**
     * Same as the overload that takes from, except that it passes "" as from; the callback then
     * never matches "flag_portrait", so the posted update event always carries a null flag.
     */
    public static void updateUserPortrait(final Context context, final boolean needLoadingDialog,
                                          final String loadingStr, final String optionType,
                                          final ArrayList<String> urls) {
        // An empty list returns before any dialog is created, so nothing is left on screen to
        // dismiss.
        if (CollectionUtils.isEmpty(urls)) {
            ToastUtils.show(AppContext.getString(R.string.userhome_empty_portrait_url));
            return;
        }

        // Stays null when no dialog is wanted; the callback only dismisses when needLoadingDialog
        // is true, so the null is never touched there.
        LoadingDialog loadingDialog = null;
        if (needLoadingDialog) {
            loadingDialog = new LoadingDialog(context);
            // A null or empty loadingStr falls back to the generic updating-user-info string.
            loadingDialog.setSubtitle(TextUtils.isEmpty(loadingStr)
                    ? AppContext.getString(R.string.userhome_updating_userinfo) : loadingStr);
            loadingDialog.show();
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserProfileParam param = new UpdateUserProfileParam();
        // Every overload sets gender and verified to -1 and sends the URLs through the albums
        // field with the caller's optype.
        param.gender = -1;
        param.verified = -1;
        param.optype = optionType;
        param.albums = urls;
        // The request runs only once it is subscribed; its success or failure then reaches
        // ChangeUserInfoCallback, which owns closing the dialog created above.
        userInfoService.updateUserProfile(param, new ChangeUserInfoCallback(context, needLoadingDialog, loadingStr, "", loadingDialog)).subscribe();
    }

    /**
     * from is stored as the callback's flag; only the exact value "flag_portrait" is forwarded
     * with the update event.
     */
    public static void updateUserPortrait(final Context context, final boolean needLoadingDialog,
                                          final String loadingStr, final String optionType,
                                          final ArrayList<String> urls, final String from) {
        if (CollectionUtils.isEmpty(urls)) {
            ToastUtils.show(AppContext.getString(R.string.userhome_empty_portrait_url));
            return;
        }

        LoadingDialog loadingDialog = null;
        if (needLoadingDialog) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setSubtitle(TextUtils.isEmpty(loadingStr)
                    ? AppContext.getString(R.string.userhome_updating_userinfo) : loadingStr);
            loadingDialog.show();
        }

        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.gender = -1;
        param.verified = -1;
        param.optype = optionType;
        param.albums = urls;
        userInfoService.updateUserProfile(param, new ChangeUserInfoCallback(context, needLoadingDialog, loadingStr, from, loadingDialog)).subscribe();
    }

    /***
     *更新用户头像
     *
     * @param urls
     * @param callback
     */
    public static void updateUserPortrait(final HttpCallback<HttpResponse2<UserModifyResult>> callback,
                                          final String optionType,
                                          final ArrayList<String> urls) {
        if (CollectionUtils.isEmpty(urls)) {
            ToastUtils.show(AppContext.getString(R.string.userhome_empty_portrait_url));
            return;
        }

        // No dialog is created here; any progress UI and error display belong to the caller's
        // callback.
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserProfileParam param = new UpdateUserProfileParam();
        param.gender = -1;
        param.verified = -1;
        param.optype = optionType;
        param.albums = urls;
        // Both the caller's callback and this subscriber see the result, so the current user is
        // set here even if the callback does nothing with it.
        userInfoService.updateUserProfile(param, callback).subscribe(new Action1<HttpResponse2<UserModifyResult>>() {
            @Override
            public void call(HttpResponse2<UserModifyResult> result) {
                // The user the server now holds becomes the current user, when the answer has one.
                if (result != null && result.getResultEntity() != null && result.getResultEntity().getUser() != null) {
                    userInfoService.setCurrentUser(result.getResultEntity().getUser());
                }
            }
        }, new Action1<Throwable>() {
            // With an error action given, RxJava does not raise OnErrorNotImplementedException
            // when the request fails; the failure is still reported through the callback passed to
            // updateUserProfile.
            @Override
            public void call(Throwable throwable) {
            }
        });
    }


    /**
     * Closes the dialog shown for its request, updates the cached current user and broadcasts the
     * change; the context and loadingStr arguments are not kept.
     */
    private static class ChangeUserInfoCallback implements HttpCallback<HttpResponse2<UserModifyResult>> {
        /**
         * Mirrors the caller's choice; when false, the dialog field is null and no dismissal is
         * tried.
         */
        private boolean needLoadingDialog = false;

        /**
         * Holds the from argument; compared to "flag_portrait" when the update event is posted.
         */
        private String flag;
        private LoadingDialog dialog;

        public ChangeUserInfoCallback(Context context, boolean needLoadingDialog,
                                      String loadingStr, String from, LoadingDialog dialog) {
            this.needLoadingDialog = needLoadingDialog;
            this.flag = from;
            this.dialog = dialog;
        }

        private void dismissDialog() {
            DialogHelper.dismissSafely(dialog);
            // Dropping the reference lets the dialog and its context go once the request ends.
            dialog = null;
        }

        @Override
        public void onSuccess(HttpResponse2<UserModifyResult> httpResponse) {

            // The dialog is closed before the null checks, so it also goes away when the response
            // or its entity is missing.
            if (needLoadingDialog) {
                dismissDialog();
            }

            // A missing response or entity ends here without any event, so listeners hear only
            // about answers that have a result entity.
            if (httpResponse == null) {
                return;
            }
            UserModifyResult model = httpResponse.getResultEntity();
            if (model == null) {
                return;
            }

            UserModel userModel = model.getUser();
            // The current user is replaced only when the server returned one; the event below is
            // posted either way.
            if (userModel != null) {

                ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(userModel);

            }

            // Example: from "flag_portrait" gives the event a "flag_portrait" argument; any other
            // from, including "", gives null.
            String portraitFlag = null;
            if ("flag_portrait".equals(flag)) {
                portraitFlag = "flag_portrait";
            }
            ServiceLocator.getInstance().postEvent("notify_user_info_update", 1, portraitFlag);
        }

        @Override
        public void onFail(int i, String s) {
            String toastMsg = "";
            // Code 982 always shows the sensitive-word string and ignores the server message.
            if (982 == i) {
                toastMsg = AppContext.getString(R.string.userhome_sensitive_word_error);
            } else {
                // Fallback order for other codes: the server message, then ErrorMessages for the
                // code, then the generic operation-failure string. Example: onFail(500, "") with
                // no mapped message shows the operation-failure string.
                if (TextUtils.isEmpty(s)) {
                    s = ErrorMessages.getErrorMessage(i);
                    if (TextUtils.isEmpty(s)) {
                        s = AppContext.getString(R.string.operation_failure);
                    }
                }
                toastMsg = s;
            }
            ToastUtils.show(toastMsg);

            // The toast is shown before the dialog is closed; the dialog is closed whichever
            // message was chosen.
            if (needLoadingDialog) {
                dismissDialog();
            }
        }
    }
}
