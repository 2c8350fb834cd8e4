/*
 * Lets the logged-in user pick a new avatar and starts its upload. The constructor builds the
 * picker dialog and a progress listener for the top activity, fills the dialog's album from the
 * current user, and registers this object with EventBus. showAvatarDialog then opens the dialog at
 * its first item. Showing the dialog posts a page stop event, and dismissing or closing it posts a
 * page resume event. A NameHolder event that carries a local file path shows that file in the
 * dialog and passes it to FileUploader.
 */
package com.quavatro.cyvozo.business.user.edit.avatar;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.me.data.NameHolder;
import com.quavatro.cyvozo.business.me.view.upload.PortraitUploadListener;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.ActivityTag;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AvatarController {
    private AvatarGetDialog getDialog;
    private PortraitUploadListener progressView;
    /**
     * Starts true and is cleared by the first sendPageResume, so the stop and resume events and
     * the EventBus unregistration happen at most once for this controller; later shows post
     * nothing.
     */
    private boolean lifecycleEnabled = true;

    public AvatarController() {
        UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
        // With no current user every field stays null and nothing is registered, so
        // showAvatarDialog does nothing and no NameHolder events arrive.
        if (userModel != null) {
            final Activity liveActivity = ServiceLocator.getInstance().getTopActivity();
            progressView = new PortraitUploadListener(liveActivity, false);
            getDialog = new AvatarGetDialog(liveActivity);
            getDialog.setRequestCode(1001);
            // Dismiss and the dialog's close callback both lead to sendPageResume; since that
            // clears lifecycleEnabled, whichever fires first posts the resume event and the other
            // has no effect.
            getDialog.setOnDismissListener(dialog -> onGetDialogDismiss(dialog));
            getDialog.setOnShowListener(dialog -> onGetDialogShow(dialog));
            getDialog.setOnCloseListener(theDialog -> onGetDialogCallback(theDialog));
            // Must run after getDialog is assigned, because setupPortraitAlbum passes the album to
            // it.
            setupPortraitAlbum(userModel.verify_extra, userModel.portrait);
            registerEventBus();
        }
    }

    private void onGetDialogDismiss(DialogInterface dialog) {
        sendPageResume();
    }

    private void onGetDialogShow(DialogInterface dialog) {
        sendPageStop();
    }

    private void onGetDialogCallback(AvatarGetDialog theDialog) {
        sendPageResume();
    }

    private void sendPageStop() {
        if (lifecycleEnabled) {
            final Activity liveActivity = ServiceLocator.getInstance().getTopActivity();
            ServiceLocator.getInstance().postEvent("event_rn_page_lifecycle", new ActivityTag(liveActivity, "IKPageOnStop"));
        }
    }

    private void sendPageResume() {
        if (lifecycleEnabled) {
            unregisterEventBus();
            final Activity liveActivity = ServiceLocator.getInstance().getTopActivity();
            ServiceLocator.getInstance().postEvent("event_rn_page_lifecycle", new ActivityTag(liveActivity, "IKPageOnResume"));
        }
        lifecycleEnabled = false;
    }


    /**
     * Makes sure the dialog gets an album list. With a null extra it builds a hidden extra with
     * empty tips whose list holds one "portrait" entry only when portrait is non-empty, so
     * portrait "" gives an empty list. With a non-null extra whose list is null or empty, it adds
     * one entry whose img is the portrait, or "default" when that is empty. That entry goes into
     * the extra's own list, which changes the current user's model in place.
     */
    private void setupPortraitAlbum(UserModel.UserAuthExtra userAuthExtra, String portrait) {
        if (null == userAuthExtra) {
            userAuthExtra = new UserModel.UserAuthExtra();
            userAuthExtra.show = false;
            userAuthExtra.tips = "";
            List<UserModel.UserAuthExtra.PortraitAlbum> albums = new ArrayList<>();
            if (!StringUtils.isEmpty(portrait)) {
                UserModel.UserAuthExtra.PortraitAlbum portraitAlbum = new UserModel.UserAuthExtra.PortraitAlbum();
                portraitAlbum.type = "portrait";
                portraitAlbum.img = portrait;
                portraitAlbum.status = 1;
                albums.add(portraitAlbum);
            }
            userAuthExtra.new_portrait_album = albums;
            getDialog.setAlbums(userAuthExtra, portrait);
            return;
        }
        if (null == userAuthExtra.new_portrait_album || userAuthExtra.new_portrait_album.size() == 0) {
            if (null == userAuthExtra.new_portrait_album) {
                userAuthExtra.new_portrait_album = new ArrayList<>();
            }
            UserModel.UserAuthExtra.PortraitAlbum portraitAlbum = new UserModel.UserAuthExtra.PortraitAlbum();
            portraitAlbum.type = "portrait";
            if (StringUtils.isEmpty(portrait)) {
                portraitAlbum.img = "default";
            } else {
                portraitAlbum.img = portrait;
            }
            portraitAlbum.status = 1;
            userAuthExtra.new_portrait_album.add(portraitAlbum);
        }
        getDialog.setAlbums(userAuthExtra, portrait);
    }

    private void registerEventBus() {
        // The check is needed because greenrobot EventBus throws when an already registered
        // subscriber is registered again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void showAvatarDialog() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        // Needs both a built dialog and a logged-in session; otherwise the call is silently
        // ignored.
        if (null != getDialog && loginService.isLogin()) {
            getDialog.setCurrent(0);
            getDialog.show();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted NameHolder while this object is
     * registered. The name is used as a local file path, and an empty name or a missing file is
     * ignored.
     */
    public void onEventMainThread(NameHolder value) {
        if (TextUtils.isEmpty(value.name)) {
            return;
        }
        String path = value.name;
        File file = new File(path);
        if (!file.exists()) {
            return;
        }
        getDialog.setLocalImage(Uri.fromFile(file));
        // Progress is only logged, and only in debug builds; progressView is the object that
        // receives the upload result.
        FileUploadDispatcher.ProgressListener progressListener = (int progress) -> logUploadProgress(progress);
        // Path and list are set before the upload starts so that progressView already has them
        // when the upload callbacks arrive.
        progressView.setPortraitPath(path);
        progressView.setPortraitList(0, new ArrayList<String>());
        FileUploader.upload(path, progressView, progressListener);
    }

    private static void logUploadProgress(int progress) {
        if (ServiceLocator.getInstance().isDebug())
            IKLog.verbose("progressListener:progress:" + progress);
    }
}
