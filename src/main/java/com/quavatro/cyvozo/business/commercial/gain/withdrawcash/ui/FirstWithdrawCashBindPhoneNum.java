/*
 * Collects a phone number and a verification code, binds the number, and then moves the user into
 * the first cash withdrawal. The verify button validates the number, RSA-encrypts it with the
 * bundled public key and asks the presenter whether it is already bound. The bind-status callback
 * then requests a code, keeping the returned request id and setting captchaSent. The OK button
 * signs and sends the bind request. Its success callback loads the conversion rate, then the
 * account bind model, and handleBindModel picks the amount and navigates. A background countdown
 * thread and both text watchers coordinate through the verify button's enabled state and label.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogOneButton;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.presenter.ConversionPresenter;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.util.PhoneRules;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.business.login.ui.dialog.country.AreaCodeParser;
import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;
import com.quavatro.cyvozo.business.login.ui.dialog.country.OnCountryChosenListener;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.mechanism.preference.PreferenceManager;
import com.quavatro.cyvozo.mechanism.route.DMGT;

import java.io.InputStream;
import java.security.PublicKey;

public class FirstWithdrawCashBindPhoneNum extends CyvoZoBaseView implements TextWatcher, View.OnClickListener, ConversionBindCallback, OnCountryChosenListener {
    /**
     * Main-looper handler; the countdown thread and resetVerifyState post their label and enabled
     * changes through it so those view updates run on the UI thread.
     */
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageButton backButton;
    private TextView titleView;

    private View chooseAreaView;
    private TextView areaCodeView;
    private TextView countryView;
    private InkeEditText phoneEdit;
    private Button verifyButton;
    private InkeEditText verifyCodeEdit;
    private TextView verifyCodeTip;
    private Button okButton;

    private ConversionPresenter presenter;
    private ConversionRateModel rateModel;

    /**
     * Set only after a code request returns a non-empty request id; the OK flow refuses to bind
     * while it is false, and resetVerifyState clears it.
     */
    private boolean captchaSent = false;
    /**
     * Request id from the last successful code request, passed to bindPhone; cleared on every
     * verify failure.
     */
    private String requestId = "";

    public FirstWithdrawCashBindPhoneNum(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        setContentView(R.layout.account_first_withdraw_bind_phonenum);

        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(AppContext.getString(R.string.charge_withdraw_bind_phonenum));

        chooseAreaView = findViewById(R.id.choose_area);
        chooseAreaView.setOnClickListener(this);
        areaCodeView = (TextView) findViewById(R.id.txt_area);
        countryView = (TextView) findViewById(R.id.txt_country);

        phoneEdit = (InkeEditText) findViewById(R.id.edit_phonenum);
        phoneEdit.addTextChangedListener(this);

        verifyButton = (Button) findViewById(R.id.btn_verify);
        verifyButton.setOnClickListener(this);
        // Stays off until the phone watcher or updateVerifyButton sees a long enough number.
        verifyButton.setEnabled(false);

        verifyCodeEdit = (InkeEditText) findViewById(R.id.edit_verifycode);
        // The code field has its own watcher, which drives only the OK button.
        verifyCodeEdit.addTextChangedListener(this.verifyCodeWatcher);
        verifyCodeTip = (TextView) findViewById(R.id.txt_verifycode_tip);
        // Hidden until a code request succeeds.
        verifyCodeTip.setVisibility(View.GONE);

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);
        okButton.setEnabled(false);

        // The resource may carry a leading '+'; it is stripped because setAreaCode adds one, so
        // "+86" shows as "+86", not "++86".
        String defaultCountry = AppContext.getString(R.string.login_default_areacode);
        this.setAreaCode(defaultCountry.replace("+", ""));

        InputStream csv = null;
        // Picks the country list asset by the current language resource; if opening it throws, the
        // error is only printed and csv stays null.
        int language = getResources().getInteger(R.integer.current_language);
        try {
            String file = "";
            switch (language) {
                case 1:
                    file = "";
                    break;
                case 2:
                    file = "";
                    break;
                default:
                    file = "";
            }
            AssetManager asm = this.getContext().getAssets();
            csv = asm.open(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The lookup uses the default code with its '+' still on; an empty result falls back to
        // the default-country string.
        String defaultCountryName = AreaCodeParser.findCountryNameByCode(csv, defaultCountry);
        if (TextUtils.isEmpty(defaultCountryName)) {
            defaultCountryName = AppContext.getString(R.string.login_default_country);
        }
        countryView.setText(defaultCountryName);

        // Raises the keyboard on the phone field 500 ms after setup instead of immediately.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(getContext(), phoneEdit);
            }
        }, 500);

        // Must follow setAreaCode, since it reads the displayed code to set the length limits.
        setPhoneNumMaxLength(this.getAreaCode());
        presenter = new ConversionPresenter(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            KeyboardUtils.hideKeyboardFromWindow((Activity) this.getContext(), this.getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            ((CyvoZoBaseActivity) this.getContext()).onBackPressed();
        } else if (id == R.id.btn_ok) {
            // The code's format is checked first; on failure a dialog clears the field when
            // confirmed.
            String verifyCode = verifyCodeEdit.getText().toString().trim();
            boolean isVerityCodeValid = AppUtils2.checkVerifyCode(verifyCode).code == 0;
            if (!isVerityCodeValid) {
                DialogHelper.showOneButton(this.getContext(), AppContext.getString(R.string.login_phone_captcha_fail), new InkeDialogOneButton.OnConfirmListener() {
                    @Override
                    public void onConfirm(Dialog d) {
                        d.dismiss();
                        verifyCodeEdit.setText("");
                    }
                });
                return;
            }
            // Binding needs a code request that returned a request id.
            if (!captchaSent) {
                DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_phone_no_captcha));
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.input_verifycode));
                return;
            }
            // Full number is the area code without '+' followed by the typed digits, e.g. "+86"
            // and "13800000000" give "8613800000000".
            String phonenum = getAreaCode();
            if (!TextUtils.isEmpty(phonenum)) {
                phonenum = phonenum.replace("+", "");
            }
            phonenum = phonenum + this.getPhonenum();

            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            // The signature joins number, code, session and login secret with '#' and hashes them;
            // only the number is RSA-encrypted, while the code is sent as typed.
            String arguments = phonenum + "#" + verifyCode + "#" + service.getSession() + "#" + service.getLoginResult().secret;
            try {
                PublicKey publicKey = RsaUtil.loadPublicKey(this.getContext().getResources().getAssets().open("rsa_public_key.pem"));
                String encryptedPhoneNum = Base64Encoder.encode(RsaUtil.rsaEncrypt(phonenum.getBytes(), publicKey));
                String sign = FileHashing.hashBytes(arguments.getBytes());
                presenter.bindPhone(requestId, encryptedPhoneNum, verifyCode, sign);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.choose_area) {
            // The chosen country comes back through onCountryChosen.
            LoginServiceLegacy.ins().showChooseCountryDialog((Activity) this.getContext(), this);
        } else if (id == R.id.btn_verify) {
            String phonenum = getPhonenum();
            // The number is validated against the area code's minimum length before anything is
            // sent.
            boolean isPhoneNumValid = AppUtils2.checkPhoneNumber(this.getAreaCode(), phonenum, PhoneRules.getPhoneMinLength(this.getAreaCode())).code == 0;

            if (!isPhoneNumValid) {
                DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_phone_name_fail));
                return;
            }

            try {
                PublicKey publicKey = RsaUtil.loadPublicKey(this.getContext().getResources().getAssets().open("rsa_public_key.pem"));
                String encryptedPhone = Base64Encoder.encode(RsaUtil.rsaEncrypt(phonenum.getBytes(), publicKey));
                presenter.checkPhoneBind(encryptedPhone);
                // Disabled before the thread starts, because the countdown loop runs only while
                // the button stays disabled.
                verifyButton.setEnabled(false);
                //开启倒计时线程
                new Thread(countdownRunnable, "getsmscode_hand").start();
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_phone_get_captcha_fail));
                // resetVerifyState re-enables the button, which also stops a countdown loop at its
                // next check.
                resetVerifyState();
            }
        }
    }

    /**
     * Generic withdrawal failure: confirming finishes the hosting Activity; used for every failure
     * in the rate and bind-model chain.
     */
    private void showWithdrawFailDialog() {
        DialogHelper.showOneButton(this.getContext(), AppContext.getString(R.string.login_withdraw_cash_fail), new InkeDialogOneButton.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog d) {
                d.dismiss();
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Last step of the chain: needs a successful bind model and a rate already stored by
     * onRateLoaded.
     */
    private void handleBindModel(ConversionIsBindModel model) {
        if (model == null || model.dm_error != 0) {
            showWithdrawFailDialog();
            return;
        }

        if (rateModel == null) {
            showWithdrawFailDialog();
            return;
        }

        // Not enough available today, e.g. min_money 10 with today_money 5 toasts the minimum and
        // closes the page.
        if (rateModel.min_money > rateModel.today_money) {
            ToastUtils.show(AppContext.getString(R.string.charge_withdraw_no_enough_money, String.valueOf(rateModel.min_money)));
            ((Activity) this.getContext()).finish();
            return;
        }

        ((Activity) this.getContext()).finish();
        // Takes all of today's amount when money covers it, else the minimum: with min_money 10
        // and today_money 50, money 80 gives 50 and money 30 gives 10.
        int withdrawAmount = rateModel.money >= rateModel.today_money ? rateModel.today_money : rateModel.min_money;
        DMGT.gotoWithdrawCashConfirm(this.getContext(), model, withdrawAmount);
    }

    /**
     * Undoes a code request: clears requestId and captchaSent and re-enables the button, so the
     * countdown loop exits at its next check. The label is restored one second later so it lands
     * after a tick the thread may have posted just before exiting.
     */
    private void resetVerifyState() {
        requestId = "";
        captchaSent = false;
        verifyButton.setEnabled(true);

        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                verifyButton.setText(AppContext.getString(R.string.charge_verify));
            }
        }, 1000);
    }

    /**
     * Seconds left; the thread sets it to 60 at start and each posted label update decrements it
     * on the main thread.
     */
    private int countdown = 60;
    /**
     * Loops on its own thread while the verify button is disabled, posting one label per second:
     * 60, 59 … 1 with the seconds suffix. When the count reads 0, the next pass re-enables the
     * button and restores the label, so the wait is about 61 seconds. An interrupt ends the loop
     * without restoring the button.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown = 60;
            while (!verifyButton.isEnabled()) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }

                if (countdown == 0) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            verifyButton.setEnabled(true);
                            verifyButton.setText(AppContext.getString(R.string.charge_verify));
                        }
                    });
                    break;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        verifyButton.setText((countdown--) + AppContext.getString(R.string.live_announcement_second));
                    }
                });
            }
        }
    };

    @Override
    public void onCountryChosen(CountryInfo countryInfo) {
        // A null choice changes nothing.
        if (countryInfo == null) return;
        this.setCountryInfo(countryInfo, true);
    }

    /**
     * Shows the chosen code and name and updates the length limits, optionally re-evaluating the
     * verify button. It also saves both values to preferences, committing after each put.
     */
    protected void setCountryInfo(CountryInfo countryInfo, boolean updateVerify) {
        if (countryInfo == null) {
            return;
        }
        this.setAreaCode(countryInfo.codeName);
        countryView.setText(countryInfo.name);
        setPhoneNumMaxLength(this.getAreaCode());
        if (updateVerify) {
            this.updateVerifyButton(this.getPhonenum());
        }

        PreferenceManager.getInstance().putString("reigster_phonenum_area_code", countryInfo.codeName);
        PreferenceManager.getInstance().commit();
        PreferenceManager.getInstance().putString("reigster_phonenum_countryname", countryInfo.name);
        PreferenceManager.getInstance().commit();
    }

    /**
     * The argument is the area code shown in the view; it caps phone input length and stores the
     * minimum phone length in verifyCodeLength for the phone watcher.
     */
    private void setPhoneNumMaxLength(String phoneNum) {
        phoneEdit.setMaxLength(PhoneRules.getPhoneInputMaxLength(phoneNum));
        verifyCodeLength = PhoneRules.getPhoneMinLength(phoneNum);
    }

    protected String getPhonenum() {
        return phoneEdit.getText().toString().trim();
    }

    /**
     * Includes the leading '+' that setAreaCode adds.
     */
    protected String getAreaCode() {
        return areaCodeView.getText().toString().trim();
    }

    protected void setAreaCode(String areaCode) {
        areaCodeView.setText("+" + areaCode);
    }

    /**
     * While the label differs from the plain verify text, a countdown is showing and the button is
     * forced off; otherwise it is enabled only for a number that passes checkPhoneNumber.
     */
    private void updateVerifyButton(String phonenum) {
        String verifyText = verifyButton.getText().toString();
        if (!verifyText.equals(AppContext.getString(R.string.charge_verify))) {
            verifyButton.setEnabled(false);
            return;
        }
        boolean isPhoneNumValid = AppUtils2.checkPhoneNumber(this.getAreaCode(), phonenum, PhoneRules.getPhoneMinLength(this.getAreaCode())).code == 0;

        verifyButton.setEnabled(isPhoneNumValid);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Same countdown guard as updateVerifyButton, but only the length is tested: the button turns
     * on once the input reaches verifyCodeLength characters.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s == null) {
            verifyButton.setEnabled(false);
            return;
        }
        String verifyText = verifyButton.getText().toString();
        if (!verifyText.equals(AppContext.getString(R.string.charge_verify))) {
            verifyButton.setEnabled(false);
            return;
        }
        int length = String.valueOf(s).length();
        if (length >= verifyCodeLength) {
            verifyButton.setEnabled(true);
        } else {
            verifyButton.setEnabled(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Minimum phone length for the current area code, as set by setPhoneNumMaxLength; 8 is the
     * starting value.
     */
    private int verifyCodeLength = 8;
    /**
     * Watches the code field and enables OK at four characters; once enabled, only an empty field
     * disables it again.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s == null) {
                okButton.setEnabled(false);
                return;
            }
            String verifyCode = String.valueOf(s);
            if (TextUtils.isEmpty(verifyCode)) {
                okButton.setEnabled(false);
                return;
            }
            if (verifyCode.length() >= 4) {
                okButton.setEnabled(true);
            }
        }
    };

    /**
     * Stores the rate for handleBindModel and goes on to load the bind model; a missing or error
     * response ends the page through the failure dialog.
     */
    @Override
    public void onRateLoaded(ConversionRateModel rateModel) {
        if (rateModel == null || rateModel.dm_error != 0) {
            showWithdrawFailDialog();
            return;
        }
        this.rateModel = rateModel;
        presenter.loadConversionIsBind();
    }

    @Override
    public void getConversionRateFail() {
        showWithdrawFailDialog();
    }

    @Override
    public void onIsBindLoaded(ConversionIsBindModel model) {
        handleBindModel(model);
    }

    @Override
    public void getConversionIsBindFail() {
        showWithdrawFailDialog();
    }

    /**
     * Bind-status answer in the verify flow: an error or an already bound number shows the server
     * message and resets. Otherwise it requests a code for the full number.
     */
    @Override
    public void onPhoneBindLoaded(IsPhoneBindModel model) {
        if (model == null || model.dm_error != 0) {
            String message = AppContext.getString(R.string.login_phone_get_captcha_fail);
            if (model != null) {
                message = model.error_msg;
            }
            DialogHelper.showMessage(this.getContext(), message);
            resetVerifyState();
            return;
        }
        if (model.bind == true) {
            DialogHelper.showMessage(this.getContext(), model.error_msg);
            resetVerifyState();
            return;
        }

        String phonenum = getPhonenum();
        String areaCode = getAreaCode();
        if (!TextUtils.isEmpty(areaCode)) {
            areaCode = areaCode.replace("+", "");
        }
        phonenum = areaCode + phonenum;
        // Marks non-local numbers with "other" according to PhoneRules for the shown area code.
        String iso2 = PhoneRules.isLocalPhone(this.getAreaCode(), phonenum) ? "" : "other";

        PublicKey publicKey = null;
        try {
            publicKey = RsaUtil.loadPublicKey(this.getContext().getResources().getAssets().open("rsa_public_key.pem"));
            String encryptedPhone = Base64Encoder.encode(RsaUtil.rsaEncrypt(phonenum.getBytes(), publicKey));
            LoginService service = ServiceLocator.getInstance().getService(LoginService.class);
            // Here number, session and secret are concatenated with no separator before hashing.
            String sign = FileHashing.hashBytes((phonenum + "" + service.getSession() + "" + service.getLoginResult().secret).getBytes());
            presenter.loadPhoneVoiceCode(encryptedPhone, iso2, sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getConversionIsBindPhoneFail() {
        DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_phone_get_captcha_fail));
        resetVerifyState();
    }

    /**
     * Only a successful, not-bound response with a non-empty request_id enables the OK path; every
     * other case shows error_msg and resets.
     */
    @Override
    public void onVoiceCodeLoaded(PhoneVoiceCodeModel model) {
        if (model == null || model.dm_error != 0) {
            String message = AppContext.getString(R.string.login_phone_get_captcha_fail);
            if (model != null) {
                message = model.error_msg;
            }
            DialogHelper.showMessage(this.getContext(), message);
            resetVerifyState();
            return;
        }

        if (model.bind == true) {
            DialogHelper.showMessage(this.getContext(), model.error_msg);
            resetVerifyState();
            return;
        }

        if (TextUtils.isEmpty(model.request_id)) {
            DialogHelper.showMessage(this.getContext(), model.error_msg);
            resetVerifyState();
            return;
        }
        this.requestId = model.request_id;
        // The tip appears and captchaSent flips only after the request id is stored.
        verifyCodeTip.setVisibility(View.VISIBLE);
        captchaSent = true;
    }

    @Override
    public void getConversionPhoneVoiceCodeFail() {
        DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_phone_get_captcha_fail));
        resetVerifyState();
    }

    /**
     * Bind result from the OK flow: success starts the rate load, which runs through onRateLoaded
     * to handleBindModel. Failures show a message and leave the page open without resetting
     * anything.
     */
    @Override
    public void onPhoneBindChecked(IsPhoneBindModel model) {
        if (model == null || model.dm_error != 0) {
            String message = AppContext.getString(R.string.login_bind_fail);
            if (model != null) {
                message = model.error_msg;
            }
            DialogHelper.showMessage(this.getContext(), message);
            return;
        }
        presenter.loadConversionRate();
    }

    @Override
    public void getConversionBindPhoneFail() {
        DialogHelper.showMessage(this.getContext(), AppContext.getString(R.string.login_bind_fail));
    }
}
