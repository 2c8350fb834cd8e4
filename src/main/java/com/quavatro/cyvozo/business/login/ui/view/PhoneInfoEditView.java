/*
 * Collects a nickname and gender after phone login and submits them through UserInfoService; on
 * success it opens the main screen and finishes the host Activity. The avatar is driven by
 * EventBus events posted from elsewhere: a picked photo path starts an upload, a tag value loads
 * an image, and a count event reloads the current user's portrait. initView must run before any
 * click or event, because it builds the views, uploader and presenter and registers with EventBus;
 * detaching from the window unregisters it. The confirm button stays disabled while one submission
 * runs and is re-enabled on every failure path.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.image.ImageLoader2;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.presenter.PhoneInfoPresenter;
import com.quavatro.cyvozo.business.login.ui.dialog.LoginTakePhotoDialog;
import com.quavatro.cyvozo.business.me.data.TextCountHolder;
import com.quavatro.cyvozo.business.me.data.TextHolder;
import com.quavatro.cyvozo.business.user.edit.avatar.upload.PortraitUploader;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.UserSessionProvider;
import com.quavatro.cyvozo.component.api.entity.TagValue;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.mechanism.error.ErrorMessages;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.FileUploader;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.serviceinfo.image.HostResolver;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserInfoParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class PhoneInfoEditView extends CyvoZoBaseView implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PhoneInfoEditMarker {
    /**
     * Gender sent in the update: 0 for the female radio, 1 for the male one. It only has meaning
     * once genderChosen is true.
     */
    private int gender;
    /**
     * Stays false until one of the two gender radios is checked. submitUserInfo refuses to send
     * while it is false, so the default gender of 0 is never sent without a pick.
     */
    private boolean genderChosen;
    private PhoneInfoPresenter presenter;
    private SimpleDraweeView avatarView;
    private EditText nickEdit;
    private Button confirmButton;
    private PortraitUploader portraitUploader;
    /**
     * Result handler for the profile update. Every failure ends by re-enabling the confirm button;
     * success leaves it disabled because the screen is being left.
     */
    private final HttpCallback<HttpResponse2<BaseModel>> updateCallback = new HttpCallback<HttpResponse2<BaseModel>>() {
        @Override
        public void onSuccess(HttpResponse2<BaseModel> response) {
            PhoneInfoEditView.this.onUpdateSuccess();
        }

        @Override
        public void onFail(int code, String msg) {
            // Codes 403, 982 and 1401 each show a fixed dialog from the string resource named in
            // the branch; any other code shows a toast instead.
            switch (code) {
                case 403:
                    DialogHelper.showMessage(PhoneInfoEditView.this.getContext(), AppContext.getString(R.string.userhome_nickname_format_error));
                    break;
                case 982:
                    DialogHelper.showMessage(PhoneInfoEditView.this.getContext(), AppContext.getString(R.string.userhome_input_maxcount_tip3));
                    break;
                case 1401:
                    DialogHelper.showMessage(PhoneInfoEditView.this.getContext(), AppContext.getString(R.string.userhome_nickname_exists));
                    break;
                default:
                    // Message fallback chain: the server text first, then the text ErrorMessages
                    // maps to the code, then the generic operation_failure string.
                    if (TextUtils.isEmpty(msg)) {
                        msg = ErrorMessages.getErrorMessage(code);
                        if (TextUtils.isEmpty(msg)) {
                            msg = AppContext.getString(R.string.operation_failure);
                        }
                    }
                    ToastUtils.show(msg);
                    break;
            }
            PhoneInfoEditView.this.confirmButton.setEnabled(true);
        }
    };

    public PhoneInfoEditView(Context context) {
        super(context);
        this.genderChosen = false;
    }

    public PhoneInfoEditView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.genderChosen = false;
    }

    /**
     * Builds the layout and wires the listeners, and the presenter is given this view. The
     * EventBus registration made here is undone in onDetachedFromWindow, so the two must pair up
     * or the bus keeps holding a detached view.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.phone_info_edit);
        this.avatarView = (SimpleDraweeView) findViewById(R.id.phone_edit_photo);
        this.avatarView.setOnClickListener(this);
        this.nickEdit = (EditText) findViewById(R.id.phone_login_edit_nick);
        ((RadioGroup) findViewById(R.id.phone_login_sex)).setOnCheckedChangeListener(this);
        this.confirmButton = (Button) findViewById(R.id.phone_login_edit_confirm);
        this.confirmButton.setOnClickListener(this);
        this.portraitUploader = new PortraitUploader(getContext(), false);
        this.presenter = new PhoneInfoPresenter(this);
        registerEventBus();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.phone_edit_photo) {
            showTakePhotoDialog();
        } else if (id == R.id.phone_login_edit_confirm) {
            submitUserInfo();
        }
    }

    /**
     * Disables the confirm button first so repeated taps cannot fire duplicate updates. Each local
     * rejection below (no network, blank nickname, no gender) re-enables it before returning.
     */
    private void submitUserInfo() {
        this.confirmButton.setEnabled(false);
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            this.confirmButton.setEnabled(true);
            ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
            return;
        }
        // The text is trimmed, so a nickname made only of spaces counts as empty and is rejected.
        String trim = this.nickEdit.getText().toString().trim();
        if (TextUtils.isEmpty(trim)) {
            this.confirmButton.setEnabled(true);
            ToastUtils.show("昵称不能为空");
        } else if (!this.genderChosen) {
            this.confirmButton.setEnabled(true);
            ToastUtils.show("必须选择性别");
        } else {
            UserInfoService userInfoService = ServiceLocator.getInstance().getService(UserInfoService.class);
            UpdateUserInfoParam updateUserInfoParam = new UpdateUserInfoParam();
            updateUserInfoParam.nick = trim;
            updateUserInfoParam.gender = this.gender;
            updateUserInfoParam.verified = -1;
            // The outcome is handled by updateCallback, which is passed in here together with the
            // parameters.
            userInfoService.updateUserInfoResult(updateUserInfoParam, this.updateCallback).subscribe();
        }
    }

    private void showTakePhotoDialog() {
        new LoginTakePhotoDialog(getContext()).show();
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Refreshes the avatar from the current user held by UserInfoService whenever a
     * TextCountHolder is posted; the event's contents are not read.
     */
    public void onEventMainThread(TextCountHolder textCountHolder) {
        setData(ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser());
    }

    /**
     * Receives a picked photo's file path and uploads it through the shared PortraitUploader; an
     * empty path is ignored.
     */
    public void onEventMainThread(TextHolder textHolder) {
        if (TextUtils.isEmpty(textHolder.text)) {
            return;
        }
        String filePath = textHolder.text;
        if (ServiceLocator.getInstance().getService(UserSessionProvider.class).isLoggedIn()) {
            return;
        }
        // The same uploader instance is reused for every pick, so it is pointed at this file
        // before the upload call.
        this.portraitUploader.setFilePath(filePath);
        this.portraitUploader.setUploadTarget(0, (ArrayList) null);
        FileUploader.upload(filePath, this.portraitUploader, i -> logIndex(i));
    }

    private void setData(UserModel userModel) {
        if (userModel == null) {
            return;
        }
        setPortait(userModel.portrait);
    }

    public void onEventMainThread(TagValue tagValue) {
        ImageLoader2.loadImage(this.avatarView, tagValue.getValue(), ImageRequest.CacheChoice.DEFAULT);
        this.avatarView.setTag(tagValue.getValue());
    }

    private void setPortait(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            this.avatarView.setImageURI(Uri.parse("res://com.quavatro.cyvozo/" + R.drawable.default_head));
            this.avatarView.setTag(null);
            return;
        }
        String taggedUrl = (String) this.avatarView.getTag();
        // A null tag becomes "" so the startsWith check below cannot throw.
        if (taggedUrl == null) {
            taggedUrl = "";
        }
        String resolveInRange = ServiceLocator.getInstance().getService(HostResolver.class).resolveInRange(imageUrl, 200, 200);
        // A locally picked photo is still shown; only warm the cache with the remote portrait
        if (taggedUrl.startsWith("file://")) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            if (!imagePipeline.isInBitmapMemoryCache(Uri.parse(resolveInRange))) {
                imagePipeline.prefetchToBitmapCache(ImageRequestBuilder.newBuilderWithSource(Uri.parse(resolveInRange)).setCacheChoice(ImageRequest.CacheChoice.DEFAULT).build(), null);
                return;
            }
            return;
        }
        ImageLoader2.loadImage(this.avatarView, resolveInRange, ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Notifies ChatEventManager, routes to the main screen and finishes the host; the cast
     * requires the view's context to be an Activity. If the click guard reports a fast repeat, the
     * method returns before any of this runs.
     */
    private void onUpdateSuccess() {
        if (ClickUtils.isFastClick(this)) {
            return;
        }
        ChatEventManager.getInstance().onRefresh();
        DMGT.gotoMainFromLogin(getContext());
        ((Activity) getContext()).finish();
    }

    /**
     * Only the two gender radio ids change state. Any other id, such as the -1 a cleared group
     * reports, leaves the last choice and genderChosen as they were.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == R.id.phone_login_sex_female) {
            this.genderChosen = true;
            this.gender = 0;
        } else if (i == R.id.phone_login_sex_male) {
            this.genderChosen = true;
            this.gender = 1;
        }
    }

    private static void logIndex(int index) {
    }

    /**
     * Hides the soft keyboard on every touch that reaches this layout, then returns the normal
     * interception result so children still receive the event. A failure here, such as a context
     * that is not an Activity, is printed and ignored.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }
}
