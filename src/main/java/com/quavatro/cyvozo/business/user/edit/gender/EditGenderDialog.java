/*
 * Full-screen, bottom-anchored dialog for picking a gender, where code 0 is shown as female and 1
 * as male. Tapping a choice changes only selectedGender and the icons. The title bar's save action
 * compares the pick with the current user, asks for confirmation in a one-button dialog, and then
 * sends a profile update. On success it replaces the current user, stores a per-uid flag that the
 * gender was updated, posts a user-info update event and dismisses. On failure it shows the
 * message, and it stores the same flag when the server reports the change limit.
 */
package com.quavatro.cyvozo.business.user.edit.gender;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.component.api.entity.UserModifyResult;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.usercenter.R;
import com.quavatro.cyvozo.userinfocomponent.api.UpdateUserProfileParam;
import com.quavatro.cyvozo.userinfocomponent.api.UserInfoService;

public class EditGenderDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private int initialGender;
    /**
     * The pending pick: it starts as the given gender, and the choice clicks set it to 0 or 1.
     */
    private int selectedGender;
    private GlobalTitleBar titleBar;
    private ImageView imgFemale;
    private View fvChoice;
    private ImageView imgMale;
    private View mvChoice;
    private View confirmView;
    /**
     * Used by the HTTP callback to close this dialog, because the confirm listener's own parameter
     * named dialog refers to the confirmation dialog instead.
     */
    private Dialog dialog;

    public EditGenderDialog(Context context, int gender) {
        super(context, R.style.IngkeIphoneDialog);
        this.context = context;
        this.initialGender = gender;
        this.selectedGender = gender;
        dialog = this;
        //初始化提示
        ToastUtils.show("性别只能修改一次");
        // Must come before every findViewById call below.
        setContentView(R.layout.dialog_edit_gender);

        titleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        titleBar.setTitle("性别");
        titleBar.setStyle(5);
        titleBar.setSubTitle(getContext().getResources().getString(R.string.global_save));
        titleBar.getRightSubTitle().getPaint().setFakeBoldText(true);
        titleBar.getRightSubTitle().setTextColor(Color.parseColor("#04C7B7"));
        titleBar.setOnSubTitleClick(new GlobalTitleBar.SubTitleClickListener() {
            @Override
            public void click() {
                // Does nothing with no current user or when the pick equals the stored gender;
                // only 0 and 1 lead to a confirmation.
                UserModel userModel = ServiceLocator.getInstance().getService(UserInfoService.class).getCurrentUser();
                if (userModel == null) {
                    return;
                }
                if (userModel.gender == selectedGender) {
                    return;
                }
                if (selectedGender == 1) {
                    confirmGenderChange("男生", "1");
                } else if (selectedGender == 0) {
                    confirmGenderChange("女生", "0");
                }
            }
        });
        titleBar.setOnCancelClick(new GlobalTitleBar.CancelClickListener() {
            @Override
            public void onCancel() {
                EditGenderDialog.this.dismiss();
            }
        });

        // An empty ColorDrawable has color 0, which is fully transparent; the window fills the
        // screen and sits at the bottom.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // set content
        imgFemale = (ImageView) findViewById(R.id.img_female);
        fvChoice = findViewById(R.id.choice_femal);
        fvChoice.setOnClickListener(this);

        imgMale = (ImageView) findViewById(R.id.img_male);
        mvChoice = findViewById(R.id.choice_male);
        mvChoice.setOnClickListener(this);

        confirmView = findViewById(R.id.confirmGenderText);
        // Needs imgFemale, imgMale and confirmView found first; it is called with the
        // constructor's gender, not with the user's stored one.
        updateGenderImages(gender);

    }

    /**
     * The choice clicks only move selectedGender and the icons; nothing is saved until the save
     * action is confirmed.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            dismiss();
        } else if (id == R.id.choice_male) {
            selectedGender = 1;
            setMaleSelected(true);
            setFemaleSelected(false);
        } else if (id == R.id.choice_femal) {
            selectedGender = 0;
            setFemaleSelected(true);
            setMaleSelected(false);
        }

    }

    /**
     * gender is only the label in the message, and originValue "0" or "1" picks the save path; the
     * confirmation dialog closes after the request is started.
     */
    private void confirmGenderChange(String gender, final String originValue) {
        DialogHelper.showOneButtonWithTitle(context, context.getResources().getString(R.string.global_tip),
                "你选择了" + gender + ",确定后不可修改，确定吗？",
                context.getResources().getString(R.string.confirm),
                new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        if ("0".equals(originValue)) {
                            saveFemale();
                        } else if ("1".equals(originValue)) {
                            saveMale();
                        }
                        dialog.dismiss();

                    }
                })
        ;

    }

    private void saveFemale() {
        setFemaleSelected(true);
        setMaleSelected(false);
        saveGender("0");
    }

    private void saveMale() {
        setMaleSelected(true);
        setFemaleSelected(false);
        saveGender("1");
    }

    private void saveGender(String gender) {
        UserInfoService userInfoService = com.wellara.core.framework.ServiceLocator.getInstance().getService(UserInfoService.class);
        UpdateUserProfileParam userProfileParam = new UpdateUserProfileParam();
        // Integer.valueOf turns "0" or "1" back into the numeric code sent to the server.
        userProfileParam.gender = Integer.valueOf(gender);
        userProfileParam.verified = -1;
        userInfoService.updateUserProfile(userProfileParam,
                new HttpCallback() {
                    // Fetched once when the callback is created and used for the uid in both the
                    // success and failure paths.
                    private final LoginService loginService = com.wellara.core.framework.ServiceLocator
                            .getInstance().getService(LoginService.class);

                    @Override
                    public void onSuccess(HttpResponse response) {
                        // Expects the response to be an HttpResponse2 of UserModifyResult; the
                        // cast is unchecked.
                        this.handleResult((HttpResponse2<UserModifyResult>) response);
                    }

                    public void handleResult(HttpResponse2<UserModifyResult> response) {

                        // Closes the gender dialog before checking the result, so it closes even
                        // when the result is null.
                        dialog.dismiss();

                        UserModifyResult result = response.getResultEntity();

                        if (result == null) {
                            ToastUtils.show(AppContext.getString(R.string.operation_failure));
                            return;
                        }
                        // The preference key is the uid followed by update_gender, so uid 1001
                        // gives 1001update_gender; commit writes it.
                        if (result.getUser() != null) {
                            com.wellara.core.framework.ServiceLocator.getInstance().getService(UserInfoService.class)
                                    .setCurrentUser(result.getUser());
                            int uid = this.loginService.getUid();

                            PreferenceManager.getInstance().putBoolean(uid + "update_gender", true);
                            PreferenceManager.getInstance().commit();
                        }
                        // Posted whenever a result exists, even when it carries no user.
                        com.wellara.core.framework.ServiceLocator.getInstance().postEvent("notify_user_info_update", new Object[0]);
                    }

                    @Override
                    public void onFail(int code, String desc) {
                        // An empty message falls back to the generic failure text; the dialog
                        // stays open on failure.
                        if (TextUtils.isEmpty(desc)) {
                            desc = AppContext.getString(R.string.operation_failure);
                        }
                        // Only this exact server text stores the flag, the same as a successful
                        // change.
                        if ("性别修改次数超过限制".equals(desc)) {
                            int uid = this.loginService.getUid();

                            PreferenceManager.getInstance().putBoolean(uid + "update_gender", true);
                            PreferenceManager.getInstance().commit();
                        }

                        ToastUtils.show(desc);
                    }
                }
        ).subscribe();

    }


    /**
     * Sets the icons for the starting gender only, and any value other than 0 or 1 also makes the
     * confirm text visible.
     */
    private void updateGenderImages(int gender) {
        if (gender == 0) {
            imgFemale.setImageResource(R.drawable.pop_see_female_on);
            imgMale.setImageResource(R.drawable.pop_see_male_off);
        } else if (gender == 1) {
            imgFemale.setImageResource(R.drawable.pop_see_female_off);
            imgMale.setImageResource(R.drawable.pop_see_male_on);
        } else {
            imgFemale.setImageResource(R.drawable.pop_see_female_off);
            imgMale.setImageResource(R.drawable.pop_see_male_off);
            confirmView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Each setter changes one icon, so callers set both to keep exactly one shown as on.
     */
    private void setMaleSelected(boolean checked) {
        if (checked) {
            imgMale.setImageResource(R.drawable.pop_see_male_on);
        } else {
            imgMale.setImageResource(R.drawable.pop_see_male_off);
        }
    }

    private void setFemaleSelected(boolean checked) {
        if (checked) {
            imgFemale.setImageResource(R.drawable.pop_see_female_on);
        } else {
            imgFemale.setImageResource(R.drawable.pop_see_female_off);
        }
    }

}
