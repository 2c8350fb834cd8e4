/*
 * Drives the avatar step: tapping the portrait slides up a bottom panel offering album, camera or
 * cancel. Album and camera first check runtime permissions, requesting them with codes 100 and
 * 101. When Android asks for a rationale, the user is sent to app settings instead, and
 * onPermissionsGranted resumes the same action. The picked or captured image path arrives through
 * EventBus, which this view joins while attached to a window. onEventMainThread shows the image,
 * enables finish and starts the upload, and finish advances only once an image has been received.
 */
package com.quavatro.cyvozo.business.perfectdata.step;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.model.TextHolder;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.perfectdata.AvatarUploadListener;
import com.quavatro.cyvozo.business.perfectdata.PermissionCallback;
import com.quavatro.cyvozo.component.navigation.PageNavigator;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PerfectDataStepThirdView extends BaseStepView implements View.OnClickListener, PermissionCallback {
    private SimpleDraweeView portrait;
    private View bottomContainer;
    private Button finishButton;
    private PerfectDataPresenter presenter;
    /**
     * Set only by setFinishEnabled, so the button's look and the finish gate always agree.
     */
    private boolean portraitSelected;
    private AvatarUploadListener uploader;
    /**
     * Resolved once from the constructor context, and it can be null when no Activity is in the
     * wrapper chain. Permission requests, dialogs, the picker and the camera all use it.
     */
    private final Activity activity;

    public PerfectDataStepThirdView(Context context) {
        super(context);
        this.activity = getActivity(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_prefect_date_step_third_view;
    }

    @Override
    protected void initViews() {
        this.portrait = findViewById(R.id.fresco_login_prefect_data_step_third_portrait);
        this.portrait.setOnClickListener(this);
        this.bottomContainer = findViewById(R.id.ll_login_prefect_data_step_third_bottom_container);
        this.bottomContainer.setOnClickListener(this);
        findViewById(R.id.tv_login_prefect_data_step_third_album).setOnClickListener(this);
        findViewById(R.id.tv_login_prefect_data_step_third_take_photo).setOnClickListener(this);
        findViewById(R.id.tv_login_prefect_data_step_third_cancel).setOnClickListener(this);
        // The delete item is hidden at start and gets no click listener here. Going through
        // setPanelVisibility also reports a transparent background.
        setPanelVisibility(findViewById(R.id.tv_login_prefect_data_step_third_delete), GONE);
        this.finishButton = findViewById(R.id.btn_login_prefect_data_step_third_finish);
        this.finishButton.setOnClickListener(this);
        // Finish stays disabled until onEventMainThread receives an existing file.
        setFinishEnabled(false);

        // A single AvatarUploadListener is reused for every upload started in onEventMainThread.
        this.uploader = new AvatarUploadListener(this.getContext(), false);
        this.presenter = new PerfectDataPresenter(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.fresco_login_prefect_data_step_third_portrait) {
            showBottomPanel();
            presenter.trackCompleteThirdAlbums();
        } else if (id == R.id.tv_login_prefect_data_step_third_album) {
            openAlbum();
        } else if (id == R.id.tv_login_prefect_data_step_third_take_photo) {
            takePhoto();
        } else if (id == R.id.tv_login_prefect_data_step_third_cancel) {
            hideBottomPanel();
        } else if (id == R.id.tv_login_prefect_data_step_third_delete) {
            // The delete id behaves like cancel.
            hideBottomPanel();
        } else if (id == R.id.btn_login_prefect_data_step_third_finish) {
            if (portraitSelected) {
                // notifyNextPage from BaseStepView performs the step change, and the tracking call
                // follows it.
                this.notifyNextPage();
                this.presenter.trackCompleteThirdStart();
            } else {
                ToastUtils.show("上传个头像吧");
            }
        }
    }

    private void setFinishEnabled(boolean enabled) {
        final int colorId1 = !enabled ? R.color.color_4cffffff : R.color.color_ffffffff;
        finishButton.setTextColor(ContextCompat.getColor(this.getContext(), colorId1));
        finishButton.setBackgroundResource(!enabled ? R.drawable.perfectdata_finish_btn_disabled_bg : R.drawable.perfectdata_finish_btn_enabled_bg);
        this.portraitSelected = enabled;
    }

    private void showBottomPanel() {
        // beginDelayedTransition must run before the visibility change so that the change animates
        // as a slide from the bottom. On older versions the panel just appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            ViewGroup root = (ViewGroup) bottomContainer.getParent();
            TransitionManager.beginDelayedTransition(root, slide);
        }
        // Only a real change of visibility triggers setPanelVisibility, so the background is not
        // reported again while the panel is already shown.
        if (this.bottomContainer.getVisibility() != VISIBLE) {
            setPanelVisibility(bottomContainer, VISIBLE);
        }
    }

    private void setPanelVisibility(View view, int visibility) {
        view.setVisibility(visibility);
        // A visible panel asks for a translucent black dim behind it. Any other visibility reports
        // transparent.
        if (visibility == VISIBLE) {
            notifyBackgroundChanged(Color.parseColor("#3C000000"));
        } else {
            notifyBackgroundChanged(Color.TRANSPARENT);
        }
    }

    private void openAlbum() {
        // Where StorageVersionCheck says write access is needed, both read and write must be
        // granted. Otherwise read alone is enough.
        if (StorageVersionCheck.needsWritePermission()) {
            if (!PermissionHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")) {
                // A rationale means an earlier request was refused. Instead of asking again, the
                // user is pointed to app settings and the panel closes.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                    showPermissionDialog("为了保证您正常使用晨星个人设置，需要获取此设备存储权限，请允许");
                    hideBottomPanel();
                } else {
                    PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 100, "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
                }
                // The picker is not opened here. If the user grants the request,
                // onPermissionsGranted with code 100 opens it.
                return;
            }
        } else if (!PermissionHelper.hasPermissions("android.permission.READ_EXTERNAL_STORAGE")) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                showPermissionDialog("为了保证您正常使用晨星个人设置，需要获取此设备存储权限，请允许");
                hideBottomPanel();
            } else {
                PermissionHelper.requestPermissions(activity, AppContext.getString(R.string.apply_for_permission), 100, "android.permission.READ_EXTERNAL_STORAGE");
            }
            return;
        }
        openPicker();
    }

    private void openPicker() {
        PickLocalImageDialog dialog = new PickLocalImageDialog(activity);
        // 2035 is the same code passed to PageNavigator.openCamera. The chosen file comes back
        // through onEventMainThread.
        dialog.setPickType(2035);
        dialog.show();
        // The panel is hidden after the dialog is shown, so the dim is removed while the picker is
        // up.
        setPanelVisibility(bottomContainer, GONE);
    }

    private void takePhoto() {
        // Same flow as openAlbum but for the camera, with request code 101. When the permission is
        // already held, the camera opens at once.
        if (!PermissionHelper.hasPermissions("android.permission.CAMERA")) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.CAMERA")) {
                showPermissionDialog("为了保证您正常使用晨星个人设置，需要获取此设备相机权限，请允许");
                hideBottomPanel();
            } else {
                PermissionHelper.requestPermissions(this.activity, AppContext.getString(R.string.apply_for_permission), 101, "android.permission.CAMERA");
            }
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        // Throws if the hosting activity is not an CyvoZoBaseActivity.
        CyvoZoBaseActivity baseActivity = (CyvoZoBaseActivity) activity;
        PageNavigator.openCamera(baseActivity, 2035);
        setPanelVisibility(bottomContainer, GONE);
    }

    private void hideBottomPanel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            ViewGroup root = (ViewGroup) this.bottomContainer.getParent();
            TransitionManager.beginDelayedTransition(root, slide);
        }
        // Mirror of showBottomPanel: only a visible panel is hidden and its dim cleared.
        if (this.bottomContainer.getVisibility() == VISIBLE) {
            setPanelVisibility(bottomContainer, GONE);
        }
    }

    private void showPermissionDialog(String dialogText) {
        DialogHelper.createTwoButtonWithLabels(activity,
                dialogText,
                "不允许",
                "好",
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton dialog) {
                        // Confirming opens this app's details screen in system settings, where the
                        // permission can be switched on. The dialog is dismissed after the
                        // activity starts.
                        Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        localIntent.setData(uri);
                        activity.startActivity(localIntent);
                        dialog.dismiss();
                    }
                }
        );
    }

    /**
     * 处理本地打开相机、相册、拍照的回调
     */
    public void onEventMainThread(TextHolder holder) {
        // Events with null or empty text are ignored.
        if (TextUtils.isEmpty(holder.text)) return;

        String _path = holder.text;
        File f = new File(_path);
        // A path to a missing file only shows a toast. The preview, finish state and upload are
        // left unchanged.
        if (!f.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
        } else {
            portrait.setImageURI(Uri.fromFile(f));

            FileUploadDispatcher.ProgressListener progressListener = progress -> logProgress(progress);

            // Finish is enabled as soon as the file is previewed, before the upload reports any
            // progress.
            setFinishEnabled(true);
            uploader.setFilePath(_path);
            // Each upload resets the album position to 0 with an empty list.
            uploader.setAlbumPosition(0, new ArrayList<>());
            FileUploader.upload(_path, uploader, progressListener);
        }
    }

    private static void logProgress(int progress) {
        // Progress is logged only when ServiceLocator reports a debug build.
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("progressListener:progress:" + progress);
        }
    }


    private static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        if (context instanceof ContextWrapper) {
            final Context baseContext = ((ContextWrapper) context).getBaseContext();
            return getActivity(baseContext);
        }
        return null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks stop repeated attach or detach calls from registering twice or
        // unregistering when not registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPermissionsGranted(int i, List<String> list) {
        // Only codes 100 and 101 are handled; any other code is ignored.
        if (i == 100) {
            openPicker();
        } else if (i == 101) {
            openCamera();
        }
    }

    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        // A denial shows the settings dialog with the storage or camera message matching the
        // request code.
        if (i == 100) {
            showPermissionDialog("为了保证您正常使用晨星个人设置，需要获取此设备存储权限，请允许");
        } else if (i == 101) {
            showPermissionDialog("为了保证您正常使用晨星个人设置，需要获取此设备相机权限，请允许");
        }
    }
}
