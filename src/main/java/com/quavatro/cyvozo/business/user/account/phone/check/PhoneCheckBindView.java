/*
 * Checks a bound phone number with a verification code before the user may change it. setViewParam
 * stores the country code, number and page type, and initView builds the layout from those fields
 * and creates BindPhoneVerifyPresenter. Tapping the countdown requests a code. requestVerifyCode
 * stores the returned token and marks the code as sent, and the next button submits the typed code
 * with that token. On success, page type 2 opens the change-number flow and other types show a
 * toast, and then the page closes.
 */
package com.quavatro.cyvozo.business.user.account.phone.check;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.suit.ViewParam;
import com.quavatro.cyvozo.base.ui.view.GlobalTitleBar;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.user.account.main.BindPhoneVerifyPresenter;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.mechanism.route.DMGT;

public class PhoneCheckBindView extends CyvoZoBaseView implements TextWatcher, View.OnClickListener, PhoneBindCallbacks.PhoneBindActions {

    private String countryCode;
    private String phoneNum;
    private EditText verifyCodeInput;
    private InkeCountDownTextView countDownView;
    private View nextButton;
    private BindPhoneVerifyPresenter presenter;
    /**
     * Set only by requestVerifyCode. submitVerifyCode refuses to submit while it is empty.
     */
    private String verifyToken;
    /**
     * Page type 2 is the default, and every start call shown passes it. It shows the
     * unavailable-number link and leads to the change-number flow after success.
     */
    private int pageType = 2;
    private Context context;
    /**
     * Set by requestVerifyCode and cleared by requestVerifyCodeWithType. afterTextChanged needs it
     * to be true before it enables the next button.
     */
    private boolean codeSent;

    public PhoneCheckBindView(Context context) {
        super(context);
    }

    public PhoneCheckBindView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    private void closePage() {
        ((CyvoZoBaseActivity) this.context).finish();
    }

    private void sendVerifyCode() {
        String substring;
        // Mainland numbers are limited to 11 digits
        if ("86".equals(this.countryCode)) {
            // The length filter goes on the code input field and replaces any earlier filters. For
            // other country codes, an empty filter array removes the limit.
            this.verifyCodeInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
            substring = "cn";
        } else {
            this.verifyCodeInput.setFilters(new InputFilter[0]);
            substring = "other";
        }
        // The number is sent as the country code followed by the local number, so "86" and
        // "13812345678" become "8613812345678". The region tag is "cn" or "other".
        this.presenter.sendVerifyCode2(this.countryCode + this.phoneNum, substring, 2, "");
    }

