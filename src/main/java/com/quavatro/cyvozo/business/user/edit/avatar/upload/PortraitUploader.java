/*
 * Upload callback for a portrait image file. On success it records the returned URL in the
 * caller's list of portrait URLs and saves that list to the user profile. setFilePath and
 * setUploadTarget must be called before the upload completes, because onSuccess reads the file
 * path, the index and the list. A failed upload, or a reply that is not JSON or has a nonzero
 * dm_error, shows a failure toast. When a profile update made with updateCallback succeeds, the
 * cached image is copied to the new-image directory, its file URL is posted on EventBus, and the
 * returned user is stored.
 */
package com.quavatro.cyvozo.business.user.edit.avatar.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.user.account.model.UpdateUserInfoApi;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.DownloadParams;
import com.quavatro.cyvozo.component.api.entity.TagValue;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PortraitUploader implements FileUploadDispatcher.UploadCallback {
    public PortraitUploader(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    private Context context;

    /**
     * Controls only whether loadingDialog is dismissed when the upload finishes.
     */
    private boolean showDialog = true;
    private LoadingDialog loadingDialog;
    private String filePath;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the uploader, so
     * construction must happen on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler();

    public void setFilePath(String value) {
        this.filePath = value;
    }

    @Override
    public void onSuccess(int state, String content) {
        // A body that is not JSON leaves json null, which is then handled the same way as a server
        // error.
        JSONObject json = null;
        try {
            json = new JSONObject(content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // optInt returns 0 when dm_error is absent, so a reply without that key counts as success.
        if (null == json || json.optInt("dm_error") != 0) {
            if (showDialog) {
                DialogHelper.dismissSafely(loadingDialog);
            }
            ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
            // Schedules dismissRunnable one second later; it keeps reposting itself until its
            // counter reaches 3.
            handler.postDelayed(dismissRunnable, 1000);
            return;
        }
        try {
            // Cancels any dismissRunnable still pending from an earlier failure.
            handler.removeCallbacks(dismissRunnable);
            String imgUrl = json.optString("url");
            if (!TextUtils.isEmpty(imgUrl)) {
                // Moves the uploaded file to the local path that DownloadParams gives for the
                // returned URL. The rename result is only logged, and filePath points at that path
                // whether or not the rename worked.
                DownloadParams img = new DownloadParams(imgUrl, 10, 2);
                String fileUrl = img.getLocalPath();
                File cacheFile = new File(fileUrl);
                File tempImg = new File(filePath);
                boolean isOk = tempImg.renameTo(cacheFile);
                IKLog.verbose("UploadPortraitListener: " + isOk);
                this.filePath = fileUrl;
                // Trace: an empty list becomes [url] and is saved with updateCallback. [a, b] with
                // uploadIndex 1 becomes [a, url] and is saved without a callback. Index 2 on [a,
                // b] gives [a, b, url], also saved without a callback. Only the empty-list case
                // and a replacement at index 0 run updateCallback, so only they refresh the user
                // and notify listeners.
                if (CollectionUtils.isEmpty(portraitUrls)) {
                    portraitUrls.add(imgUrl);
                    UpdateUserInfoApi.updateUserPortrait(updateCallback, "set", portraitUrls);
                } else {
                    if (this.uploadIndex < portraitUrls.size()) {

                        portraitUrls.set(uploadIndex, imgUrl);
                        if (uploadIndex == 0) {
                            UpdateUserInfoApi.updateUserPortrait(updateCallback, "set", portraitUrls);
                        } else {
                            UpdateUserInfoApi.updateUserPortrait(context, false, null, "set", portraitUrls);
                        }
                    } else {
                        portraitUrls.add(imgUrl);
                        UpdateUserInfoApi.updateUserPortrait(context, false, null, "set", portraitUrls);
                    }
                }
            }
            if (showDialog) {
                DialogHelper.dismissSafely(loadingDialog);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (showDialog) {
                DialogHelper.dismissSafely(loadingDialog);
            }
        }
    }

    @Override
    public void onFailure(int state, String content, Throwable t) {
        if (showDialog) {
            DialogHelper.dismissSafely(loadingDialog);
        }
        ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
        handler.postDelayed(dismissRunnable, 1000);
    }


    private ArrayList<String> portraitUrls;
    private int uploadIndex = 0;

    /**
     * The list is kept by reference, so onSuccess adds or replaces entries in the caller's own
     * list.
     */
    public void setUploadTarget(int uploadIndex, ArrayList<String> portraitUrls) {
        this.uploadIndex = uploadIndex;
        this.portraitUrls = portraitUrls;
    }

    /**
     * Counts its runs over the uploader's whole life. After three reposts it stops, and since
     * retryCount is never reset, later failures make it run only once.
     */
    private Runnable dismissRunnable = new Runnable() {
        private int retryCount = 0;

        @Override
        public void run() {
            if (retryCount >= 3) {
                handler.removeCallbacks(dismissRunnable);
            } else {
                retryCount++;
                handler.postDelayed(dismissRunnable, 1000);
            }
        }
    };

    private void saveAndNotify() {
        File file = new File(filePath);
        if (!file.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
            return;
        }
        File newFile = new File(FileDirs.getNewImageDir() + System.currentTimeMillis() + ".jpg");
        ImageLoader2.copyFile(file, newFile);
        String url = "file://" + newFile.getAbsolutePath();
        EventBus.getDefault().post(new TagValue(url));
    }

    /**
     * A raw HttpCallback whose result is cast to the typed response. A null response or a null
     * result entity shows a generic failure toast. On success the image is copied and posted
     * before the current user is replaced, and notify_user_info_update is posted last with the
     * value 1.
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> updateCallback = new HttpCallback() {
        @Override
        public void onSuccess(HttpResponse result) {
            handleUpdateResult((HttpResponse2<UserModifyResult>) result);
        }

        public void handleUpdateResult(HttpResponse2<UserModifyResult> result) {
            if (result == null) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            UserModifyResult modifyResult = result.getResultEntity();
            if (modifyResult == null) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            saveAndNotify();
            if (modifyResult.getUser() != null) {
                ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(modifyResult.getUser());
            }
            ServiceLocator.getInstance().postEvent("notify_user_info_update", 1);
        }

        @Override
        public void onFail(int statusCode, String message) {
            // The message falls back from the server's text to ErrorMessages for the status code,
            // and then to the generic failure string.
            if (TextUtils.isEmpty(message)) {
                message = ErrorMessages.getErrorMessage(statusCode);
                if (TextUtils.isEmpty(message)) {
                    message = AppContext.getString(R.string.operation_failure);
                }
            }
            ToastUtils.show(message);
        }
    };
}
