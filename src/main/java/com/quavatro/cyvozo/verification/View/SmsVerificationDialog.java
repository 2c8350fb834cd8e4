/*
 * Dialog that asks for an SMS code sent to the user's bound phone and submits it to complete a
 * risk verification. The number is shown masked and read-only. Tapping the countdown asks
 * BindPhoneVerifyPresenter to send a code, and its requestVerifyCode callback stores the returned
 * token and marks the SMS as sent. Only after that can typing enable the submit button, and
 * submitting hands country code plus phone, the code and that token back to the presenter. A
 * successful submitBindPhone ends the shared Verifications session and dismisses the dialog;
 * failures only show a message.
 */
package com.quavatro.cyvozo.verification.View;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.ui.view.LoginDialogCountDownTextView;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneVerifyPresenter;
import com.quavatro.cyvozo.business.user.account.phone.check.PhoneCheckBindActivity;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.verification.core.Verifications;

public class SmsVerificationDialog extends CommonDialog implements PhoneBindCallbacks.PhoneBindActions {
    private Button bindButton;
    private LoginDialogCountDownTextView countDownText;

    /**
     * Set only by requestVerifyCode and cleared by the send-failure callback; the text watcher
     * leaves the submit button alone until it is true.
     */
    private boolean smsSent = false;
    private BindPhoneVerifyPresenter presenter;
    private final String countryCode;
    private final String phone;
    private InkeEditText codeEdit;
    private InkeEditText phoneEdit;
    private Handler handler = new Handler();
    /**
     * Token from the last successful send; while it is empty, submitCode refuses to submit.
     */
    private String captcha = "";

    /**
     * Package-private, so it is opened by VerificationDialog or VerificationEnterActivity once
     * they know the bound number. context is stored before initViews so the click handlers and
     * dismiss can use it.
     */
    SmsVerificationDialog(Context context, String countryCode, String phone) {
        super(context);
        this.countryCode = countryCode;
        this.phone = phone;
        this.context = context;
        initViews(context);
    }

