/*
 * Runs the profile-completion screen shown after login, where the user sets an avatar, a nickname
 * and a gender. onCreate wires the views and, for WeChat, QQ or Sina logins, fetches the server
 * profile a second later so setData can prefill the fields. The nickname and gender fields hold
 * the form state; each change to them calls updateFinishButton, and submitProfile checks them
 * again before sending the update and closing the screen. Tapping the portrait opens a bottom
 * panel whose album and camera actions are gated by runtime permissions (request codes 100 and
 * 101). The chosen image path comes back as a TextHolder EventBus event and is uploaded with
 * FileUploader through the shared AvatarUploadListener.
 */
package com.quavatro.cyvozo.business.perfectdata.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.statusbar.StatusBarStyle;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.TextWidthUtils;
import com.quavatro.cyvozo.base.utils.mechanism.storage.StorageVersionCheck;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.model.TextHolder;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.api.LoginTypeModel;
import com.quavatro.cyvozo.business.perfectdata.AvatarUploadListener;
import com.quavatro.cyvozo.business.perfectdata.PerfectDataApi;
import com.quavatro.cyvozo.business.perfectdata.RandomNameEntity;
import com.quavatro.cyvozo.business.push.guide.model.PushGuideManager;
import com.quavatro.cyvozo.business.tracking.EventTracker;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickLocalImageDialog;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.component.api.entity.UserResultModel;
import com.quavatro.cyvozo.legacy.business.api.LiveNavigator;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.http.FileUploadDispatcher;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileComplete;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackUserProfileFinish;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoReqParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import rx.Subscription;

/**
 * Acts as its own click listener for every tappable view and as the permission callback target, so
 * onClick and onPermissionsGranted/Denied dispatch on view ids and request codes.
 */
@StatusBarStyle(color = 0)
public class LoginPerfectDataActivity extends CyvoZoBaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks {

    public static final String TAG = "LoginPerfectDataDialog";
    /**
     * Intent extra key read by finishAndNavigate to decide where the user goes after submitting.
     */
    public static final String LOGIN_PERFECT_DATA_FROM = "perfect_data_from";

    @Override
    public void onPointerCaptureChanged(boolean b) {
    }

    private InkeEditText perfect_info_iet_nickname;
    private FrameLayout perfect_info_fl_gender_male;
    private ImageView perfect_info_iv_gender_male;
    private TextView perfect_info_tv_gender_male;
    private FrameLayout perfect_info_fl_gender_female;
    private ImageView perfect_info_iv_gender_female;
    private TextView perfect_info_tv_gender_female;
    private Button perfect_info_bt_finish;
    private View selectFunctionLayout;
    /**
     * Created on the main thread in field initialisation, so delayed tasks posted here run on the
     * UI thread and may touch views.
     */
    private final Handler handler = new Handler();
    private ImageView perfect_info_iv_clear_nickname;
    private AvatarUploadListener uploader;
    private SimpleDraweeView perfect_info_sdv_portrait;
    /**
     * Holds "0" for female and "1" for male, set only by selectFemale/selectMale; null until the
     * user or the server profile picks one.
     */
    private String gender;
    /**
     * Mirrors the nickname field's text; kept in sync by the TextWatcher, and also set directly
     * when the watcher is detached during truncation.
     */
    private String nickname;
    /**
     * The latest random-nickname request, kept so a new tap or onDestroy can cancel it before it
     * writes into the field.
     */
    private Subscription randomNameSubscription;

