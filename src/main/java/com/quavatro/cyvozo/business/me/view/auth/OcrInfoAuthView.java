/*
 * Real-name form in which the user enters a name and an ID number and starts face verification.
 * Submitting first checks the permissions that TencentAuthHelper requires. Without them it
 * requests the denied ones. With them it checks that both fields are non-empty and passes their
 * text, the "from" extra and this view as listener to TencentAuthHelper.startAuth. Through that
 * listener, verification toggles the loading layout, and a success closes the host activity.
 */
package com.quavatro.cyvozo.business.me.view.auth;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;

import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.permission.PermissionHelper;
import com.quavatro.cyvozo.business.user.auth.tencent.TencentAuthHelper;
import com.quavatro.cyvozo.business.user.auth.tencent.verifyface.TencentUserAuthManager;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.mechanism.permission.PermissionManager;

public class OcrInfoAuthView extends CyvoZoBaseView implements View.OnClickListener, TencentUserAuthManager.VerifyStateListener {

    /**
     * Read as text only at submit time.
     */
    private InkeEditText nameEdit;
    private InkeEditText ocrNumberEdit;
    /**
     * Taken from the view's extras under "from". It stays null when no extras are passed and is
     * handed to startAuth as is.
     */
    private String fromSource;
    private View loadingLayout;

    public OcrInfoAuthView(Context context) {
        super(context);
    }

    public OcrInfoAuthView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.ocr_info_auth_view);
        GlobalTitleBar title = (GlobalTitleBar) findViewById(R.id.title_bar);
        title.setTitle("实名认证");
        title.setOnClick(() -> this.closePage());
        // The extras are read only when both the view param and its extras exist, so fromSource
        // may remain null.
        ViewParam ovp = getViewParam();
        if (ovp != null && ovp.extras != null) {
            fromSource = ovp.extras.getString("from");
        }
        loadingLayout = findViewById(R.id.loading_layout);
        nameEdit = (InkeEditText) findViewById(R.id.edit_user_name);
        ocrNumberEdit = (InkeEditText) findViewById(R.id.edit_ocr_number);
        findViewById(R.id.ocr_info_auth_button).setOnClickListener(this);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        ocrNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Casts the context without checking it, unlike onVerifySuccess, which guards the cast with
     * instanceof.
     */
    private void closePage() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ocr_info_auth_button) {
            submitAuth();
        }
    }

    public void submitAuth() {
        // The permission check comes before field validation, so a user without the permissions is
        // asked for them before any empty-field message appears.
        if (PermissionHelper.hasPermissions(TencentAuthHelper.requiredPermissions)) {
            // The name is checked before the ID number, so when both are empty only the name
            // message is shown.
            if (TextUtils.isEmpty(nameEdit.getText())) {
                ToastUtils.show("用户名不可为空");
                return;
            }
            if (TextUtils.isEmpty(ocrNumberEdit.getText())) {
                ToastUtils.show("身份证号不可为空");
                return;
            }
            // Verification starts with the trimmed-nothing raw text of both fields and reports
            // back through the VerifyStateListener methods below.
            TencentAuthHelper.startAuth(nameEdit.getText().toString(), ocrNumberEdit.getText().toString(), false, this, fromSource);
        } else {
            // Only the permissions that are still denied are requested, with request code 100. An
            // empty or null result requests nothing.
            String[] array = PermissionManager.getDeniedPermissions(getContext(), TencentAuthHelper.requiredPermissions);
            if (array != null && array.length > 0) {
                PermissionHelper.requestPermissions(getContext(), AppContext.getString(R.string.apply_for_permission), 100, array);
            }
        }
    }

    @Override
    public void onVerifySuccess() {
        // Finishes the activity only when the context really is a CyvoZoBaseActivity. Any other
        // context leaves the page open.
        if (getContext() instanceof CyvoZoBaseActivity) {
            CyvoZoBaseActivity activity = (CyvoZoBaseActivity) getContext();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public void onVerifyFailed() {
        IKLog.info("OcrInfoAuthViewonFailed: ");
    }

    @Override
    public void showLoading() {
        IKLog.info("OcrInfoAuthView  showLoadingView: ");
        loadingLayout.setVisibility(VISIBLE);
    }

    @Override
    public void hideLoading() {
        IKLog.info("OcrInfoAuthView hideLoadingView: ");
        loadingLayout.setVisibility(GONE);
    }
}
