/*
 * Deprecated Activity form of the verification entry that offers only the SMS path. It reads type
 * and rid from the launching Intent, resets the shared Verifications state when rid is non-empty,
 * and on confirm asks BindPhoneStatePresenter for the bound-phone state. A bound phone opens
 * SmsVerificationDialog, whose dismissal ends any active session and finishes the activity;
 * otherwise the change-number screen opens. Cancel or a background tap likewise end the session
 * and finish, and Back is ignored.
 */
package com.quavatro.cyvozo.verification.View;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneStatePresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.BindPhoneEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.verification.core.Verifications;

@Deprecated
public class VerificationEnterActivity extends CyvoZoBaseActivity implements View.OnClickListener, PhoneBindCallbacks.BindPhoneStateListener {

    public static final String TYPE_NONE = "none";
    public static final String TYPE_FACE = "face";
    public static final String TYPE_SMS = "sms";
    private String type;
    private String rid;
    private BindPhoneStatePresenter presenter;
    private View parentView;
    private View operationLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private SmsVerificationDialog smsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitvity_verification_enter);
        type = getIntent().getStringExtra("type");
        rid = getIntent().getStringExtra("rid");
        // reset runs before setRid so an earlier verification's state is cleared; a missing or
        // empty rid keeps the existing state.
        if(!TextUtils.isEmpty(rid)){
            Verifications.getInstance().reset();
            Verifications.getInstance().setRid(rid);
        }
        initViews();
        presenter = new BindPhoneStatePresenter(this,"VerificationEnterActivity");
    }

    private void initViews() {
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
            startVerification();

        } else if (i == R.id.cancel_btn) {
            if (Verifications.getInstance().isVerifying()) {
                Verifications.getInstance().finishVerification();
            }
            finish();
        } else if (i == R.id.parent_layout) {
            if (null != smsDialog && smsDialog.isShowing()) {
                smsDialog.dismiss();
            }
            if (Verifications.getInstance().isVerifying()) {
                Verifications.getInstance().finishVerification();
            }
            finish();
        }
    }

    private void startVerification() {
        //这里目前只做短信认证
        presenter.onFinish();
    }

    /**
     * The activity is the dialog's context, so the dialog becomes owned by it in initWindow.
     */
    private void showSmsDialog(String countryCode, String phone) {
        operationLayout.setVisibility(View.GONE);
        smsDialog = new SmsVerificationDialog(this, countryCode, phone);
        smsDialog.setOnDismissListener(this::onSmsDialogDismissed);
        smsDialog.show();
    }

    /**
     * Fires for every dismissal of the SMS dialog, success or not, so the activity finishes
     * whenever that dialog closes.
     */
    private void onSmsDialogDismissed(DialogInterface dialogInterface) {
        if (Verifications.getInstance().isVerifying()) {
            Verifications.getInstance().finishVerification();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Back is ignored; the click handlers and the SMS dialog's dismissal finish the activity
     * instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * A bound phone opens the SMS dialog with that number; otherwise the change-number screen
     * opens and this activity stays beneath it.
     */
    @Override
    public void onBindPhoneStateResult(BindPhoneEntity entity) {
        if (entity.bind) {
            showSmsDialog(entity.country_code, entity.phone);
        } else {
            LoginServiceLegacy.ins().gotoChangeNumberActivity(this, 1, "");
        }
    }

    /**
     * Only the message is shown; the activity stays open, so confirm can be tapped again.
     */
    @Override
    public void onBindPhoneStateFail(String error, int type) {
        ToastUtils.show(error);
    }
}
