/*
 * Verifies a phone number with a voice code and then calls PhoneLoginCtrl.relieveBlack for the uid
 * set through setRelieveUid. The user picks a country (the default comes from resources) and types
 * a number, which enables the countdown button. Tapping that button requests a code and keeps the
 * returned request id. Typing a code enables the bind button once a code has been sent; tapping it
 * sends the encrypted phone, a hash of the plain number, the request id and the code. On success
 * it opens the main activity and finishes the host. initView must run first, and release cancels
 * the delayed keyboard popup.
 */
package com.quavatro.cyvozo.business.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.dimen.KeyboardUtils;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseView;
import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.view.InkeCountDownTextView;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.login.ui.dialog.country.AreaCodeParser;
import com.quavatro.cyvozo.business.login.ui.dialog.country.ChooseCountryDialog;
import com.quavatro.cyvozo.business.login.ui.dialog.country.CountryInfo;
import com.quavatro.cyvozo.business.login.ui.dialog.country.OnCountryChosenListener;
import com.quavatro.cyvozo.business.login.util.PhoneRules;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.widget.InkeEditText;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.log.LoginTrackReporter;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.io.InputStream;
import java.nio.charset.Charset;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PhoneVerifyView extends CyvoZoBaseView implements TextWatcher, View.OnClickListener, OnCountryChosenListener {
    public static int instanceCount;
    private static final String TAG = "PhoneVerifyView";
    private InkeCountDownTextView countDownText;
    private InkeEditText codeEdit;
    private RelativeLayout chooseAreaLayout;
    private TextView areaCodeText, countryText;
    private Context context;
    private ImageButton backButton;
    private Button bindButton;
    private TextView titleText;
    private InkeEditText phoneEdit;
    private String region;
    /**
     * Refreshed from PhoneRules whenever the area code changes. It holds 8 only until initView
     * applies the default area code.
     */
    private int phoneMaxLength = 8;
    /**
     * Request id from a successful code request, passed to relieveBlack. It is cleared to ""
     * whenever the countdown is reset after a failure.
     */
    private String requestId = "";
    /**
     * Used only for the delayed keyboard popup, which release cancels.
     */
    private Handler handler = new Handler();
    /**
     * Set true when a code request gets a response and false after a failed one. The code watcher
     * needs it to be true before it enables the bind button.
     */
    private boolean codeSent = false;
    /**
     * Uid passed to relieveBlack; it stays 0 unless setRelieveUid is called before binding.
     */
    private int relieveUid = 0;
    /**
     * Enables the bind button only when the code field is non-empty and a code was sent, and only
     * while the button is visible. The check reruns only when the code text changes, so a code
     * typed before the response arrives leaves the button disabled until the next edit.
     */
    private TextWatcher verifyCodeWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if ((editable == null || (editable != null && editable.toString().length() == 0)) || !PhoneVerifyView.this.codeSent) {
                if (PhoneVerifyView.this.bindButton.getVisibility() == View.VISIBLE) {
                    PhoneVerifyView.this.bindButton.setEnabled(false);
                }
            } else if (PhoneVerifyView.this.bindButton.getVisibility() == View.VISIBLE) {
                PhoneVerifyView.this.bindButton.setEnabled(true);
            }
        }
    };
    /**
     * Handles the code request. A response without an entity is treated like a failure: the
     * countdown and request id are reset and a dialog is shown. Otherwise the result is reported
     * for tracking and request_id is kept for the bind call.
     */
    private HttpCallback<HttpResponse<PhoneVoiceCodeModel>> captchaCallback = new HttpCallback<HttpResponse<PhoneVoiceCodeModel>>() {

        @Override
        public void onSuccess(HttpResponse<PhoneVoiceCodeModel> response) {
            if (response != null) {
                PhoneVerifyView.this.codeSent = true;
                PhoneVoiceCodeModel data = response.getResultEntity();
                if (data == null) {
                    PhoneVerifyView.this.resetCountDown();
                    String failMessage = AppContext.getString(R.string.login_phone_get_captcha_fail);
                    LoginTrackReporter.reportAuthPhone("-1", failMessage);
                    DialogHelper.showMessage(PhoneVerifyView.this.getContext(), failMessage);
                    if (PhoneVerifyView.this.countDownText != null) {
                        PhoneVerifyView.this.countDownText.resetCountDown();
                        return;
                    }
                    return;
                }
                LoginTrackReporter.reportAuthPhone(data.dm_error + "", data.error_msg);
                LoginTrackReporter.reportAuthPhone("0", "");
                PhoneVerifyView.this.requestId = data.request_id;
            }
        }

        @Override
        public void onFail(int code, String msg) {
            PhoneVerifyView.this.codeSent = false;
            // A code of -1 or an empty message both show the generic captcha-failure string
            // instead of the server text.
            if (TextUtils.isEmpty(msg) || code == -1) {
                msg = AppContext.getString(R.string.login_phone_get_captcha_fail);
            }
            DialogHelper.showMessage(PhoneVerifyView.this.getContext(), msg);
            LoginTrackReporter.reportAuthPhone("-1", msg);
            // Resetting also clears requestId, so a stale id is not sent with the next bind.
            PhoneVerifyView.this.resetCountDown();
        }
    };
    /**
     * Runs on the main thread because the chain observes there. An HTTP-level failure, a missing
     * entity or an entity that reports failure re-enables the bind button and shows the server
     * message if there is one. A null response does nothing and leaves the button disabled.
     */
    private Action1<HttpResponse<BaseModel>> bindCallback = new Action1<HttpResponse<BaseModel>>() {

        public void call(HttpResponse<BaseModel> response) {
            if (response != null) {
                if (!response.isSuccess() || response.getResultEntity() == null || !response.getResultEntity().isSuccess()) {
                    PhoneVerifyView.this.bindButton.setEnabled(true);
                    if (!TextUtils.isEmpty(response.getErrorMessage())) {
                        DialogHelper.showMessage(PhoneVerifyView.this.getContext(), response.getErrorMessage());
                        return;
                    }
                    return;
                }
                LoginServiceLegacy.ins().gotoMainActivity(PhoneVerifyView.this.getContext());
                PhoneVerifyView.this.finishHostActivity();
            }
        }
    };

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public PhoneVerifyView(Context context) {
        super(context);
        this.context = context;
    }

    public PhoneVerifyView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Wires the controls and starts both action buttons disabled. It applies the default area code
     * and its phone length rules, looks up the country name for that code, and opens the keyboard
     * on the phone field after 500 ms.
     */
    @Override
    public void initView() {
        super.initView();
        setContentView(R.layout.phone_verify);
        this.titleText = (TextView) findViewById(R.id.title);
        this.titleText.setText(getResources().getString(R.string.login_phone_self_help_title));
        this.backButton = (ImageButton) findViewById(R.id.back);
        this.backButton.setOnClickListener(this);
        this.bindButton = (Button) findViewById(R.id.btn_phone_bind);
        this.bindButton.setOnClickListener(this);
        this.bindButton.setEnabled(false);
        this.chooseAreaLayout = (RelativeLayout) findViewById(R.id.phone_login_choose_area);
        this.chooseAreaLayout.setOnClickListener(this);
        this.areaCodeText = (TextView) findViewById(R.id.tv_phone_login_country_code);
        this.countryText = (TextView) findViewById(R.id.tv_phone_login_country);
        this.phoneEdit = (InkeEditText) findViewById(R.id.edit_phone_login_phonenum);
        this.countDownText = (InkeCountDownTextView) findViewById(R.id.check_bind_count_down);
        this.countDownText.setEnabled(false);
        this.countDownText.setOnClickListener(this);
        this.countDownText.setTime(60);
        this.phoneEdit.addTextChangedListener(this);
        this.codeEdit = (InkeEditText) findViewById(R.id.edit_phone_login_verifycode);
        this.codeEdit.addTextChangedListener(this.verifyCodeWatcher);
        String defaultAreaCode = AppContext.getString(R.string.login_default_areacode);
        // The resource value may contain "+", which is stripped because setAreaCode adds one; for
        // example "+86" becomes "86" and is shown as "+86".
        setAreaCode(defaultAreaCode.replace("+", ""));
        String areaCodeFile = "areacode_cn.xml";
        int language = getResources().getInteger(R.integer.current_language);
        AssetManager assets = getContext().getAssets();
        InputStream inputStream = null;
        // Language 1 and any unknown value use the Chinese list; 2 uses the English one.
        switch (language) {
            case 1:
                areaCodeFile = "areacode_cn.xml";
                break;
            case 2:
                areaCodeFile = "areacode_en.xml";
                break;
        }
        try {
            inputStream = assets.open(areaCodeFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // If opening the asset failed, the stream is still null here. An empty lookup result falls
        // back to the default country string.
        String countryName = AreaCodeParser.findCountryNameByCode(inputStream, defaultAreaCode);
        if (TextUtils.isEmpty(countryName)) {
            countryName = AppContext.getString(R.string.login_default_country);
        }
        this.countryText.setText(countryName);
        this.handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.showKeyboard(PhoneVerifyView.this.getContext(), PhoneVerifyView.this.phoneEdit);
            }
        }, 500);
        setPhoneNumMaxLength(getAreaCode());
    }

    @Override
    public void onClick(View view) {
        // Taps repeated too quickly on the same view are dropped.
        if (!ClickUtils.isFastClick(view)) {
            int id = view.getId();
            if (id == R.id.back) {
                finishHostActivity();
            } else if (id == R.id.phone_login_choose_area) {
                ChooseCountryDialog chooseCountryDialog = new ChooseCountryDialog((Activity) getContext());
                chooseCountryDialog.setOnCountryChosenListener(this);
                chooseCountryDialog.show();
            } else if (id == R.id.check_bind_count_down) {
                // Disabled at once so a second tap cannot send another request; it is re-enabled
                // here only when the network check fails.
                this.countDownText.setEnabled(false);
                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    this.countDownText.setEnabled(true);
                    ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                    return;
                }
                PhoneLoginCtrl.sendPhoneVoiceCode(this.captchaCallback, getPhone(), getRegion(), getSecret(), "unlock").subscribe(new DefaultSubscriber("PhoneVerifyView-->PhoneLoginCtrl.phoneSmsCode"));
            } else if (id == R.id.btn_phone_bind) {
                if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
                    ToastUtils.show(getContext().getResources().getString(R.string.network_no_avaliable_check));
                    return;
                }
                // The bind button is disabled right after the request starts, and bindCallback
                // re-enables it on failure.
                PhoneLoginCtrl.relieveBlack(null, this.relieveUid, getPhone(), getSecret(), this.requestId, getPhoneCode()).observeOn(AndroidSchedulers.mainThread()).doOnNext(this.bindCallback).subscribe(new DefaultSubscriber("PhoneVerifyView-->PhoneLoginCtrl.relieveBlack"));
                this.bindButton.setEnabled(false);
            }
        }
    }

    /**
     * Uses the context given to the constructor; if that context is not a CyvoZoBaseActivity,
     * nothing is finished.
     */
    private void finishHostActivity() {
        Context hostContext = this.context;
        if (hostContext != null && (hostContext instanceof CyvoZoBaseActivity)) {
            ((CyvoZoBaseActivity) hostContext).finish();
        }
    }

    private void setPhoneNumMaxLength(String areaCode) {
        this.phoneEdit.setMaxLength(PhoneRules.getPhoneInputMaxLength(areaCode));
        this.phoneMaxLength = PhoneRules.getPhoneMaxLength(areaCode);
    }

    /**
     * Also records the current area code in region. Area code 86 maps to "cn" and every other code
     * maps to "other".
     */
    private String getRegion() {
        this.region = getAreaCode();
        if ("86".equals(this.region)) {
            return "cn";
        }
        return "other";
    }

    /**
     * Reads the displayed code and drops the "+", so "+852" gives "852"; an empty field returns
     * "".
     */
    private String getAreaCode() {
        String areaCode = this.areaCodeText.getText().toString().trim();
        return !TextUtils.isEmpty(areaCode) ? areaCode.replace("+", "") : areaCode;
    }

    // Area code plus number, RSA-encrypted with the bundled public key and Base64-encoded
    private String getPhone() {
        String number = this.phoneEdit.getText().toString().trim();
        String areaCodeAndNumber = getAreaCode() + number;
        String encryptedPhone = "";
        // Any failure loading the key or encrypting is printed, and the method then returns "".
        try {
            encryptedPhone = Base64Encoder.encode(RsaUtil.rsaEncrypt(areaCodeAndNumber.getBytes(Charset.forName("UTF-8")), RsaUtil.loadPublicKey(getContext().getResources().getAssets().open("rsa_public_key.pem"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedPhone;
    }

    private String getPhoneCode() {
        return this.codeEdit.getText().toString().trim();
    }

    /**
     * Hash of the plain area code plus the trimmed number, sent alongside the encrypted phone. For
     * example, area code "86" and number "12345" are hashed as the UTF-8 bytes of "8612345".
     */
    private String getSecret() {
        return FileHashing.hashBytes((getAreaCode() + this.phoneEdit.getText().toString().trim()).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public void onCountryChosen(CountryInfo countryInfo) {
        if (countryInfo != null) {
            selectCountry(countryInfo, true);
        }
    }

    /**
     * Always prefixes "+", so callers must pass the code without one.
     */
    protected void setAreaCode(String areaCode) {
        this.areaCodeText.setText("+" + areaCode);
    }

    /**
     * Applies a chosen country: codeName becomes the area code and the length rules are refreshed.
     * The phone watcher is then rerun on the current text so the countdown button matches the new
     * code. The boolean parameter is not read.
     */
    protected void selectCountry(CountryInfo countryInfo, boolean z) {
        if (countryInfo != null) {
            this.region = countryInfo.codeName;
            setAreaCode(countryInfo.codeName);
            this.countryText.setText(countryInfo.name);
            setPhoneNumMaxLength(getAreaCode());
            afterTextChanged(this.phoneEdit.getText());
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For area code 86 the countdown button needs exactly 11 characters, so 10 or 12 leave it
        // disabled. Any other area code needs at least one character.
        int length = editable.toString().length();
        this.region = getAreaCode();
        if ("86".equals(this.region)) {
            if (length == 11) {
                this.countDownText.setEnabled(true);
            } else {
                this.countDownText.setEnabled(false);
            }
        } else if (length > 0) {
            this.countDownText.setEnabled(true);
        } else {
            this.countDownText.setEnabled(false);
        }
    }

    /**
     * Clears the stored request id and resets the countdown text if it exists.
     */
    private void resetCountDown() {
        this.requestId = "";
        InkeCountDownTextView inkeCountDownTextView = this.countDownText;
        if (inkeCountDownTextView != null) {
            inkeCountDownTextView.resetCountDown();
        }
    }

    /**
     * Hides the soft keyboard on every touch reaching this layout, then returns the normal
     * interception result; an exception, such as a non-Activity context, is printed and ignored.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            KeyboardUtils.hideKeyboardFromWindow((Activity) getContext(), getWindowToken());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Drops the pending keyboard runnable before the base release, so it cannot run against a
     * released view.
     */
    @Override
    public void release() {
        this.handler.removeCallbacksAndMessages(null);
        super.release();
    }

    /**
     * Must be called before the bind tap for this uid to be sent; otherwise 0 is used.
     */
    public void setRelieveUid(int i) {
        this.relieveUid = i;
    }
}