    /**
     * Receives the delayed profile fetch from requestUserInfo and passes the user to setData; a
     * response missing the envelope, the result or the user is ignored.
     */
    private HttpCallback<HttpResponse2<UserResultModel>> userInfoCallback = new HttpCallback<HttpResponse2<UserResultModel>>() {
        @Override
        public void onSuccess(HttpResponse2<UserResultModel> httpResponse) {
            if (httpResponse == null || httpResponse.getResultEntity() == null || httpResponse.getResultEntity().user == null) {
                return;
            }

            UserResultModel data = httpResponse.getResultEntity();
            setData(data.user);
        }

        @Override
        public void onFail(int error, String message) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyWindow(getWindow());
        setContentView(R.layout.login_perfectdata_dialog);

        initViews();

        loadUserInfo();

        // Created after loadUserInfo, which is fine because the listener is first used only when a
        // TextHolder event arrives after the user picks an image.
        uploader = new AvatarUploadListener(this, false);

        EventTracker.track(new TrackUserProfileComplete());

        // greenrobot EventBus throws if the same subscriber registers twice, so the check guards a
        // re-entrant onCreate.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called on the main thread with the local path of the image the user picked or shot; an empty
     * text is ignored and a missing file only shows a toast.
     */
    @SuppressWarnings("unused")
    public void onEventMainThread(TextHolder message) {
        if (TextUtils.isEmpty(message.text)) return;

        String path = message.text;
        File file = new File(path);

        if (!file.exists()) {
            ToastUtils.show(AppContext.getString(R.string.userhome_pic_noexsists));
            return;
        }
        perfect_info_sdv_portrait.setImageURI(Uri.fromFile(file));
        // The portrait shows the local file at once; the upload then runs separately, with
        // progress only logged in debug builds.
        FileUploadDispatcher.ProgressListener progressListener = progress -> logUploadProgress(progress);
        uploader.setFilePath(path);
        // Position 0 with an empty list tells the listener this upload is the avatar, not an album
        // entry.
        uploader.setAlbumPosition(0, new ArrayList<>());
        FileUploader.upload(path, uploader, progressListener);

    }

    /**
     * Logs only when the service locator reports a debug build, so release builds print nothing
     * per progress tick.
     */
    private static void logUploadProgress(int progress) {
        if (ServiceLocator.getInstance()
                .isDebug()) {
            IKLog.verbose("progressListener:progress:" + progress);
        }
    }

    /**
     * Only third-party logins get the prefill fetch; registration time and the push-guide hook run
     * for every login type.
     */
    private void loadUserInfo() {
        if (this.isThirdPartyLogin()) {
            final UserInfoService userService = ServiceLocator.getInstance()
                    .getService(UserInfoService.class);
            final UserInfoReqParam param = new UserInfoReqParam();
            param.id = ServiceLocator.getInstance()
                    .getService(LoginService.class)
                    .getUid();
            param.with_album = true;
            param.aggs = "";

            // The fetch waits one second before starting; it reads the uid now, so the id sent is
            // the one at onCreate time.
            handler.postDelayed(() -> requestUserInfo(userService, param), 1000);
        }
        recordRegistrationTime();
        PushGuideManager.onRegisterComplete();
    }

    private void requestUserInfo(final UserInfoService userService, final UserInfoReqParam param) {
        userService.getUserInfo(param, userInfoCallback)
                .subscribe(new DefaultSubscriber("LoginPerfectDataDialog:getUserInfo"));
    }

    /**
     * Returns false when no login type is recorded; any type other than the three listed strings
     * also counts as not third-party.
     */
    private boolean isThirdPartyLogin() {
        LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        LoginTypeModel model = loginService.getLoginType();
        if (model == null) {
            return false;
        }
        return TextUtils.equals("login_type_wx", model.login_type) || TextUtils.equals("login_type_qq", model.login_type) || TextUtils.equals("login_type_sina", model.login_type);
    }

    /**
     * Fills nickname, gender and portrait independently; each step skips its own missing value, so
     * a partial profile fills only what it has.
     */
    public void setData(final UserModel data) {
        if (data == null) {
            return;
        }
        fillNickname(data);
        selectGender(data.gender);
        loadPortrait(data.portrait);
    }

    private void loadPortrait(String portrait) {
        if (TextUtils.isEmpty(portrait)) {
            return;
        }
        // The portrait view's layout size is passed so the loader decodes the image at the size it
        // will be shown.
        final ViewGroup.LayoutParams lp = perfect_info_sdv_portrait.getLayoutParams();
        ImageLoader2.loadImage(portrait, perfect_info_sdv_portrait, 0, lp.width, lp.height);
    }

    private void fillNickname(UserModel data) {
        // A nick equal, ignoring case, to a fixed prefix followed by the user id is not copied in,
        // so the field stays empty and the user must type one; otherwise the cursor is moved to
        // the end.
        if (!("Inke" + data.id).equalsIgnoreCase(data.nick)) {
            perfect_info_iet_nickname.setText(data.nick);
            perfect_info_iet_nickname.setSelection(perfect_info_iet_nickname.getText().length());
        }
    }

    /**
     * The server's int gender maps 0 to female and 1 to male; any other value leaves both options
     * unselected and the gender field unchanged.
     */
    private void selectGender(int gender) {
        switch (gender) {
            case 0:
                selectFemale();
                break;
            case 1:
                selectMale();
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the female option, dims the male one to half alpha, then records the choice and
     * refreshes the finish button; selectMale is the mirror image.
     */
    private void selectFemale() {
        perfect_info_fl_gender_female.setBackgroundResource(R.drawable.perfectdata_woman_bg);
        perfect_info_iv_gender_female.setAlpha(1.0f);
        perfect_info_tv_gender_female.setTextColor(getResources().getColor(R.color.color_ffffffff));

        perfect_info_fl_gender_male.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        perfect_info_iv_gender_male.setAlpha(0.5f);
        perfect_info_tv_gender_male.setTextColor(getResources().getColor(R.color.color_4cffffff));

        gender = "0";
        updateFinishButton();
    }

    private void selectMale() {
        perfect_info_fl_gender_male.setBackgroundResource(R.drawable.perfectdata_man_bg);
        perfect_info_iv_gender_male.setAlpha(1.0f);
        perfect_info_tv_gender_male.setTextColor(getResources().getColor(R.color.color_ffffffff));

        perfect_info_fl_gender_female.setBackgroundResource(R.drawable.perfectdata_gender_bg);
        perfect_info_iv_gender_female.setAlpha(0.5f);
        perfect_info_tv_gender_female.setTextColor(getResources().getColor(R.color.color_4cffffff));
        gender = "1";
        updateFinishButton();
    }

    /**
     * Must run before anything touches the view fields, since loadUserInfo's callback and the
     * event handler use them.
     */
    private void initViews() {
        selectFunctionLayout = this.findViewById(R.id.selectFunctionLayout);
        selectFunctionLayout.setOnClickListener(this);
        // The delete action of the shared bottom panel is hidden here because an avatar cannot be
        // removed on this screen.
        this.findViewById(R.id.btn_del).setVisibility(View.GONE);
        this.findViewById(R.id.btn_photoalbum).setOnClickListener(this);
        this.findViewById(R.id.btn_take_photo).setOnClickListener(this);
        this.findViewById(R.id.btn_center).setOnClickListener(this);


        View title = findViewById(R.id.perfect_info_tv_title);
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        // Scales the title's top margin to 70/667 of the screen height; for example a 1334 px tall
        // screen gives a 140 px margin.
        marginLayoutParams.topMargin = (int) (DensityUtils.getScreenHeight(this) * 70f / 667f);
        title.setLayoutParams(marginLayoutParams);

        perfect_info_sdv_portrait = (SimpleDraweeView) findViewById(R.id.perfect_info_sdv_portrait);

        perfect_info_iet_nickname = (InkeEditText) findViewById(R.id.perfect_info_iet_nickname);

        perfect_info_fl_gender_male = (FrameLayout) findViewById(R.id.perfect_info_fl_gender_male);
        perfect_info_iv_gender_male = (ImageView) findViewById(R.id.perfect_info_iv_gender_male);
        perfect_info_tv_gender_male = (TextView) findViewById(R.id.perfect_info_tv_gender_male);

        perfect_info_fl_gender_female = (FrameLayout) findViewById(R.id.perfect_info_fl_gender_female);
        perfect_info_iv_gender_female = (ImageView) findViewById(R.id.perfect_info_iv_gender_female);
        perfect_info_tv_gender_female = (TextView) findViewById(R.id.perfect_info_tv_gender_female);

        perfect_info_bt_finish = (Button) findViewById(R.id.perfect_info_bt_finish);

        perfect_info_bt_finish.setOnClickListener(this);
        perfect_info_fl_gender_male.setOnClickListener(this);
        perfect_info_fl_gender_female.setOnClickListener(this);
        perfect_info_sdv_portrait.setOnClickListener(this);

        // Setting text from code (prefill, random name, clear button) also goes through this
        // watcher, so nickname, the clear icon and the finish button stay in step with every
        // change.
        perfect_info_iet_nickname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                IKLog.verbose(TAG + ": onTextChanged: " + s);
                // Reads the whole field rather than the changed range, so nickname is always the
                // full current text.
                nickname = perfect_info_iet_nickname.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    perfect_info_iv_clear_nickname.setVisibility(View.INVISIBLE);
                } else {
                    perfect_info_iv_clear_nickname.setVisibility(View.VISIBLE);
                }
                updateFinishButton();
                // The measured size is the text length plus the first value from countWidth; for
                // example 20 characters with a first value of 14 gives 34, which is over 32 and
                // triggers truncation to 32.
                int left = TextWidthUtils.countWidth(s).first;
                int size = s.length() + left;
                final int MAX_COUNT = 32;
                if (size > MAX_COUNT) {
                    CharSequence charSequence = TextWidthUtils.truncate(s, MAX_COUNT);
                    // The listener is detached while the truncated text is set, otherwise setText
                    // would call afterTextChanged again from inside itself.
                    perfect_info_iet_nickname.removeTextChangedListener(this);
                    perfect_info_iet_nickname.setText(charSequence);
                    // Assigned by hand because onTextChanged does not run while the watcher is
                    // detached.
                    nickname = charSequence.toString();
                    perfect_info_iet_nickname.addTextChangedListener(this);
                    perfect_info_iet_nickname.setSelection(charSequence.length());
                    ToastUtils.show("最多输入16个字符");
                }
            }
        });

