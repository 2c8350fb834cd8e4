package com.quavatro.cyvozo.business.perfectdata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.LoadingDialog;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.collections.CollectionUtils;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.business.me.view.cachekey.ImageCacheKey;
import com.quavatro.cyvozo.component.api.entity.TagValue;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.storagecomponent.api.FileDirs;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AvatarUploadListener implements FileUploadDispatcher.UploadCallback {

    private LoadingDialog loadingDialog;
    private String filePath;
    /**
     * Controls whether each result path, success, exception or failure, dismisses loadingDialog.
     */
    private boolean showLoading = true;
    private Context context;

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds this listener, where retryTask then runs.
     */
    private Handler handler = new Handler();

    /**
     * Slot in albums that the uploaded URL replaces; 0 sends the update through updateCallback,
     * the only path that copies and broadcasts the image.
     */
    private int index = 0;
    /**
     * The caller's list reference is kept, not copied, so the caller sees the replaced or appended
     * URL.
     */
    private ArrayList<String> albums;

    public AvatarUploadListener(Context context, boolean showLoading) {
        this.context = context;
        this.showLoading = showLoading;
    }

    /**
     * Must name the uploaded local file; onSuccess renames that file and then swaps this field to
     * the cache path that saveAndBroadcastImage reads later.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void onSuccess(int statusCode, String responseString) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onSuccess:responseString:" + responseString);
        }
        JSONObject jsonObject = null;
        try {
            // A parse error leaves jsonObject null, which sends the reply down the failure branch
            // with its toast and retry.
            jsonObject = new JSONObject(responseString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ((jsonObject != null) && (jsonObject.optInt("dm_error") == 0)) {
            try {
                // Cancels a retryTask still pending from an earlier failure of this same listener.
                handler.removeCallbacks(retryTask);
                String url = jsonObject.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    // filePath is switched to this cache path even when renameTo returns false;
                    // the rename result is only logged.
                    String imagePath_0 = new ImageCacheKey(url, 10, 2).getCachePath();
                    File imagePath_0_file = new File(imagePath_0);
                    // 重命名为缓存路径
                    boolean fileMove = new File(filePath).renameTo(imagePath_0_file);
                    IKLog.verbose("UploadPortraitListener: " + fileMove);
                    filePath = imagePath_0;

                    // An empty list gets the URL as its only entry and takes the same async path
                    // as slot 0.
                    if (CollectionUtils.isEmpty(albums)) {
                        // 没有内容的
                        albums.add(url);
                        PortraitUpdater.updateUserPortraitAsync(updateCallback, "set", albums);
                    } else {
                        // With three albums, index 1 replaces slot 1 and sends a dialog-less
                        // update, index 0 replaces slot 0 and goes async, and index 5 falls to the
                        // else branch and appends the URL as a fourth entry.
                        if (index < albums.size()) {
                            albums.set(index, url);
                            if (0 == index) {
                                PortraitUpdater.updateUserPortraitAsync(updateCallback, "set", albums);
                            } else {
                                PortraitUpdater.updateUserPortrait(context, false, null, "set", albums);
                            }
                        } else {
                            if (ServiceLocator.getInstance().isDebug()) {
                                IKLog.verbose("放在最后面");
                            }
                            // 放在最后面的
                            albums.add(url);
                            PortraitUpdater.updateUserPortrait(context, false, null, "set", albums);
                        }

                    }
                }
                // The dialog closes once the update request has been started, not when its result
                // arrives.
                if (showLoading) {
                    DialogHelper.dismissSafely(loadingDialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (showLoading) {
                    DialogHelper.dismissSafely(loadingDialog);
                }
            }
        } else {
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("onResult:上传失败");
            }
            if (showLoading) {
                DialogHelper.dismissSafely(loadingDialog);
            }
            ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
            handler.postDelayed(retryTask, 1000);
        }
    }

    @Override
    public void onFailure(int statusCode, String responseString, Throwable throwable) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("onFailure:responseString:" + responseString + "throwable:" + throwable);
        }
        if (showLoading) {
            DialogHelper.dismissSafely(loadingDialog);
        }
        ToastUtils.show(AppContext.getString(R.string.account_upload_fail));
        handler.postDelayed(retryTask, 1000);
    }

    public void setAlbumPosition(int index, ArrayList<String> albums) {
        this.index = index;
        this.albums = albums;
    }

    /**
     * retryCount lives in this one anonymous instance, so it is shared by every failure of the
     * listener and never reset. After one post the task runs with counts 0, 1 and 2, reposting
     * each time, then sees 3 and stops; later posts return at once. It does nothing but count and
     * repost.
     */
    private Runnable retryTask = new Runnable() {

        private int retryCount = 0;

        public void run() {
            if (retryCount >= 3) { // retry count
                handler.removeCallbacks(retryTask);
                return;
            }
            retryCount++;
            if (ServiceLocator.getInstance().isDebug()) {
                IKLog.verbose("uploadImgRetryTask:mRetryCount:" + retryCount);
            }
            handler.postDelayed(retryTask, 1000);
        }

    };

    /**
     * Used only by the async path; on success it copies and broadcasts the image before updating
     * the cached user.
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> updateCallback = new HttpCallback<HttpResponse2<UserModifyResult>>() {
        @Override
        public void onSuccess(HttpResponse2<UserModifyResult> response) {
            handleResult(response);
        }

        public void handleResult(HttpResponse2<UserModifyResult> response) {
            if (null == response) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            UserModifyResult user = response.getResultEntity();
            if (null == user) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            // Runs only when the response and its entity are both non-null, and before the user
            // service is updated.
            saveAndBroadcastImage();
            UserModel user2 = user.getUser();
            if (null != user2) {
                ServiceLocator.getInstance().getService(UserInfoService.class).setUser(user2.id, user2);
            }
            // Posted whenever an entity is present, even if it carries no user.
            ServiceLocator.getInstance().postEvent("notify_user_info_update", 1);
        }

        @Override
        public void onFail(int code, String msg) {
            // Falls back from the server text to the code's mapped message to the generic failure
            // string.
            if (TextUtils.isEmpty(msg)) {
                msg = ErrorMessages.getErrorMessage(code);
                if (TextUtils.isEmpty(msg)) {
                    msg = AppContext.getString(R.string.operation_failure);
                }
            }
            ToastUtils.show(msg);
        }
    };

    /**
     * Reads filePath, which by now holds the cache path set in onSuccess; if that file is missing
     * it toasts and skips the copy and broadcast.
     */
    private void saveAndBroadcastImage() {
        // 判断文件是否存在

        File fileForSave = new File(filePath);
        if (!fileForSave.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
            return;
        }

        // 保存文件到相册
        String file_name = System.currentTimeMillis() + ".jpg";
        File editFile = new File(FileDirs.getNewImageDir() + file_name);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.info("fileForSave edit= " + editFile);
        }
        ImageLoader2.copyFile(fileForSave, editFile);
        String absolutePath_edit = "file://" + editFile.getAbsolutePath();
        EventBus.getDefault().post(new TagValue(absolutePath_edit));
    }
}
