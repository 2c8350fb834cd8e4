/*
 * Upload callback for a profile portrait. On an accepted reply it moves the local image file to
 * the cache path derived from the returned URL. It then writes that URL into the caller's portrait
 * list at the configured position and saves the list through either the user-modify API or
 * LegacyApiFacade.shareContent. When the user-modify reply comes back, modifyCallback copies the
 * image into the new-image folder, posts it on EventBus, stores the returned user and broadcasts a
 * portrait update. A rejected or failed upload dismisses the dialog, shows a toast and schedules
 * retryTask. setPortraitPath and setPortraitList provide the file and list that onSuccess changes,
 * so they are set before a reply arrives.
 */
package com.quavatro.cyvozo.business.me.view.upload;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.me.view.cachekey.ImageCacheKey;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.TagValue;
import com.quavatro.cyvozo.component.navigation.LegacyApiFacade;
import com.quavatro.cyvozo.legacy.business.api.UserApiService;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

public class PortraitUploadListener implements FileUploadDispatcher.UploadCallback {
    /**
     * Starts as the local file path from setPortraitPath and is replaced by the cache path after a
     * successful upload. saveEditedPortrait reads it from there.
     */
    private String portraitPath;
    private Context context;
    private LoadingDialog loadingDialog;
    private boolean showDialog = true;
    /**
     * The caller's own list, not a copy, so the changes made in onSuccess show in the caller's
     * list.
     */
    private ArrayList<String> portraitUrls;
    private Handler handler = new Handler();
    private int position = 0;
    /**
     * retryCount lives in this single Runnable, so it is shared by every failure of this listener
     * and is never reset. Each run increments it and posts itself again after 1000 ms. After a
     * failure schedules it, the count goes 1, 2 and 3 on the first three runs. The fourth run sees
     * 3, clears pending posts and stops. Besides the debug log, each run only re-posts itself.
     */
    private Runnable retryTask = new Runnable() {
        private int retryCount = 0;

        @Override
        public void run() {
            if (this.retryCount >= 3) {
                PortraitUploadListener.this.handler.removeCallbacks(PortraitUploadListener.this.retryTask);
                return;
            }
            this.retryCount++;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("uploadImgRetryTask:mRetryCount:" + this.retryCount);
            }
            PortraitUploadListener.this.handler.postDelayed(PortraitUploadListener.this.retryTask, 1000L);
        }
    };
    /**
     * Declared with a raw HttpCallback, so onSuccess casts the response to HttpResponse2 before
     * handing it on.
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> modifyCallback = new HttpCallback() {
        public void handleResult(HttpResponse2<UserModifyResult> result) {
            // A null reply or a null entity only produces the generic failure toast, and nothing
            // is saved.
            if (result == null) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            UserModifyResult target = result.getResultEntity();
            if (target == null) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            // The image copy runs before the user is replaced and before the update event, so it
            // happens even when the reply holds no user.
            PortraitUploadListener.this.saveEditedPortrait();
            if (target.getUser() != null) {
                ServiceLocator.getInstance().getService(UserInfoService.class).setCurrentUser(target.getUser());
            }
            // Broadcasts the user-info update with the value 1 and the tag "flag_portrait" on
            // every reply that has an entity.
            ServiceLocator.getInstance().postEvent("notify_user_info_update", Integer.valueOf(1), "flag_portrait");
        }

        @Override
        public void onSuccess(HttpResponse response) {
            handleResult((HttpResponse2) response);
        }

        @Override
        public void onFail(int code, String responseString) {
            // The message falls back in steps: first the response text, then ErrorMessages for the
            // code, then the generic failure string. An empty response with an unmapped code
            // therefore shows the generic string.
            String message = responseString;
            if (TextUtils.isEmpty(message)) {
                message = ErrorMessages.getErrorMessage(code);
                if (TextUtils.isEmpty(message)) {
                    message = AppContext.getString(R.string.operation_failure);
                }
            }

            ToastUtils.show(message);
        }
    };

    public PortraitUploadListener(Context context, boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
    }

    public void setPortraitPath(String path) {
        this.portraitPath = path;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onSuccess:responseString:" + responseString);
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // optInt returns 0 for a missing key, so a JSON reply without dm_error counts as accepted.
        // Unparsable text leaves jsonObject null and takes the failure branch.
        if (jsonObject != null && jsonObject.optInt("dm_error") == 0) {
            try {
                // Cancels any pending retry run once an upload is accepted.
                handler.removeCallbacks(retryTask);
                String imgUrl = jsonObject.optString("url");
                if (!TextUtils.isEmpty(imgUrl)) {
                    String mCachePath = new ImageCacheKey(imgUrl, 10, 2).getCachePath();
                    File imgCaheFile = new File(mCachePath);
                    File oldImgCaheFile = new File(portraitPath);
                    // The rename result is only logged. portraitPath switches to the cache path
                    // either way, and saveEditedPortrait later shows a toast if no file exists
                    // there.
                    boolean result = oldImgCaheFile.renameTo(imgCaheFile);
                    IKLog.verbose("UploadPortraitListener: " + result);
                    portraitPath = mCachePath;

                    // With an empty list, the URL becomes the only entry and is saved through the
                    // user-modify API.
                    if (CollectionUtils.isEmpty(portraitUrls)) {
                        portraitUrls.add(imgUrl);
                        requestUserModify(modifyCallback, "set", portraitUrls);
                    } else if (position < portraitUrls.size()) {
                        portraitUrls.set(position, imgUrl);
                        if (position == 0) {
                            requestUserModify(modifyCallback, "set", portraitUrls);
                        } else {
                            LegacyApiFacade.shareContent(context, false, null, "set", portraitUrls);
                        }
                    } else {
                        if (ServiceLocator.getInstance().isDebug()) {
                            IKLog.verbose("放在最后面");
                        }
                        portraitUrls.add(imgUrl);
                        LegacyApiFacade.shareContent(context, false, null, "set", portraitUrls);
                    }
                }
                if (showDialog) {
                    DialogHelper.dismissSafely(loadingDialog);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                if (this.showDialog) {
                    DialogHelper.dismissSafely(loadingDialog);
                }
            }
        } else {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onResult:上传失败");
            }
            if (this.showDialog) {
                DialogHelper.dismissSafely(loadingDialog);
            }

            ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
            handler.postDelayed(retryTask, 1000L);
        }
    }

    @Override
    public void onFailure(int responseCode, String responseString, Throwable throwable) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onFailure:responseString:" + responseString + "throwable:" + throwable);
        }
        if (showDialog) {
            DialogHelper.dismissSafely(loadingDialog);
        }

        ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
        handler.postDelayed(retryTask, 1000L);
    }

    /**
     * Stores the index of the entry to replace together with the list itself, which onSuccess
     * edits in place.
     */
    public void setPortraitList(int position, ArrayList<String> photos) {
        this.position = position;
        portraitUrls = photos;
    }

    /**
     * Copies the uploaded image into the new-image folder under a name built from the current time
     * in milliseconds plus ".jpg". It then posts the file URI as a TagValue on the default
     * EventBus.
     */
    private void saveEditedPortrait() {
        File oldImgCaheFile = new File(portraitPath);
        if (!oldImgCaheFile.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
        } else {
            File fileForSave = new File(FileDirs.getNewImageDir() + System.currentTimeMillis() + ".jpg");
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.info("fileForSave edit= " + fileForSave);
            }

            ImageLoader2.copyFile(oldImgCaheFile, fileForSave);
            String uri = "file://" + fileForSave.getAbsolutePath();
            EventBus.getDefault().post(new TagValue(uri));
        }
    }

    /**
     * Delegates to UserApiService.modifyUser with the given type and the full portrait list, so
     * the whole list is sent on each call, not just the new URL.
     */
    private void requestUserModify(HttpCallback<HttpResponse2<UserModifyResult>> callback, String type, ArrayList<String> portraitUrls) {
        ServiceLocator.getInstance().getService(UserApiService.class).modifyUser(callback, type, portraitUrls);
    }
}
