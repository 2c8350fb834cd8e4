/*
 * Dialog entry point for a risk verification. On confirm it branches on the verify type: face
 * starts Tencent authentication, sms checks the bound phone through BindPhoneStatePresenter, cert
 * opens the OCR info screen, and none just ends the session. For sms, a bound phone opens
 * SmsVerificationDialog, whose dismissal ends any active session and closes this dialog; an
 * unbound phone opens the change-number flow. Cancel and background taps end the session and
 * close, while Back is ignored.
 */
package com.quavatro.cyvozo.verification.View;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import torviNor.widget.dialog.CommonDialog;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.me.activity.OcrInfoAuthActivity;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStatePresenter;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentAuthHelper;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.verification.core.Verifications;

public class VerificationDialog extends CommonDialog implements PhoneBindCallbacks.BindPhoneStateListener {

    private BindPhoneStatePresenter presenter;
    private View parentView;
    private View operationLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private String verifyType;
    private String rid;
    private Context context;
    /**
     * Null until a bound-phone result arrives; kept so a background tap can dismiss it.
     */
    private SmsVerificationDialog smsDialog;

    /**
     * reset runs before setRid so state from an earlier verification does not carry over; an empty
     * or null rid leaves the existing state as it is.
     */
    public VerificationDialog(Context context, String verifyType, String rid, String msg) {
        super(context);
        this.verifyType = verifyType;
        this.rid = rid;
        if(!TextUtils.isEmpty(rid)){
            Verifications.getInstance().reset();
            Verifications.getInstance().setRid(rid);
        }
        initViews(context, msg);
        presenter = new BindPhoneStatePresenter(this,"VerificationDialog");
    }

    @Override
    protected void initWindow(Context context) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Outside touches do not cancel, so closing goes through the click handlers, which finish
        // an active session first.
        setCanceledOnTouchOutside(false);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(attributes);
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    private void initViews(Context context, String msg) {
        this.context = context;
        setContentView(LayoutInflater.from(context).inflate(R.layout.acitvity_verification_enter, null, false));
        if (!TextUtils.isEmpty(msg)) {
            TextView errorMsg = (TextView) findViewById(R.id.text_error_msg);
            errorMsg.setText(msg);
        }
        confirmButton = (TextView) findViewById(R.id.confirm_btn);
        cancelButton = (TextView) findViewById(R.id.cancel_btn);
        parentView = findViewById(R.id.parent_layout);
        operationLayout = findViewById(R.id.operation_layout);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        parentView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.confirm_btn) {
            onConfirm();

        } else if (i == R.id.cancel_btn) {
            if (Verifications.getInstance().isVerifying()) {
                Verifications.getInstance().finishVerification();
            }
            closeDialog();
        } else if (i == R.id.parent_layout) {
            if (null != smsDialog && smsDialog.isShowing()) {
                smsDialog.dismiss();
            }
            if (Verifications.getInstance().isVerifying()) {
                Verifications.getInstance().finishVerification();
            }
            closeDialog();
        }
    }

    private void onConfirm() {
        // Constants are compared with equals on the literal, so a null verifyType matches nothing;
        // an unknown type does nothing and the dialog stays open.
        if ("face".equals(verifyType)) {
            TencentAuthHelper.startAuth(true);
            closeDialog();
        } else if ("sms".equals(verifyType)) {
            // SMS flow first asks whether a phone is bound (the plain state load); the result comes in
            // onBindPhoneStateResult.
            presenter.onFinish();
        } else if ("none".equals(verifyType)) {
            if (Verifications.getInstance().isVerifying()) {
                Verifications.getInstance().finishVerification();
            }
            closeDialog();
        } else if ("cert".equals(verifyType)) {
            OcrInfoAuthActivity.startActivity(getContext(), "VER_DIALOG");
            closeDialog();
        }
    }

    private void showSmsDialog(String countryCode, String phone) {
        // Hides the operation layout so this dialog's buttons are gone while the SMS dialog is
        // shown.
        operationLayout.setVisibility(View.GONE);
        smsDialog = new SmsVerificationDialog(context, countryCode, phone);
        smsDialog.setOnDismissListener(this::onSmsDialogDismissed);
        smsDialog.show();
    }


    /**
     * Runs however the SMS dialog closes, success included: an active session is finished and this
     * dialog closes as well.
     */
    private void onSmsDialogDismissed(DialogInterface dialogInterface) {
        if (Verifications.getInstance().isVerifying()) {
            Verifications.getInstance().finishVerification();
        }
        closeDialog();
    }

    private void closeDialog() {
        dismiss();
    }

    /**
     * Back is ignored, so the dialog closes only through its click handlers or the SMS dialog
     * closing.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * A bound phone opens the SMS dialog with that number; otherwise the change-number screen
     * opens and this dialog stays open behind it.
     */
    @Override
    public void onBindPhoneStateResult(BindPhoneEntity entity) {
        if (entity.bind) {
            showSmsDialog(entity.country_code, entity.phone);
        } else {
            LoginServiceLegacy.ins().gotoChangeNumberActivity(context, 1, "");
        }
    }

    /**
     * Only the message is shown; the dialog stays open, so confirm can be tapped again.
     */
    @Override
    public void onBindPhoneStateFail(String error, int type) {
        ToastUtils.show(error);
    }
}