        RelativeLayout contain = (RelativeLayout) findViewById(R.id.contain);
        contain.setOnClickListener(this);

        perfect_info_iv_clear_nickname = (ImageView) findViewById(R.id.perfect_info_iv_clear_nickname);
        perfect_info_iv_clear_nickname.setOnClickListener(this);

        View perfect_info_ll_random_nickname = findViewById(R.id.perfect_info_ll_random_nickname);

        perfect_info_ll_random_nickname.setOnClickListener(this);
    }

    /**
     * Only changes colours and background; the button stays clickable, so submitProfile repeats
     * the same two checks.
     */
    private void updateFinishButton() {
        if (TextUtils.isEmpty(nickname) || TextUtils.isEmpty(gender)) {
            perfect_info_bt_finish.setTextColor(getResources().getColor(R.color.color_4cffffff));
            perfect_info_bt_finish.setBackgroundResource(R.drawable.perfectdata_finish_btn_disabled_bg);
        } else {
            perfect_info_bt_finish.setTextColor(getResources().getColor(R.color.color_ffffffff));
            perfect_info_bt_finish.setBackgroundResource(R.drawable.perfectdata_finish_btn_enabled_bg);
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.perfect_info_bt_finish) {
            submitProfile();
        } else if (id == R.id.perfect_info_fl_gender_male) {
            selectMale();
            KeyboardUtils.hideKeyboardFromView(perfect_info_iet_nickname, this);
        } else if (id == R.id.perfect_info_fl_gender_female) {
            selectFemale();
            KeyboardUtils.hideKeyboardFromView(perfect_info_iet_nickname, this);
        } else if (id == R.id.contain) {
            KeyboardUtils.hideKeyboardFromView(perfect_info_iet_nickname, this);
        } else if (id == R.id.perfect_info_iv_clear_nickname) {
            perfect_info_iet_nickname.setText("");
            perfect_info_iet_nickname.requestFocusFromTouch();
        } else if (id == R.id.perfect_info_ll_random_nickname) {
            // Cancels any earlier random-name request so that a slow older response cannot
            // overwrite the newer name.
            cancelRandomNameRequest();
            randomNameSubscription = PerfectDataApi.fetchRandomName().subscribe(new DefaultSubscriber("") {
                @Override
                public void onNext(Object response) {

                    super.onNext(response);

                    // A failed response changes nothing; a successful one with an empty nick only
                    // refreshes the button, and a non-empty one goes through the TextWatcher,
                    // which also applies the length limit.
                    HttpResponse2<RandomNameEntity> r = (HttpResponse2<RandomNameEntity>) response;
                    if (!r.isSuccess()) {
                        return;
                    }
                    RandomNameEntity t = r.getResultEntity();
                    if (t.data != null && !TextUtils.isEmpty(t.data.nick)) {
                        perfect_info_iet_nickname.setText(t.data.nick);
                        perfect_info_iet_nickname.setSelection(perfect_info_iet_nickname.getText().length());
                        IKLog.verbose(TAG + ": click change name:" + t.data.nick);
                    }
                    updateFinishButton();
                }
            });
        } else if (id == R.id.perfect_info_sdv_portrait) {
            // The panel slides in from the bottom and the keyboard is closed so it does not cover
            // the panel.
            showFunctionLayout();
            KeyboardUtils.hideKeyboardFromView(perfect_info_iet_nickname, this);
        } else if (id == R.id.btn_photoalbum) {
            openAlbum();
        } else if (id == R.id.btn_take_photo) {
            checkCameraPermission();
        } else if (id == R.id.btn_center) {
            hideFunctionLayout();
        } else if (id == R.id.selectFunctionLayout) {
            hideFunctionLayout();
        }
    }

    /**
     * Opens the image picker only when storage access is already granted; otherwise it either
     * sends the user to app settings through the dialog or asks again with request code 100.
     */
    private void openAlbum() {
        // Decides whether write access is needed as well as read; both branches otherwise follow
        // the same three-way decision.
        if (StorageVersionCheck.needsWritePermission()) {
            if (!PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When Android says a rationale should be shown, the user has refused before, so
                // the dialog pointing to system settings replaces a new request.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog("为了保证您正常使用示例应用个人设置，需要获取此设备存储权限，请允许");
                    hideFunctionLayout();
                } else {
                    PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                return;
            }
        } else {
            if (!PermissionHelper.hasPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    showPermissionDialog("为了保证您正常使用示例应用个人设置，需要获取此设备存储权限，请允许");
                    hideFunctionLayout();
                } else {
                    PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 100, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
                return;
            }
        }
        pickLocalImage();
    }

    private void pickLocalImage() {
        PickLocalImageDialog pickLocalImageDialog = new PickLocalImageDialog(this);
        // The picker and takePhoto pass the same pick type, so the result is handled the same way
        // whichever source the user chose.
        pickLocalImageDialog.setPickType(2035);
        pickLocalImageDialog.show();
        selectFunctionLayout.setVisibility(View.GONE);
    }

    /**
     * Same decision as openAlbum for the camera permission, with request code 101 routed back
     * through onPermissionsGranted to takePhoto.
     */
    private void checkCameraPermission() {
        if (!PermissionHelper.hasPermissions(Manifest.permission.CAMERA)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                showPermissionDialog("为了保证您正常使用示例应用个人设置，需要获取此设备相机权限，请允许");
                hideFunctionLayout();
            } else {
                PermissionHelper.requestPermissions(this, AppContext.getString(R.string.apply_for_permission), 101, Manifest.permission.CAMERA);
            }
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        AppUtils2.startImageCaptureWithReturnData(this, 2035);
        selectFunctionLayout.setVisibility(View.GONE);
    }

    private void showFunctionLayout() {
        // The Slide transition is set only on API 21 and up; beginDelayedTransition on the parent
        // animates the visibility change made just after it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) selectFunctionLayout.getParent(), slide);
        }
        if (selectFunctionLayout.getVisibility() != View.VISIBLE) {
            selectFunctionLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideFunctionLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Slide slide = new Slide(Gravity.BOTTOM);
            TransitionManager.beginDelayedTransition((ViewGroup) selectFunctionLayout.getParent(), slide);
        }
        if (selectFunctionLayout.getVisibility() == View.VISIBLE) {
            selectFunctionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Two-button dialog; "confirm" opens this app's system details page, where permissions can be
     * granted by hand, and both buttons dismiss it.
     */
    private void showPermissionDialog(String message) {
        DialogHelper.createTwoButton(LoginPerfectDataActivity.this,
                message,
                "不允许",
                "好",
                new InkeDialogTwoButton.ClickListener() {
                    @Override
                    public void onCancel(InkeDialogTwoButton inkeDialogTwoButton) {
                        inkeDialogTwoButton.dismiss();
                    }

                    @Override
                    public void onConfirm(InkeDialogTwoButton inkeDialogTwoButton) {
                        // The package URI scopes the settings page to this app rather than the
                        // general app list.
                        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        i.setData(uri);
                        startActivity(i);
                        inkeDialogTwoButton.dismiss();
                    }
                });
    }

    /**
     * Blocks submission with a toast if either field is empty; the tracking event fires only once
     * the update has been sent.
     */
    private void submitProfile() {
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show("请输入昵称");
            return;
        }
        if (TextUtils.isEmpty(gender)) {
            ToastUtils.show("请选择性别");
            return;
        }
        updateUserInfo(nickname, gender);

        EventTracker.track(new TrackUserProfileFinish());
    }

    /**
     * Cancels the random-name request and unregisters from EventBus so no callback reaches the
     * destroyed views; the new-user login event is posted on every destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelRandomNameRequest();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_NEW_USER_LOGIN");
    }

    /**
     * Safe to call when no request was ever made or it has already finished; both cases are
     * skipped.
     */
    private void cancelRandomNameRequest() {
        if (randomNameSubscription != null && !randomNameSubscription.isUnsubscribed()) {
            randomNameSubscription.unsubscribe();
        }
    }

    /**
     * Runs after the screen has already been finished, so it updates only shared state (user
     * cache, preferences, events) and toasts, not this screen's views.
     */
    private HttpCallback<HttpResponse2<UserModifyResult>> modifyCallback = new HttpCallback<HttpResponse2<UserModifyResult>>() {

        @Override
        public void onSuccess(HttpResponse2<UserModifyResult> modifyResultHttpResponse) {

            // A response without a result entity is reported as an operation failure and stops
            // before any cache update.
            UserModifyResult data = modifyResultHttpResponse.getResultEntity();
            if (data == null) {
                ToastUtils.show(AppContext.getString(R.string.operation_failure));
                return;
            }
            // The returned user replaces the cached one, and the per-uid "update_gender" flag is
            // set; for uid 1234 the key is "1234update_gender".
            if (data.getUser() != null) {
                UserModel userModel = data.getUser();
                UserInfoService infoService = ServiceLocator.getInstance()
                        .getService(UserInfoService.class);
                infoService.setUser(userModel.id, userModel);

                PreferenceManager.getInstance().putBoolean(ServiceLocator.getInstance()
                                .getService(LoginService.class).getUid() + "update_gender",
                        true);
                PreferenceManager.getInstance().apply();
            }
            // Posted whenever a result entity exists, even if it carried no user.
            ServiceLocator.getInstance().postEvent("notify_user_info_update");

        }

        @Override
        public void onFail(int code, String msg) {
            // Codes 982, 403 and 1401 replace the server text with local strings; 606 and all
            // others keep the server's message.
            switch (code) {
                case 606:
                    break;
                case 982:
                    msg = AppContext.getString(R.string.userhome_input_maxcount_tip3);
                    break;
                case 403:
                    msg = AppContext.getString(R.string.userhome_nickname_format_error);
                    break;
                case 1401:
                    msg = AppContext.getString(R.string.userhome_nickname_exists);
                    break;
                default:
                    break;
            }
            // Any case that leaves the message empty falls back to the generic failure string.
            if (TextUtils.isEmpty(msg)) {
                msg = AppContext.getString(R.string.operation_failure);
            }

            // When the server returns this exact gender-limit message, the same per-uid
            // "update_gender" flag as on success is stored.
            if ("性别修改次数超过限制".equals(msg)) {
                PreferenceManager.getInstance().putBoolean(ServiceLocator.getInstance()
                                .getService(LoginService.class).getUid() + "update_gender",
                        true);
                PreferenceManager.getInstance().apply();
            }
            // Checked last so a code of -1 always shows the network-error text, whatever message
            // came with it.
            if (code == -1) {
                msg = "网络异常";
            }
            ToastUtils.show(msg);
        }
    };

    /**
     * Sends the update and closes the screen at once; the request result arrives later through
     * modifyCallback.
     */
    private void updateUserInfo(String nick, String gender) {
        UserInfoService userInfoService = ServiceLocator.getInstance()
                .getService(UserInfoService.class);
        UpdateUserInfoParam updateUserInfoParam = new UpdateUserInfoParam();
        updateUserInfoParam.nick = nick;
        // The gender string is parsed to an int, so "0" and "1" become 0 and 1; a null gender is
        // sent as 3.
        updateUserInfoParam.gender = gender == null ? 3 : Integer.valueOf(gender);

        userInfoService.updateUserInfo(updateUserInfoParam, modifyCallback)
                .subscribe(new DefaultSubscriber("UserModifyResult"));

        finishAndNavigate();
    }

    /**
     * Routes by the intent's "from" extra: FIRST_IN and inkeminiprogram open the next activity
     * with the same intent, CLICK_LOGOUT posts an event to go to the main hall, and any other
     * value just closes the screen.
     */
    private void finishAndNavigate() {

        Intent intent = getIntent();
        String from = intent.getStringExtra(LOGIN_PERFECT_DATA_FROM);

        if (TextUtils.equals("FIRST_IN", from) || TextUtils.equals("inkeminiprogram", from)) {
            // The same intent is reused, so the old "from" extra is dropped and "from_login" set
            // before it is passed on.
            intent.removeExtra("from");
            intent.putExtra("from_login", true);
            ServiceLocator.getInstance().getService(LiveNavigator.class).startIntentActivity(this, intent);
        } else if (TextUtils.equals("CLICK_LOGOUT", from)) {
            ServiceLocator.getInstance().postEvent("IKEVENT_LOGIN_GOTO_MAIN_HALL");
        }
        // Runs on every path, so the screen always closes after a submission.
        finish();
    }

    /**
     * Request code 100 is the storage request from openAlbum and 101 the camera request from
     * checkCameraPermission; other codes are ignored.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 100) pickLocalImage();
        else if (requestCode == 101) takePhoto();
    }

    /**
     * A denial falls back to the settings dialog matching the permission that was asked for.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 100) showPermissionDialog("为了保证您正常使用示例应用个人设置，需要获取此设备存储权限，请允许");
        else if (requestCode == 101) showPermissionDialog("为了保证您正常使用示例应用个人设置，需要获取此设备相机权限，请允许");
    }

    /**
     * Stores the current time in milliseconds under a per-uid key, for example
     * "VISITOR_BUBBLE_REGISTRATION_TIME@1234", overwriting any earlier value for that user.
     */
    private void recordRegistrationTime() {
        final LoginService loginService = ServiceLocator.getInstance().getService(LoginService.class);
        int uid = loginService.getUid();
        final String key = "VISITOR_BUBBLE_REGISTRATION_TIME";
        PreferenceManager.getInstance().putLong(key + "@" + uid, System.currentTimeMillis());
        PreferenceManager.getInstance().apply();
    }

    private void applyWindow(Window window) {
        if (window == null) {
            return;
        }
    }
}