    @Override
    public void initView() {
        String mask;
        setContentView(R.layout.phone_check_bind);
        this.context = getContext();
        GlobalTitleBar globalTitleBar = (GlobalTitleBar) findViewById(R.id.titlebar);
        globalTitleBar.setTitle(AppContext.getString(R.string.phone_unbind_title));
        globalTitleBar.setOnClick(() -> closePage());
        globalTitleBar.getRightSubTitle().setEnabled(false);
        TextView textView = (TextView) findViewById(R.id.tv_unbind_country_code);
        // Without a country code, the label falls back to the default area code string. With one,
        // it reads "+86" for "86".
        if (TextUtils.isEmpty(this.countryCode)) {
            textView.setText(AppContext.getString(R.string.login_default_areacode));
        } else {
            textView.setText("+" + this.countryCode);
        }
        this.nextButton = findViewById(R.id.btn_phone_next);
        this.nextButton.setOnClickListener(this);
        TextView phoneNumText = (TextView) findViewById(R.id.tv_unbind_phone_num);
        if (!TextUtils.isEmpty(this.phoneNum)) {
            // Hide the middle digits of the phone number
            String substring = this.phoneNum.substring(0, this.phoneNum.length() > 9 ? this.phoneNum.length() - 9 : 1);
            if (this.phoneNum.length() > 9) {
                mask = "******";
            } else {
                mask = "****";
            }
            String phone = this.phoneNum;
            phoneNumText.setText(substring.concat(mask).concat(phone.substring(phone.length() > 3 ? phone.length() - 3 : 0)));
        }
        this.countDownView = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
        this.countDownView.setTime(60);
        this.countDownView.setOnClickListener(this);
        View unavailableView = findViewById(R.id.tv_phone_num_unavailable);
        unavailableView.setOnClickListener(this);
        View changeNumView = findViewById(R.id.tv_change_phone_num);
        changeNumView.setOnClickListener(this);
        // Page type 2 shows the unavailable-number link and hides the change-number link. Any
        // other type does the reverse.
        int showUnavailable = 1;
        if (this.pageType != 2) {
            showUnavailable = 0;
        }
        unavailableView.setVisibility(showUnavailable != 0 ? View.VISIBLE : View.GONE);
        changeNumView.setVisibility(showUnavailable != 0 ? View.GONE : View.VISIBLE);
        this.verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);
        this.verifyCodeInput.addTextChangedListener(this);
        this.verifyCodeInput.setOnClickListener(this);
        // The presenter is created after every view lookup, so the fields its callbacks touch are
        // already assigned.
        this.presenter = new BindPhoneVerifyPresenter(this);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Enables the button only when the text is non-empty, a code has been sent and the button
        // is visible. No call in this class disables it again, so clearing the text leaves it
        // enabled.
        if (editable != null && editable.toString().length() != 0 && this.codeSent && this.nextButton.getVisibility() == View.VISIBLE) {
            this.nextButton.setEnabled(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isFastClick(view)) {
            Context context = this.context;
            int id = view.getId();
            if (id == R.id.back) {
                if (context instanceof Activity) {
                    ((CyvoZoBaseActivity) context).finish();
                }
            } else if (id == R.id.check_bind_count_down) {
                sendVerifyCode();
            } else if (id == R.id.tv_phone_num_unavailable) {
                DMGT.gotoCustomerService(getContext());
            } else if (id == R.id.btn_phone_next) {
                submitVerifyCode();
            } else if (id == R.id.tv_change_phone_num) {
                // Relaunches this page with the same number and page type 2, then backs out of the
                // current instance.
                PhoneCheckBindActivity.start(getContext(), this.countryCode, this.phoneNum, 2);
                ((Activity) this.context).onBackPressed();
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void requestVerifyCode(String token) {
        this.verifyToken = token;
        this.codeSent = true;
    }

    @Override
    public void requestVerifyCodeWithType(String msg, int type) {
        this.countDownView.resetCountDown();
        this.codeSent = false;
        ToastUtils.show(msg);
    }

    @Override
    public void setViewParam(ViewParam viewParam) {
        super.setViewParam(viewParam);
        Bundle bundle = viewParam.extras;
        // Each field is replaced only when its key is present, so absent keys keep the defaults,
        // such as page type 2. The extras bundle must be non-null.
        if (bundle.containsKey(PhoneCheckBindActivity.PHONE_BIND_COUNTRY_CODE)) {
            this.countryCode = bundle.getString(PhoneCheckBindActivity.PHONE_BIND_COUNTRY_CODE);
        }
        if (bundle.containsKey(PhoneCheckBindActivity.PHONE_BIND_NUM)) {
            this.phoneNum = bundle.getString(PhoneCheckBindActivity.PHONE_BIND_NUM);
        }
        if (bundle.containsKey(PhoneCheckBindActivity.PHONE_BIND_PAGE_TYPE)) {
            this.pageType = bundle.getInt(PhoneCheckBindActivity.PHONE_BIND_PAGE_TYPE);
        }
    }

    @Override
    public void submitBindPhone(String token) {
        // For page type 2, the literal 3 and the token go to the change-number screen. In either
        // branch, the page then finishes if its context is an Activity.
        if (this.pageType == 2) {
            LoginServiceLegacy.ins().gotoChangeNumberActivity(getContext(), 3, token);
        } else {
            ToastUtils.show("\u9a8c\u8bc1\u6210\u529f");
        }
        Context context = this.context;
        if (context instanceof Activity) {
            ((CyvoZoBaseActivity) context).finish();
        }
    }

    @Override
    public void submitBindPhoneWithType(String msg, int type) {
        // Code 300001 is replaced by the localized captcha-invalid message. Other codes show the
        // message as given.
        if (300001 == type) {
            ToastUtils.show(AppContext.getString(R.string.account_captcha_invalid));
        } else {
            ToastUtils.show(msg);
        }
    }

    private void submitVerifyCode() {
        if (this.verifyCodeInput != null) {
            // Submits the trimmed code with the stored token. Without a token from
            // requestVerifyCode, it shows a no-captcha toast instead. Nothing happens until
            // initView has set the input field.
            if (!TextUtils.isEmpty(this.verifyToken)) {
                this.presenter.checkVerifyCodeWithToken(this.countryCode + this.phoneNum, this.verifyCodeInput.getText().toString().trim(), this.verifyToken);
                return;
            }
            ToastUtils.show(AppContext.getString(R.string.login_phone_no_captcha));
        }
    }
}
