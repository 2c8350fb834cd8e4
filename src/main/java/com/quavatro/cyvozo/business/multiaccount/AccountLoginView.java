/*
 * Lets the user link another account by phone number and SMS code. init inflates the layout,
 * builds a PhoneLoginPresenterImpl around this view and binds the inputs. Phone edits, country
 * choices, send-code taps and login taps are handed to the presenter, which reads and updates the
 * screen through the PhoneLoginView methods here. When the view is hosted in AccountLoginActivity,
 * a KeyboardHelper reports keyboard height. The bottom margin of the other-login section is then
 * animated up while the keyboard is open and back to zero when it closes.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.DensityUtils;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.LoginSecretUtil;
import com.quavatro.cyvozo.business.login.util.PhoneRules;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;
import com.quavatro.cyvozo.business.login.ui.dialog.country.OnCountryChosenListener;
import com.quavatro.cyvozo.business.login.ui.view.LoginDialogCountDownTextView;
import com.quavatro.cyvozo.common.util.KeyBoardVisibilityListener;
import com.quavatro.cyvozo.common.util.KeyboardHelper;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.logger.IKLog;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

/**
 * 描述：多账号登录
 */
public class AccountLoginView extends CyvoZoBaseView implements View.OnClickListener, OnCountryChosenListener, PhoneLoginView, KeyBoardVisibilityListener {
    private TextView countryCodeView;
    private InkeEditText phoneEdit;
    private InkeEditText verifyCodeEdit;
    private LoginDialogCountDownTextView countDownView;
    private TextView loginButton;

    /**
     * Created only when the host is AccountLoginActivity and the layout has the other-login
     * section; otherwise it stays null, which startKeyboardWatch checks.
     */
    private KeyboardHelper keyboardHelper;
    private int screenHeight;
    /**
     * The keyboard state last acted on; onKeyBoardHeightChanged compares against it so an
     * animation starts only when the state flips.
     */
    private boolean keyboardShown;
    /**
     * How far the other-login section rises while the keyboard is open: screen height minus 420dp.
     * For example, on a 2000px screen at density 3 this is 2000 - 1260 = 740px; on screens shorter
     * than 420dp it is negative.
     */
    private int maxBottomMargin = DensityUtils.getScreenHeight(getContext()) - DensityUtils.dpToPx(getContext(), 420f);

    /**
     * Kept so a new margin animation can cancel one still running.
     */
    private ValueAnimator offsetAnimator;
    private View layoutLoginOther;

    private TextView termsView1;
    private TextView termsView2;

    private PhoneLoginPresenter presenter;