    /**
     * Centres the window and, when opened from an Activity, records that Activity as the owner;
     * nothing is done if there is no window.
     */
    @Override
    protected void initWindow(Context context) {
        Window window = getWindow();
        if (null != window) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            window.setAttributes(attributes);
            if (context instanceof Activity) {
                setOwnerActivity((Activity) context);
            }
        }
    }

    private Context context;

    /**
     * Hides the soft keyboard using the countdown view's window token while the window still
     * exists, then dismisses.
     */
    @Override
    public void dismiss() {
        KeyboardUtils.hideKeyboardFromToken(countDownText.getWindowToken(), context);
        super.dismiss();
    }

    private void initViews(Context context) {
        setContentView(R.layout.dialog_message_verification);

        bindButton = (Button) findViewById(R.id.btn_phone_bind);
        bindButton.setOnClickListener(this);
        countDownText = (LoginDialogCountDownTextView) findViewById(R.id.check_bind_count_down);
        countDownText.setOnClickListener(this);
        countDownText.setTime(60);
        phoneEdit = (InkeEditText) findViewById(R.id.edit_phone_login_phonenum);
        // Keeps the leading characters and the last three, masking the middle. An 11-digit
        // 13812345678 gives start 2 and end 8, so 13******678; an 8-digit 12345678 gives start 1
        // and end 5, so 1****678. With three or fewer digits endIndex stays 0, so the whole number
        // follows the mask.
        if (!TextUtils.isEmpty(phone)) {
            int startIndex = 1;
            int endIndex = 0;
            if (phone.length() > 9) {
                startIndex = phone.length() - 9;
            }
            String replaceCode = "****";
            if (phone.length() > 9) {
                replaceCode = "******";
            }
            if (phone.length() > 3) {
                endIndex = phone.length() - 3;
            }
            String safeNumber = phone.substring(0, startIndex).concat(replaceCode).concat(phone.substring(endIndex));
            phoneEdit.setText(safeNumber);
        }
        // The number is display-only; a different number goes through the change-number link
        // instead.
        phoneEdit.setEnabled(false);
        codeEdit = (InkeEditText) findViewById(R.id.edit_phone_login_verifycode);
        SpannableString ss = new SpannableString(context.getResources().getString(R.string.input_verifycode));
        // 13 with dip set to true sizes the hint in density-independent pixels, and the span
        // covers the whole hint string.
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);
        ss.setSpan(ass, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        codeEdit.setHint(new SpannedString(ss));
        codeEdit.addTextChangedListener(textWatcher);
        TextView countryCodeText = (TextView) findViewById(R.id.tv_phone_login_country_code);
        countryCodeText.setText("+" + countryCode);

        findViewById(R.id.tv_change_phone_num).setOnClickListener(this);
        // Posted 500 ms later on the handler, so it runs after the constructor has returned and
        // the dialog has been shown.
        handler.postDelayed(this::showKeyboard, 500);
        // The presenter reports back through the PhoneBindActions callbacks implemented below.
        presenter = new BindPhoneVerifyPresenter(this);
    }

    private void showKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), phoneEdit);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        // Only ever enables the button. An empty field, or a code typed before any SMS was sent,
        // leaves it unchanged, and it is touched only while visible.
        @Override
        public void afterTextChanged(Editable editable) {
            if (null == editable || editable.toString().length() == 0) {
                return;
            }
            if (!smsSent) {//没发短信
                return;
            }
            if (bindButton.getVisibility() == View.VISIBLE) {
                bindButton.setEnabled(true);
            }
        }
    };

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.btn_phone_bind) {//提交验证码
            submitCode();

        } else if (i == R.id.check_bind_count_down) {//重新发短信
            resendCode();


        } else if (i == R.id.tv_change_phone_num) {
            // Opens the phone check and bind screen with the current country code and number; this
            // dialog stays open.
            PhoneCheckBindActivity.start(context, countryCode, phone, 2);
        }
    }

    /**
     * Checks, in order, that the network is available, a code is typed and a send token is held;
     * the first failure shows a toast and stops. The phone is sent as the country code followed
     * directly by the number, e.g. 86 and 13812345678 give 8613812345678.
     */
    private void submitCode() {
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
            return;
        }

        String code = getInputCode();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(AppContext.getString(R.string.login_input_code_tip));
            return;
        }

        if (TextUtils.isEmpty(captcha)) {
            ToastUtils.show(AppContext.getString(R.string.login_phone_no_captcha));
            return;
        }

        presenter.checkVerifyCodeWithToken(countryCode + phone, code, captcha);
    }

    private void resendCode() {
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            ToastUtils.show(context.getResources().getString(R.string.network_no_avaliable_check));
            return;
        }

        // Disabled before sending, so further taps cannot start another request while this one
        // runs.
        countDownText.setEnabled(false);
        presenter.sendVerifyCodeWithType(countryCode + phone, getCountryType(), 4, "", 1);
    }

    /**
     * Only country code 86 maps to cn; every other code, null included, maps to other.
     */
    private String getCountryType() {
        if ("86".equals(countryCode)) {
            return "cn";
        }
        return "other";
    }

    private String getInputCode() {
        return codeEdit.getText().toString().trim();
    }


    /**
     * A code was sent: the token is kept for submitCode, and from now on typed input can enable
     * submitting.
     */
    @Override
    public void requestVerifyCode(String token) {
        smsSent = true;
        captcha = token;
    }

    /**
     * Sending failed: the token and sent flag are cleared so an earlier code cannot be submitted,
     * the countdown is reset and the message is shown in a dialog.
     */
    @Override
    public void requestVerifyCodeWithType(String msg, final int type) {
        smsSent = false;
        captcha = "";
        if (null != countDownText) {
            countDownText.resetCountDown();
        }
        DialogHelper.showMessage(this.context, msg);
    }

    /**
     * Verification succeeded: the shared session is ended only if one is active, then the dialog
     * is dismissed, which also fires any dismiss listener set by its owner.
     */
    @Override
    public void submitBindPhone(String result) {
        if (Verifications.getInstance().isVerifying()) {
            Verifications.getInstance().finishVerification();
        }
        ToastUtils.show(AppContext.getString(R.string.success_certification));
        dismiss();
    }

    /**
     * The dialog stays open, so the user can retry with the same or a new code.
     */
    @Override
    public void submitBindPhoneWithType(String error, int type) {
        ToastUtils.show(error);
    }
}
