/*
 * Dialog shown to complete a profile: the user picks a gender, enters or requests a nickname, and
 * may set an avatar from the album or camera. Gender taps and nickname results feed
 * refreshFinishButton, which only changes the finish button's look, while submitProfile checks the
 * same two inputs before sending them through UserInfoService and closing. show registers the
 * dialog on EventBus and dismiss unregisters it, so a TextHolder event carrying an image path is
 * handled only while the dialog is open; that handler previews the image and starts the upload.
 * Album and camera access go through runtime permission checks with request codes 100 and 101,
 * whose results come back through PermissionCallback.
 */
package com.quavatro.cyvozo.business.perfectdata;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.business.model.TextHolder;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileComplete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileFinish;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class LoginPerfectDataDialog extends Dialog implements View.OnClickListener, PermissionCallback {

    /**
     * Also cast to CyvoZoBaseActivity in startCamera, so the camera path needs an activity of that
     * type.
     */
    private Activity activity;

    /**
     * 头像
     */
    private SimpleDraweeView portraitView;

    /**
     * 性别选择-女
     */
    private FrameLayout femaleLayout;

    /**
     * 性别选择-女-选中角标
     */
    private ImageView femaleCheck;

    /**
     * 性别选择-女-label
     */
    private TextView femaleLabel;

    /**
     * 性别选择-男
     */
    private FrameLayout maleLayout;

    /**
     * 性别选择-男-选中角标
     */
    private ImageView maleCheck;

    /**
     * 性别选择-男-label
     */
    private TextView maleLabel;

    /**
     * 昵称
     */
    private InkeEditText nickEdit;

    /**
     * 完成
     */
    private Button finishButton;

    /**
     * 性别 0-女 1-男
     */
    private String gender;

    /*
     * 修改用户资料时的回调
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> modifyListener;

    /**
     * 图片上传的回调
     */
    private AvatarUploadListener uploadListener;

    /**
     * Holds the latest random-nickname request so a new tap or dismiss can cancel it before its
     * response arrives.
     */
    private Subscription randomNameSubscription;

    /**
     * Panel with the album and camera buttons. A portrait tap shows it; opening a picker, a
     * rationale dialog, or taps on btn_center and selectFunctionLayout hide it.
     */
    private View functionLayout;

    /**
     * Runs on the main thread for TextHolder events while the dialog is registered. The text is
     * treated as a local image path, and a blank path or missing file stops before any preview or
     * upload.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(TextHolder holder) {
        if (TextUtils.isEmpty(holder.text)) return;

        String filePath = holder.text;

        File file = new File(filePath);
        if (!file.exists()) {
            //非法文件
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
            return;
        }

        //设置界面效果(显示图片)
        portraitView.setImageURI(Uri.fromFile(file));

        // 监听上传的进度
        FileUploadDispatcher.ProgressListener progressListener = progress -> logUploadProgress(progress);
        // 设置当前上传的文件路径
        uploadListener.setFilePath(filePath);
        uploadListener.setAlbumPosition(0, new ArrayList<>());
        // The preview is set before the upload starts, so it shows the local file whatever the
        // upload result; uploadListener receives the outcome and the progress listener only logs.
        FileUploader.upload(filePath, uploadListener, progressListener);
    }

    /**
     * Logs progress values only in debug builds, so release builds ignore progress.
     */
    private static void logUploadProgress(int progress) {
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("progressListener:progress:" + progress);
        }
    }

    /**
     * Tracking fires on every show. The isRegistered check keeps a second show from registering
     * twice, which EventBus rejects with an exception.
     */
    @Override
    public void show() {
        super.show();
        EventTracker.track(new TrackUserProfileComplete());
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The activity is the dialog's context and the one its permission requests and pickers use.
     */
    protected LoginPerfectDataDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Highlights the female tile, dims the male one to half alpha and a faded label color, stores
     * gender "0" and refreshes the finish button; selectMale mirrors this with "1".
     */
    private void selectFemale() {
        femaleLayout.setBackgroundResource(R.drawable.perfectdata_woman_bg);
        femaleCheck.setAlpha(1f);
        femaleLabel.setTextColor(getContext().getResources().getColor(R.color.color_ffffffff));

        maleLayout.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        maleCheck.setAlpha(0.5f);
        maleLabel.setTextColor(getContext().getResources().getColor(R.color.color_4cffffff));

        gender = "0";

        refreshFinishButton();
    }

    private void selectMale() {
        maleLayout.setBackgroundResource(R.drawable.perfectdata_man_bg);
        maleCheck.setAlpha(1f);
        maleLabel.setTextColor(getContext().getResources().getColor(R.color.color_ffffffff));

        femaleLayout.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        femaleCheck.setAlpha(0.5f);
        femaleLabel.setTextColor(getContext().getResources().getColor(R.color.color_4cffffff));

        gender = "1";

        refreshFinishButton();
    }

    /**
     * Reads the nick from the edit text and changes the look of the button; submitProfile repeats
     * the same checks before sending.
     */
    private void refreshFinishButton() {
        String nick = nickEdit.getText().toString();
        // Example: nick "abc" with no gender chosen yet gives the disabled look; choosing either
        // gender then switches it to enabled.
        if (TextUtils.isEmpty(nick) || TextUtils.isEmpty(gender)) {
            finishButton.setTextColor(getContext().getResources().getColor(R.color.color_4cffffff));
            finishButton.setBackgroundResource(R.drawable.perfectdata_finish_btn_disabled_bg);
        } else {
            finishButton.setTextColor(getContext().getResources().getColor(R.color.color_ffffffff));
            finishButton.setBackgroundResource(R.drawable.perfectdata_finish_btn_enabled_bg);
        }
    }

    /**
     * Dispatches on view id; gender and portrait taps, and a tap on the contain view, also hide
     * the keyboard from the nickname field.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.perfect_info_bt_finish) {
            submitProfile();
        } else if (id == R.id.perfect_info_fl_gender_male) {
            selectMale();
            KeyboardUtils.hideKeyboardFromView(nickEdit, activity);
        } else if (id == R.id.perfect_info_fl_gender_female) {
            selectFemale();
            KeyboardUtils.hideKeyboardFromView(nickEdit, activity);
        } else if (id == R.id.contain) {
            KeyboardUtils.hideKeyboardFromView(nickEdit, activity);
        } else if (id == R.id.perfect_info_iv_clear_nickname) {
            nickEdit.setText("");
            // Focus returns to the field so the user can type a new nickname.
            nickEdit.requestFocusFromTouch();
        } else if (id == R.id.perfect_info_ll_random_nickname) {
            // Cancels any pending request first so only the newest suggestion can fill the field.
            cancelRandomNameRequest();
            randomNameSubscription
                    = PerfectDataApi.fetchRandomName().subscribe(new DefaultSubscriber("") {
                @Override
                public void onNext(Object o) {
                    // DefaultSubscriber is used raw, so onNext receives Object and casts it back
                    // to the response type fetchRandomName returns.
                    HttpResponse2<RandomNameEntity> response = (HttpResponse2<RandomNameEntity>) o;
                    onRandomNameResult(response);
                }

                public void onRandomNameResult(
                        HttpResponse2<RandomNameEntity> response) {
                    // Passes the response on to DefaultSubscriber's own onNext before handling it
                    // here.
                    super.onNext(response);
                    // A failed response leaves the nickname and button untouched.
                    if (!response.isSuccess()) return;
                    RandomNameEntity entity = response.getResultEntity();
                    // An empty suggestion keeps the current text, but the button is still
                    // refreshed below.
                    if (entity.data != null && !TextUtils.isEmpty(entity.data.nick)) {
                        nickEdit.setText(entity.data.nick);
                        // Moves the cursor to the end of the suggested nickname.
                        nickEdit.setSelection(nickEdit.getText().length());
                        IKLog.verbose(
                                "LoginPerfectDataDialog: click change name:" + entity.data.nick);
                    }
                    //如果昵称被清空，按钮要置灰
                    refreshFinishButton();
                }
            });
        } else if (id == R.id.perfect_info_sdv_portrait) {
            showFunctionLayout();
            KeyboardUtils.hideKeyboardFromView(nickEdit, activity);
        } else if (id == R.id.btn_photoalbum) {
            openAlbum();
        } else if (id == R.id.btn_take_photo) {
            openCamera();
        } else if (id == R.id.btn_center) {
            hideFunctionLayout();
        } else if (id == R.id.selectFunctionLayout){
        	hideFunctionLayout();
        }
    }

    /**
     * Needs read and write storage when StorageVersionCheck says so, otherwise read only. When
     * access is missing, it either shows the settings dialog and hides the panel, or requests with
     * code 100 so onPermissionsGranted opens the picker later. Either way it returns without
     * opening anything now.
     */
    private void openAlbum() {
        if (StorageVersionCheck.needsWritePermission()) {
            if (!PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // shouldShowRequestPermissionRationale is true after an earlier denial, so this
                // path sends the user to settings instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionRationale("\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u6b63\u5e38\u4f7f\u7528\u6620\u5ba2\u76f4\u64ad\u4e2a\u4eba\u8bbe\u7f6e\uff0c\u9700\u8981\u83b7\u53d6\u6b64\u8bbe\u5907\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5141\u8bb8");
                    hideFunctionLayout();
                } else {
                    PermissionHelper.requestPermissions(activity,
                            AppContext.getString(R.string.apply_for_permission),
                            100,
                            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return;
            }
        } else {
            if (!PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionRationale("\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u6b63\u5e38\u4f7f\u7528\u6620\u5ba2\u76f4\u64ad\u4e2a\u4eba\u8bbe\u7f6e\uff0c\u9700\u8981\u83b7\u53d6\u6b64\u8bbe\u5907\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5141\u8bb8");
                    hideFunctionLayout();
                } else {
                    PermissionHelper.requestPermissions(activity,
                            AppContext.getString(R.string.apply_for_permission),
                            100,
                            Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                return;
            }
        }

        showAlbumPicker();
    }

    /**
     * Opens the local image picker and hides the panel at once, skipping the slide transition that
     * hideFunctionLayout runs.
     */
    private void showAlbumPicker() {
        PickLocalImageDialog pickLocalImageDialog = new PickLocalImageDialog(activity);
        pickLocalImageDialog.setPickType(2035);
        pickLocalImageDialog.show();

        functionLayout.setVisibility(View.GONE);
    }

    /**
     * Same flow as openAlbum for the camera permission, with request code 101.
     */
    private void openCamera() {
        if (!PermissionHelper.hasPermissions(Manifest.permission.CAMERA)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                showPermissionRationale("\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u6b63\u5e38\u4f7f\u7528\u6620\u5ba2\u76f4\u64ad\u4e2a\u4eba\u8bbe\u7f6e\uff0c\u9700\u8981\u83b7\u53d6\u6b64\u8bbe\u5907\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u5141\u8bb8");
                hideFunctionLayout();
            } else {
                PermissionHelper.requestPermissions(activity,
                        AppContext.getString(R.string.apply_for_permission),
                        101, Manifest.permission.CAMERA);
            }
            return;
        }

        startCamera();
    }

    /**
     * Starts image capture through the activity with the same 2035 value the album picker uses,
     * then hides the panel without a transition.
     */
    private void startCamera() {
        AppUtils2.startImageCaptureWithReturnData((CyvoZoBaseActivity) activity, 2035);

        functionLayout.setVisibility(View.GONE);
    }

    /**
     * On API 21 and up the slide is begun before the visibility change so the parent animates it;
     * older versions just switch visibility. The check skips the change when the panel is already
     * visible.
     */
    private void showFunctionLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) functionLayout.getParent(), slide);
        }

        if (functionLayout.getVisibility() != View.VISIBLE) {
            functionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showFunctionLayout, leaving an already hidden panel as it is.
     */
    private void hideFunctionLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) functionLayout.getParent(), slide);
        }

        if (functionLayout.getVisibility() == View.VISIBLE) {
            functionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two-button dialog with the given message: cancel only closes it, and confirm opens this
     * app's details page in system settings so permissions can be granted there. Nothing is
     * requested again, so the user has to tap the album or camera button afterwards.
     */
    private void showPermissionRationale(String s) {
        DialogHelper.createTwoButton(activity, s,
                "\u4e0d\u5141\u8bb8", "\u597d", new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(final InkeDialogTwoButton dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(final InkeDialogTwoButton dialog) {
                        Intent intent = new Intent(
                                android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivity(intent);
                        dialog.dismiss();
                    }
                });
    }

    /**
     * 用户提交资料完善信息
     */
    private void submitProfile() {
        // Checks the same two inputs refreshFinishButton checks, showing a toast and stopping at
        // the first missing one; tracking runs after updateUserInfo, by which point the dialog is
        // already dismissed.
        String nick = nickEdit.getText().toString();
        // 不允许直接提交空昵称，会弹Toast
        if (TextUtils.isEmpty(nick)) {
            ToastUtils.show("\u8bf7\u8f93\u5165\u6635\u79f0");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtils.show("\u8bf7\u9009\u62e9\u6027\u522b");
            return;
        }
        updateUserInfo(nick, gender);
        EventTracker.track(new TrackUserProfileFinish());
    }

    /**
     * Cancels the pending nickname request and unregisters from EventBus, so no suggestion or
     * image event reaches the dialog after it closes.
     */
    @Override
    public void dismiss() {
        cancelRandomNameRequest();
        IKLog.info("LoginPerfectDataDialogdismiss: ");
        super.dismiss();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void cancelRandomNameRequest() {
        Subscription subscription = this.randomNameSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.randomNameSubscription.unsubscribe();
        }
    }

    /**
     * 后台更新用户资料
     */
    private void updateUserInfo(String nick, String gender) {
        //更新用户资料
        UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);

        UpdateUserInfoParam param = new UpdateUserInfoParam();
        param.nick = nick;
        // Only selectFemale and selectMale assign gender, and submitProfile rejects empty values,
        // so "0" or "1" arrives here and becomes 0 or 1; the 3 branch covers a null gender.
        param.gender = (gender == null) ? 3 : Integer.valueOf(gender);
        // The request is not awaited: results go to modifyListener and the subscriber, while the
        // dialog closes on the next line.
        userInfoService.updateUserInfo(param, modifyListener).subscribe(new DefaultSubscriber("UserModifyResult"));
        dismiss();
    }

    @Override
    public void onPermissionsGranted(final int requestCode, final List<String> perms) {
        if (requestCode == 100) {
            showAlbumPicker();
        } else if (requestCode == 101) {
            startCamera();
        }
    }

    @Override
    public void onPermissionsDenied(final int requestCode, final List<String> perms) {
        if (requestCode == 100) {
            showPermissionRationale("\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u6b63\u5e38\u4f7f\u7528\u6620\u5ba2\u76f4\u64ad\u4e2a\u4eba\u8bbe\u7f6e\uff0c\u9700\u8981\u83b7\u53d6\u6b64\u8bbe\u5907\u5b58\u50a8\u6743\u9650\uff0c\u8bf7\u5141\u8bb8");
        } else if (requestCode == 101) {
            showPermissionRationale("\u4e3a\u4e86\u4fdd\u8bc1\u60a8\u6b63\u5e38\u4f7f\u7528\u6620\u5ba2\u76f4\u64ad\u4e2a\u4eba\u8bbe\u7f6e\uff0c\u9700\u8981\u83b7\u53d6\u6b64\u8bbe\u5907\u76f8\u673a\u6743\u9650\uff0c\u8bf7\u5141\u8bb8");
        }
    }

    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        // Still passes the listener to Dialog so it is called on dismiss, and also keeps it in
        // dismissListener.
        super.setOnDismissListener(listener);
        this.dismissListener = listener;
    }

}