    /**
     * Attached to the verification-code field with empty callbacks, so code edits trigger nothing;
     * the code is read only when the presenter calls getVerifyCode.
     */
    private TextWatcher emptyTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable text) {
        }
    };

    /**
     * Sends every finished phone edit to the presenter, including text set programmatically by
     * setPhoneNumContent.
     */
    private TextWatcher phoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable phoneNum) {
            presenter.onPhoneNumberChanged(phoneNum);
        }
    };

    public AccountLoginView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.view_account_login);
        this.presenter = new PhoneLoginPresenterImpl(this);
        GlobalTitleBar globalTitleBar = findViewById(R.id.titlebar);
        globalTitleBar.setTitle(AppContext.getString(R.string.link_other_account));
        globalTitleBar.setStyle(0);
        globalTitleBar.setOnClick(()-> finishActivity());

        layoutLoginOther = findViewById(R.id.layout_login_other);
        screenHeight = DensityUtils.getScreenHeight(getContext());
        keyboardShown = false;
        // Without this host or section there is no keyboard tracking and the section never moves.
        if (getContext() instanceof AccountLoginActivity && layoutLoginOther != null) {
            keyboardHelper = new KeyboardHelper((AccountLoginActivity) getContext());
            // Posting defers start until the view's message queue runs, after the section has been
            // attached and laid out.
            layoutLoginOther.post(()-> startKeyboardWatch());
            keyboardHelper.setKeyBoardVisibilityListener(this);
        }

        initViews();
    }

    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void startKeyboardWatch() {
        if (keyboardHelper != null) {
            keyboardHelper.start();
        }
    }

    /**
     * Looks up all inputs. The send-code countdown starts disabled with a time of 60 until the
     * presenter enables it.
     */
    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone_login_phonenum);
        verifyCodeEdit = findViewById(R.id.edit_phone_login_verifycode);
        countryCodeView = findViewById(R.id.tv_phone_login_country_code);
        countDownView = findViewById(R.id.check_bind_count_down);
        loginButton = findViewById(R.id.btn_phone_login);
        termsView1 = findViewById(R.id.txt_terms_1);
        termsView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        termsView1.getPaint().setAntiAlias(true);//抗锯齿
        termsView2 = findViewById(R.id.txt_terms_2);
        termsView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        termsView2.getPaint().setAntiAlias(true);//抗锯齿
        countDownView.setEnabled(false);
        countDownView.setTime(60);

        // Applies phone length limits for whatever country code the layout shows at start.
        setPhoneNumMaxLength(getAreaCode());
        bindListeners();
    }

    private void bindListeners() {
        countryCodeView.setOnClickListener(this);
        verifyCodeEdit.addTextChangedListener(emptyTextWatcher);
        phoneEdit.addTextChangedListener(phoneTextWatcher);
        countDownView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        termsView1.setOnClickListener(this);
        termsView2.setOnClickListener(this);
    }

    /**
     * Treats the keyboard as open when its height exceeds a quarter of the screen. For example, on
     * a 2000px screen 600px counts as shown (above 500) and 300px counts as hidden.
     */
    @Override
    public void onKeyBoardHeightChanged(int keyBoardHeight, int keyBoardHeightOld, int keyBoardVisibilityState) {
        boolean show;
        if (keyBoardHeight > screenHeight / 4) {
            show = true;
        } else {
            show = false;
        }
        // Acts only on a change of state, so repeated height reports with the same state do not
        // restart the animation.
        if ((keyboardShown && !show) || (!keyboardShown && show)) {
            keyboardShown = show;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutLoginOther.getLayoutParams();
            if (keyboardShown) {
                animateLoginOffset(true);
            } else {
                animateLoginOffset(false);
            }
            layoutLoginOther.setLayoutParams(params);
        }
    }

    /**
     * Animates the section's bottom margin over 200 ms, upward when up is true and back to zero
     * otherwise.
     */
    private void animateLoginOffset(boolean up) {
        // Cancelling first stops two animators from writing the same bottomMargin at once.
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutLoginOther.getLayoutParams();
        if (up) {
            // Rising always starts from 0, whatever the current margin.
            offsetAnimator = ValueAnimator.ofInt(0, maxBottomMargin);
            offsetAnimator.setDuration(200);
            offsetAnimator.addUpdateListener(animation -> applyBottomMarginUp(params, animation));
            offsetAnimator.start();
        } else {
            // Falling starts from the current margin, so closing the keyboard mid-rise returns
            // smoothly from where the section is.
            offsetAnimator = ValueAnimator.ofInt(params.bottomMargin, 0);
            offsetAnimator.setDuration(200);
            offsetAnimator.addUpdateListener(animation -> applyBottomMarginDown(params, animation));
            offsetAnimator.start();
        }
    }

    /**
     * Writing bottomMargin alone does not move the view; setLayoutParams requests a new layout
     * pass for each animated value.
     */
    private void applyBottomMarginUp(RelativeLayout.LayoutParams params, ValueAnimator animation) {
        int margin = (Integer) animation.getAnimatedValue();
        params.bottomMargin = margin;
        layoutLoginOther.setLayoutParams(params);
    }

    private void applyBottomMarginDown(RelativeLayout.LayoutParams params, ValueAnimator animation) {
        int margin = (Integer) animation.getAnimatedValue();
        params.bottomMargin = margin;
        layoutLoginOther.setLayoutParams(params);
    }

    /**
     * Dispatches taps by view id; ids not listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_phone_login_country_code) {
            // Hides the soft keyboard before the country dialog opens.
            showLoginProgress();
            ChooseCountryDialog dialog = new ChooseCountryDialog((Activity) getContext());
            dialog.setOnCountryChosenListener(this);
            dialog.show();
        } else if (id == R.id.check_bind_count_down) {
            // Disabled immediately so repeated taps cannot send several codes; it is re-enabled
            // through setSubmitEnabled or resetSendCodeButton.
            countDownView.setEnabled(false);
            presenter.sendVerifyCode();
        } else if (id == R.id.btn_phone_login) {
            // Passes 0, where AccountReLoginView passes the recorded uid.
            presenter.submitLogin(0);
        }else if (id == R.id.txt_terms_1) {
            // Hides the keyboard, then opens the agreement page through the "web_view_activity"
            // route.
            showLoginProgress();
            WebKitParam webParam = new WebKitParam(AppContext.getString(R.string.url_inke_agreement), false, AppContext.getString(R.string.login_terms_suffix1));
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", webParam).navigate();
        }else if (id == R.id.txt_terms_2) {
            showLoginProgress();
            WebKitParam webParam = new WebKitParam(AppContext.getString(R.string.url_inke_privacy), false, AppContext.getString(R.string.login_terms_suffix2));
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", webParam).navigate();
        }
    }

    @Override
    public void onCountryChosen(CountryInfo info) {
        presenter.onCountrySelected(info);
    }

    @Override
    public void setAreaCode(String areaCode) {
        areaCode = String.format("+%s", areaCode);
        countryCodeView.setText(areaCode);

        phoneEdit.setMaxLength(PhoneRules.getPhoneInputMaxLength(areaCode));
        phoneNumMinLength = PhoneRules.getPhoneMinLength(areaCode);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setPhoneNumMaxLength:mPhoneNumMinLength:" + phoneNumMinLength);
        }

        setPhoneNumMaxLength(getAreaCode());
    }

    @Override
    public void setPhoneNumContent(StringBuffer cleanPhone) {
        phoneEdit.setText(cleanPhone.toString());
        phoneEdit.setSelection(phoneEdit.getText().length());
    }


    /**
     * Recomputed whenever the area code changes, from PhoneRules for the "+code" form.
     */
    private int phoneNumMinLength;   //手机号码最小输入长度


    @Override
    public void setSubmitEnabled(boolean enabled) {
        countDownView.setEnabled(enabled);
    }

    @Override
    public void resetSendCodeButton() {
        if (countDownView != null) {
            countDownView.resetCountDown();
        }
    }

    @Override
    public String getPhoneNumContent() {
        return phoneEdit.getText().toString();
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public String getVerifyCode() {
        return verifyCodeEdit.getText().toString().trim();
    }

    @Override
    public void showLoginProgress() {
        try {
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLoginSuccess(LoginResultModel result) {

    }

    @Override
    public void navigateAfterLogin() {
        ((AccountLoginActivity) getContext()).addAccountSuccess();
    }

    /**
     * Takes the code without a plus sign and adds one, because PhoneRules is queried with the
     * "+code" form.
     */
    private void setPhoneNumMaxLength(String areaCode) {
        areaCode = String.format("+%s", areaCode);
        phoneEdit.setMaxLength(PhoneRules.getPhoneInputMaxLength(areaCode));
        phoneNumMinLength = PhoneRules.getPhoneMinLength(areaCode);
        if (ServiceLocator.getInstance().isDebug()) {
            IKLog.verbose("setPhoneNumMaxLength:mPhonenumMinLength:" + phoneNumMinLength);
        }
    }

    /**
     * Returns the shown code trimmed and with every plus removed, for example " +44 " gives "44";
     * empty text stays empty.
     */
    private String getAreaCode() {
        String areaCode = countryCodeView.getText().toString().trim();
        if (!TextUtils.isEmpty(areaCode)) {
            return areaCode.replace("+", "");
        }
        return areaCode;
    }

}
