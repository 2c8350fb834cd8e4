/*
 * Shows update prompts and installs downloaded packages according to the update mode. showUpdate
 * picks either a dialog or a silent download, and confirming any dialog starts UpdateService with
 * the model. For mode 4 the service later posts a DownloadCompleteEvent, which onEventMainThread
 * turns into an install prompt. That needs register to be called before the event arrives, and the
 * context in contextRef must still be alive. Per-version preferences hold a skip flag and a
 * completed-download count that gate modes 2 and 4.
 */
package com.quavatro.cyvozo.business.main.update.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeAlertDialog;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.main.update.UpdateService;
import com.quavatro.cyvozo.business.main.update.event.DownloadCompleteEvent;
import com.quavatro.cyvozo.business.tab.game.activity.InstallPackageActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.update.UpdateModel;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;

public class UpdateView {
    /**
     * Soft reference to the context from the last showUpdate call. The install prompt and the
     * installer launch use it and give up once it has been cleared.
     */
    private SoftReference<Context> contextRef;

    /**
     * Mode 1 always shows a one-button dialog and ignores the skip flag and the counter. Mode 2
     * shows an optional dialog and mode 4 starts the download with no dialog, both only while
     * shouldShowUpdate allows it. Mode 3 and unknown modes do nothing.
     */
    public void showUpdate(Context context, UpdateModel updateModel, String desc, int mode) {
        this.contextRef = new SoftReference<>(context);
        switch (mode) {
            case 1:
                showConfirmUpdateDialog(context, updateModel, desc);
                return;
            case 2:
                if (shouldShowUpdate(updateModel)) {
                    showOptionalUpdateDialog(context, updateModel, desc);
                    return;
                }
                return;
            case 3:
            default:
                return;
            case 4:
                if (shouldShowUpdate(updateModel)) {
                    startDownloadService(context, updateModel);
                    return;
                }
                return;
        }
    }

