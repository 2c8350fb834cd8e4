/*
 * Second step of device verification. The user types the received code and confirms, and the app
 * logs in by phone using the request id from the previous screen. On success it logs into
 * LoginService, saves the number with the uid and reports the result. A first login then hands off
 * to a user-info request. Any other login checks the returned secret against a hash of session and
 * uid before opening the main screen, and a mismatch logs out. Both paths also start
 * ChatPhoneBindManager's bind-state check.
 */
package com.quavatro.cyvozo.business.user.account.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.business.login.LoginServiceLegacy;
import com.quavatro.cyvozo.business.login.api.LoginResultModel;
import com.quavatro.cyvozo.business.login.api.LoginService;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.business.login.model.manager.LoginDataManager;
import com.quavatro.cyvozo.business.user.account.chat.ChatPhoneBindManager;
import com.quavatro.cyvozo.business.user.account.device.widget.FillBlankView;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.common.util.AppUtils2;
import com.quavatro.cyvozo.imchat.manager.ChatEventManager;
import com.quavatro.cyvozo.mechanism.log.LoginTrackReporter;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.nio.charset.Charset;
import java.security.PublicKey;

public class DevTelCodeIndifyActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    /**
     * These are the extra keys; all three must be present or the screen finishes.
     */
    public static final String TEL_NUM = "";
    public static final String COUNTRY_NUM = "COUNTRY_NUM";
    public static final String REQUEST_ID = "REQUEST_ID";

    private FillBlankView codeInput;
    private String phoneNumber;
    private String countryNum;
    private String requestId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_tel_code_indify);
        readArguments();
        ImageButton leftImg = (ImageButton) findViewById(R.id.back);
        leftImg.setOnClickListener(this);
        Button rightImg = (Button) findViewById(R.id.rbtn);
        rightImg.setText(getString(R.string.confirm));
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(AppContext.getString(R.string.device_indify));

        codeInput = (FillBlankView) findViewById(R.id.fill_blank_view);
        codeInput.setOriginalText("000000");
        codeInput.setOnClickListener(this);
        codeInput.setOnTextMatchedListener(new FillBlankView.OnTextMatchedListener() {
            @Override
            public void onTextMatched(boolean matched, String inputText) {
            }
        });

        // Focuses the input and shows its cursor 500 ms after creation, through the inherited
        // mHandler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                focusInput(codeInput);
                codeInput.showCursor();
            }
        }, 500);


    }


    private void readArguments() {
        Intent intent = getIntent();
        // If any of the three extras is missing, finish() is called, but onCreate still goes on to
        // set up the views.
        if (intent != null
                && intent.hasExtra(TEL_NUM)
                && intent.hasExtra(COUNTRY_NUM)
                && intent.hasExtra(REQUEST_ID)) {
            phoneNumber = intent.getStringExtra(TEL_NUM);
            countryNum = intent.getStringExtra(COUNTRY_NUM);
            requestId = intent.getStringExtra(REQUEST_ID);
        } else {
            finish();
        }
    }


    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.fill_blank_view) {
            focusInput(codeInput);
        } else if (id == R.id.back) {
            finish();
        } else if (id == R.id.rbtn) {
            submitLogin();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen leaves the foreground.
        hideSoftInput(this);
    }

    /**
     * The view is made focusable and given focus before showSoftInput, because the keyboard
     * attaches to the focused view.
     */
    private void focusInput(EditText etText) {
        etText.setFocusable(true);
        etText.setFocusableInTouchMode(true);
        etText.requestFocus();
        InputMethodManager imm = (InputMethodManager) etText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etText, 0);
    }


    private void submitLogin() {
        // The hash source joins the country digits, the number, '#' and the code: "+86",
        // "12345678901" and code "123456" give "8612345678901#123456".
        String secretSource = getCountryCodeDigits() + phoneNumber + "#" + getCode();
        String safeStr = encryptPhone();

        // getCode is read separately for the plain code and for the hash source.
        PhoneLoginCtrl.loginByPhone(loginCallback, requestId, safeStr, getCode(),
                FileHashing.hashBytes(secretSource.getBytes())).
                subscribe(new DefaultSubscriber("DevTelCodeIndifyActivity_phoneCodeLogin"));
    }


    private HttpCallback<HttpResponse<LoginResultModel>> loginCallback = new HttpCallback<HttpResponse<LoginResultModel>>() {
        @Override
        public void onSuccess(HttpResponse<LoginResultModel> response) {
            handleLoginResponse(response);
        }

        public void handleLoginResponse(HttpResponse<LoginResultModel> response) {
            // A null response is ignored silently; a missing result entity is reported as failure
            // with -1, -1.
            if (response == null) {
                return;
            }
            LoginResultModel loginResult = response.getResultEntity();
            if (null == loginResult) {
                String msg = AppContext.getString(R.string.login_phone_fail);
                LoginTrackReporter.reportLoginResult("phone", -1, -1, msg);
                DialogHelper.showMessage(DevTelCodeIndifyActivity.this, msg);
                return;
            }
            // service.login runs before getUid, so the uid saved and checked below belongs to the
            // new session.
            LoginDataManager.getInstance().onLoginSuccess();
            LoginService service = ServiceLocator.getInstance()
                    .getService(LoginService.class);
            service.login(loginResult);
            int uid = service.getUid();
            // Stores the country digits plus number together with the new uid.
            AppUtils2.saveTextFile(getCountryCodeDigits() + phoneNumber, uid);
            LoginTrackReporter.reportLoginResult("phone", loginResult.first_login ? 1 : 0, 0, null);

            // A first login goes to LoginServiceLegacy for user info, so the secret check and
            // navigation below are skipped on that path.
            if (loginResult.first_login) {
                LoginServiceLegacy.ins().requestUserInfo(DevTelCodeIndifyActivity.this, loginResult);
            } else {
                onLoginSuccess(loginResult);
            }
            // This runs on both branches, so the chat bind timer check follows every successful
            // login.
            ChatPhoneBindManager.getInstance().startLoadTimerIfNeeded();
        }

        @Override
        public void onFail(int code, String msg) {
            // An empty message or code -1 is replaced by the generic login failure text.
            if (TextUtils.isEmpty(msg) || -1 == code) {
                msg = AppContext.getString(R.string.login_phone_fail);
            }
            DialogHelper.showMessage(DevTelCodeIndifyActivity.this, msg);
            LoginTrackReporter.reportLoginResult("phone", -1, code, msg);
        }

    };

    /**
     * This builds the same ciphertext as the previous screen: country digits plus number,
     * RSA-encrypted with the asset key and Base64-encoded.
     */
    private String encryptPhone() {
        String phoneNumber = getCountryCodeDigits() + this.phoneNumber;
        String result = "";
        try {
            PublicKey publicKey = null;
            publicKey = RsaUtil.loadPublicKey(getResources().getAssets().open("rsa_public_key.pem"));
            byte[] data = phoneNumber.getBytes(Charset.forName("UTF-8"));
            byte[] encodeData = RsaUtil.rsaEncrypt(data, publicKey);
            String safeStr = Base64Encoder.encode(encodeData);
            result = safeStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }



    private String getCode() {
        // Surrounding whitespace is trimmed from the filled text.
        return codeInput.getFilledText().trim();
    }

    private String getCountryCodeDigits() {
        String countryCode = countryNum;
        if (!TextUtils.isEmpty(countryCode)) {
            countryCode = countryCode.replace("+", "");
        }
        return countryCode;
    }


    private void onLoginSuccess(LoginResultModel user) {

        LoginService service = ServiceLocator.getInstance().getService(LoginService.class);

        int uid = service.getUid();
        String token = service.getSession();

        // Token "abc" and uid 42 give the string "abc#42".
        String strs = token + "#" + uid + "";
        // An empty or null secret skips the check. A mismatch logs out, shows the failure text and
        // stays on this screen.
        if (!TextUtils.isEmpty(user.secret) && !user.secret.equals(FileHashing.hashString(strs))) {
            service.logout();
            DialogHelper.showMessage(this, AppContext.getString(R.string.login_phone_fail));
            return;
        }
        ChatEventManager.getInstance().onRefresh();
        goToMain();

    }

    private void goToMain() {
        // finish() follows navigation so that back does not return to the code screen.
        DMGT.gotoMainFromLogin(this);
        finish();
    }


}
