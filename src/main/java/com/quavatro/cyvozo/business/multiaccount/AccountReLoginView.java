/*
 * Re-login screen for an account already recorded by AccountLoginActivity. It reuses the
 * account-login layout but hides the title and third-party sections and shows the stored number
 * masked and read-only. The presenter is flagged as adding an account and gets the stored country
 * code. Send-code is enabled at once. Login submits with the recorded uid, and success finishes
 * the activity and posts a PhoneAccountChangedEvent on the default EventBus.
 */
package com.quavatro.cyvozo.business.multiaccount;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.login.R;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.ui.view.LoginDialogCountDownTextView;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.webkit.param.WebKitParam;

import de.greenrobot.event.EventBus;

/**
 * 描述：多账号登录
 */
public class AccountReLoginView extends CyvoZoBaseView implements View.OnClickListener, PhoneLoginView {

    private InkeEditText phoneEdit;
    private InkeEditText verifyCodeEdit;
    private TextView countryCodeView;
    private TextView loginButton;
    private LoginDialogCountDownTextView countDownView;
    private View titleLayout;
    private View partyLayout;
    /**
     * The unmasked number with the country code stripped, set by maskPhoneNumber. It stays null
     * when the host is not AccountLoginActivity.
     */
    private String phoneNum;

    private TextView termsView1;
    private TextView termsView2;

    private PhoneLoginPresenter presenter;

    public AccountReLoginView(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.view_account_login);
        this.presenter = new PhoneLoginPresenterImpl(this);
        // Unlike AccountLoginView, this view marks the presenter as adding an account.
        presenter.setAddingAccount(true);
        GlobalTitleBar globalTitleBar = findViewById(R.id.titlebar);
        globalTitleBar.setTitle(AppContext.getString(R.string.link_other_account));
        globalTitleBar.setStyle(0);
        globalTitleBar.setOnClick(()-> finishActivity());

        initViews();
    }

    private void finishActivity() {
        ((CyvoZoBaseActivity) getContext()).finish();
    }

    private void initViews() {
        phoneEdit = findViewById(R.id.edit_phone_login_phonenum);
        verifyCodeEdit = findViewById(R.id.edit_phone_login_verifycode);
        countryCodeView = findViewById(R.id.tv_phone_login_country_code);
        countDownView = findViewById(R.id.check_bind_count_down);
        loginButton = findViewById(R.id.btn_phone_login);
        titleLayout = findViewById(R.id.btn_login_title);
        partyLayout = findViewById(R.id.btn_login_party);
        termsView1 = findViewById(R.id.txt_terms_1);
        termsView1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        termsView1.getPaint().setAntiAlias(true);//抗锯齿
        termsView2 = findViewById(R.id.txt_terms_2);
        termsView2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //添加下划线
        termsView2.getPaint().setAntiAlias(true);//抗锯齿
        countDownView.setEnabled(false);
        countDownView.setTime(60);

        // The phone field is made unfocusable, so the masked number cannot be edited.
        titleLayout.setVisibility(GONE);
        partyLayout.setVisibility(GONE);
        phoneEdit.setFocusable(false);

        // All prefilling depends on the recorded phone, country code and uid held by the host
        // activity.
        if (getContext() instanceof AccountLoginActivity) {
            String fullPhone = ((AccountLoginActivity) getContext()).getRecordPhone();
            String countryNum = ((AccountLoginActivity) getContext()).getRecordCountryNum();
            String phone = maskPhoneNumber(fullPhone, countryNum);
            phoneEdit.setText(phone);

            countryNum = ((AccountLoginActivity) getContext()).getRecordCountryNum();
            countryCodeView.setText(String.format("+%s", countryNum));
            // The presenter gets the code without the plus shown in countryCodeView.
            presenter.setAreaCode(countryNum);
            // The number is already known, so sending a code is allowed immediately.
            setSubmitEnabled(true);
        }

        bindListeners();
    }

    /**
     * Assumes fullPhone begins with countryCode, since only that many characters are cut off. For
     * example, "4412345678901" with "44" stores "12345678901" in phoneNum and returns
     * "123*****901". A shorter fullPhone throws StringIndexOutOfBoundsException.
     */
    private String maskPhoneNumber(String fullPhone, String countryCode) {
        String phone = fullPhone.substring(countryCode.length());
        phoneNum = phone;
        // Numbers of five digits or fewer are shown unmasked.
        if (phone.length() > 5) {
            phone = phone.substring(0, 3) + "*****" + phone.substring(phone.length() - 3);
        }
        return phone;
    }

    /**
     * The country view and phone field get no listeners, so neither the country nor the number can
     * change here.
     */
    private void bindListeners() {
        countDownView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        termsView1.setOnClickListener(this);
        termsView2.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.check_bind_count_down) {
            countDownView.setEnabled(false);
            presenter.sendVerifyCode();
        } else if (id == R.id.btn_phone_login) {
            // Requires an AccountLoginActivity host for the recorded uid.
            presenter.submitLogin(((AccountLoginActivity) getContext()).getRecordUid());
        } else if (id == R.id.txt_terms_1) {
            showLoginProgress();
            WebKitParam webParam = new WebKitParam(AppContext.getString(R.string.url_inke_agreement), false, AppContext.getString(R.string.login_terms_suffix1));
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", webParam).navigate();
        } else if (id == R.id.txt_terms_2) {
            showLoginProgress();
            WebKitParam webParam = new WebKitParam(AppContext.getString(R.string.url_inke_privacy), false, AppContext.getString(R.string.login_terms_suffix2));
            ServiceLocator.getInstance().buildRoute(getContext(), "web_view_activity").withParam("WebKitParam", webParam).navigate();
        }
    }

    @Override
    public void setAreaCode(String areaCode) {

    }

    @Override
    public void setPhoneNumContent(StringBuffer cleanPhone) {

    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        // Enables or disables only the send-code countdown view.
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
        // Returns the stored unmasked number, not the masked text in phoneEdit.
        return phoneNum;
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
    public void navigateAfterLogin() {
        ((CyvoZoBaseActivity)getContext()).finish();
    }

    @Override
    public void onLoginSuccess(LoginResultModel data) {
        ((CyvoZoBaseActivity)getContext()).finish();
        EventBus.getDefault().post(new PhoneAccountChangedEvent(data));
    }
}