    private void showConfirmUpdateDialog(final Context context, final UpdateModel updateModel, String desc) {
        DialogHelper.showOneButtonWithTitle(context, getUpdateTitle(updateModel, AppContext.getString(R.string.update_hint)), desc, getConfirmText(updateModel, AppContext.getString(R.string.update_confirm)), new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                UpdateView.this.startDownloadService(context, updateModel);
                dialog.dismiss();
            }
        });
    }

    /**
     * The left button stores a true flag under the offered version, so shouldShowUpdate refuses
     * this version from then on; the right button starts the download.
     */
    private void showOptionalUpdateDialog(final Context context, final UpdateModel updateModel, String desc) {
        DialogHelper.showAlert(context, getUpdateTitle(updateModel, AppContext.getString(R.string.update_hint)), desc, getCancelText(updateModel, AppContext.getString(R.string.update_cancel)), getConfirmText(updateModel, AppContext.getString(R.string.update_confirm)), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog inkeAlertDialog) {
                PreferenceManager.getInstance().putBoolean(updateModel.upgrade.version, true);
                PreferenceManager.getInstance().commit();
                inkeAlertDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog inkeAlertDialog) {
                UpdateView.this.startDownloadService(context, updateModel);
                inkeAlertDialog.dismiss();
            }
        });
    }

    /**
     * These three helpers prefer the server-supplied text and fall back to the given resource
     * string when the model, its upgrade or the field is missing or empty.
     */
    private String getUpdateTitle(UpdateModel updateModel, String defaultText) {
        return (updateModel == null || updateModel.upgrade == null || TextUtils.isEmpty(updateModel.upgrade.updatetitle)) ? defaultText : updateModel.upgrade.updatetitle;
    }

    private String getCancelText(UpdateModel updateModel, String defaultText) {
        return (updateModel == null || updateModel.upgrade == null || TextUtils.isEmpty(updateModel.upgrade.cancledesc)) ? defaultText : updateModel.upgrade.cancledesc;
    }

    private String getConfirmText(UpdateModel updateModel, String defaultText) {
        return (updateModel == null || updateModel.upgrade == null || TextUtils.isEmpty(updateModel.upgrade.confirmdesc)) ? defaultText : updateModel.upgrade.confirmdesc;
    }

    /**
     * Only UPDATE_INFO is sent; UpdateService takes the download URL from the model.
     */
    private void startDownloadService(Context context, UpdateModel updateModel) {
        Intent intent = new Intent(context, UpdateService.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("UPDATE_INFO", updateModel);
        intent.putExtras(bundle);
        context.startService(intent);
        IKLog.info("FindLogTipException", "UpdateView startDownService");
    }

    /**
     * True only when the version has not been skipped and fewer than three downloads were counted
     * under its "_time" key: counts 0, 1 and 2 pass, and 3 blocks. updateModel.upgrade must be
     * non-null, which UpdateManager checks before the listener runs.
     */
    private boolean shouldShowUpdate(UpdateModel updateModel) {
        if (updateModel == null) {
            return false;
        }
        if (PreferenceManager.getInstance().getBoolean(updateModel.upgrade.version, false)) {
            return false;
        }
        int updateTimes = PreferenceManager.getInstance().getInt(updateModel.upgrade.version + "_time", 0);
        if (updateTimes < 3) {
            return true;
        }
        return false;
    }

    /**
     * Guarded so that repeated calls do not register this object twice with EventBus.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this method by name on the main thread. It requires every part of the event,
     * a non-empty file path and a live context; otherwise the prompt is skipped and the downloaded
     * file stays where it is.
     */
    public void onEventMainThread(final DownloadCompleteEvent downloadCompleteEvent) {
        if (downloadCompleteEvent == null || downloadCompleteEvent.upgradeModel == null || downloadCompleteEvent.upgradeModel.upgrade == null || downloadCompleteEvent.downloadTask == null || TextUtils.isEmpty(downloadCompleteEvent.downloadTask.getFilePath()) || this.contextRef == null || this.contextRef.get() == null) {
            return;
        }
        DialogHelper.showAlert(this.contextRef.get(), getUpdateTitle(downloadCompleteEvent.upgradeModel, AppContext.getString(R.string.install_hint)), downloadCompleteEvent.upgradeModel.upgrade.desc, getCancelText(downloadCompleteEvent.upgradeModel, AppContext.getString(R.string.later_install)), getConfirmText(downloadCompleteEvent.upgradeModel, AppContext.getString(R.string.start_install)), new InkeAlertDialog.AlertButtonListener() {
            @Override
            public void onLeftButtonClick(InkeAlertDialog inkeAlertDialog) {
                // Choosing later skips this version for good, using the same flag the optional
                // dialog sets.
                PreferenceManager.getInstance().putBoolean(downloadCompleteEvent.upgradeModel.upgrade.version, true);
                PreferenceManager.getInstance().commit();
                inkeAlertDialog.dismiss();
            }

            @Override
            public void onRightButtonClick(InkeAlertDialog inkeAlertDialog) {
                inkeAlertDialog.dismiss();
                UpdateView.this.installApk(downloadCompleteEvent.downloadTask.getFilePath());
            }
        });
    }

    /**
     * The permission changes and the installer launch sit in separate try blocks, so a failing
     * chmod does not stop the install attempt. A cleared context ends the method quietly.
     */
    private void installApk(String path) {
        try {
            File file = new File(path);
            if (file.getParentFile() != null) {
                Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getAbsolutePath());
                if (file.getParentFile().getParentFile() != null) {
                    Runtime.getRuntime().exec("chmod 755 " + file.getParentFile().getParentFile().getAbsolutePath());
                }
            }
            Runtime.getRuntime().exec("chmod 644 " + path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (this.contextRef == null || this.contextRef.get() == null) {
                return;
            }
            Context context = this.contextRef.get();
            if (context == null) {
                return;
            }
            // On Android O and later, without permission to request installs,
            // InstallPackageActivity takes the path instead of the system installer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !AppContext.getPackageManager().canRequestPackageInstalls()) {
                InstallPackageActivity.start(context, path);
                return;
            }
            File apkFile = new File(path);
            Intent intent = new Intent("android.intent.action.VIEW");
            // From Android N a FileProvider content URI with a read grant replaces the file URI,
            // which could not be passed to another app.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this.contextRef.get().getApplicationContext(), "com.quavatro.phonevr.fileProvider", apkFile) : Uri.fromFile(apkFile);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            this.contextRef.get().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
