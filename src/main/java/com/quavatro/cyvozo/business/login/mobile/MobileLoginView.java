package com.quavatro.cyvozo.business.login.mobile;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.LoginPage;
import com.quavatro.cyvozo.business.login.LoginPageAnimator;
import com.quavatro.cyvozo.business.login.LoginTracker;
import com.quavatro.cyvozo.business.login.LoginView;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.ui.view.LoginDialogCountDownTextView;

/**
 * The phone number page of the login stack: the number and the verification code are typed here,
 * the code is asked for and the login started through the {@link MobileLoginPresenter}.
 */
public class MobileLoginView extends FrameLayout implements View.OnClickListener, LoginPage {

    /** Seconds before another code can be asked for. */
    private static final int CODE_INTERVAL_SECONDS = 60;

    private static final int DEFAULT_COUNTRY_CODE = 86;

    private EditText phoneInput;
    private EditText codeInput;
    private LoginDialogCountDownTextView sendCodeButton;
    private View backButton;
    private final LoginPageAnimator animator = new LoginPageAnimator(this);

    private MobileLoginPresenter presenter;

    public MobileLoginView(Context context) {
        this(context, null);
    }

    public MobileLoginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.login_mobile_login_view, this, true);
        initViews();
    }

    private void initViews() {
        phoneInput = findViewById(R.id.login_mobile_et_phone);
        codeInput = findViewById(R.id.login_mobile_et_code);
        sendCodeButton = findViewById(R.id.login_mobile_tv_send_code);
        sendCodeButton.setTime(CODE_INTERVAL_SECONDS);
        backButton = findViewById(R.id.login_mobile_iv_back);
        findViewById(R.id.login_mobile_btn_login).setOnClickListener(this);
        // The count down view starts its count in performClick, before this listener runs.
        sendCodeButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Hidden until the page is activated, like the one-click page.
        setVisibility(GONE);
    }

    public void setPresenter(MobileLoginPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_mobile_tv_send_code) {
            sendCode();
            return;
        }
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        if (id == R.id.login_mobile_btn_login) {
            login();
        } else if (id == R.id.login_mobile_iv_back) {
            LoginTracker.trackLoginBackClick("phone");
            goBack();
        }
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            sendCodeButton.resetCountDown();
            ToastUtils.show(AppContext.getString(R.string.login_phone_name_null));
            return;
        }
        if (presenter == null) {
            sendCodeButton.resetCountDown();
            return;
        }
        presenter.sendVerifyCode(DEFAULT_COUNTRY_CODE, phone, new MobileLoginPresenter.SendCodeCallback() {
            @Override
            public void onSuccess() {
                codeInput.requestFocus();
            }

            @Override
            public void onFailure() {
                sendCodeButton.resetCountDown();
            }
        });
    }

    private void login() {
        String phone = phoneInput.getText().toString().trim();
        String code = codeInput.getText().toString().trim();
        LoginTracker.trackLoginClick("phone", "phone");
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.show(AppContext.getString(R.string.login_phone_name_null));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(AppContext.getString(R.string.login_phone_no_captcha));
            return;
        }
        if (presenter != null) {
            presenter.loginWithPhone(DEFAULT_COUNTRY_CODE, phone, code);
        }
    }

    /** Hands the back press to the login container that holds this page. */
    private void goBack() {
        for (android.view.ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof LoginView) {
                ((LoginView) parent).handleBackPress();
                return;
            }
        }
    }

    /** The page is the root of its stack: there is nothing to go back to. */
    public void hideBackButton() {
        backButton.setVisibility(GONE);
    }

    /** Clears what was typed and lets a code be asked for again. */
    public void reset() {
        phoneInput.setText("");
        codeInput.setText("");
        sendCodeButton.resetCountDown();
    }

    /** Stops a running login, as the page goes away. */
    public void release() {
        animator.cancel();
        if (presenter != null) {
            presenter.cancelLogin();
        }
    }

    @Override
    public void onActivate(boolean forward) {
        LoginTracker.trackLoginOpen("phone", presenter != null ? presenter.getSource() : "");
        animator.activate(forward);
    }

    @Override
    public void onDeactivate(boolean forward) {
        animator.deactivate(forward);
    }
}
