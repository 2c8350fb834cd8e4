/*
 * First step of device verification. It shows a masked phone number taken from the launching
 * intent and, on confirm, asks the server to send a voice code to it. The request carries the
 * country code plus number both RSA-encrypted and hashed. A reply's request_id is passed, with the
 * number and country, to the code-entry screen. Failures show a dialog and are reported through
 * LoginTrackReporter. A loading dialog covers the request and is dismissed on pause and on
 * destroy.
 */
package com.quavatro.cyvozo.business.user.account.device;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.toast.ToastUtils;
import com.quavatro.cyvozo.base.ui.dialog.DialogHelper;
import com.quavatro.cyvozo.base.ui.suit.CyvoZoBaseActivity;
import com.quavatro.cyvozo.base.ui.widget.dialog.InkeLoadingDialog;
import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.base.utils.android.ClickUtils;
import com.quavatro.cyvozo.base.utils.device.FileHashing;
import com.quavatro.cyvozo.base.utils.digest.Base64Encoder;
import com.quavatro.cyvozo.base.utils.g.RsaUtil;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.business.login.model.PhoneLoginCtrl;
import com.quavatro.cyvozo.businessspecific.R;
import com.quavatro.cyvozo.mechanism.log.LoginTrackReporter;
import com.quavatro.cyvozo.mechanism.network.Network;
import com.quavatro.cyvozo.mechanism.route.DMGT;
import com.quavatro.cyvozo.network.http.HttpCallback;
import com.quavatro.cyvozo.network.http.response.HttpResponse;

import java.nio.charset.Charset;
import java.security.PublicKey;

public class DevIndifyActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    /**
     * This starts as the TEL_NUM constant and is replaced from the intent extra.
     */
    private String phoneNumber = TEL_NUM;
    private String countryNum = "";
    private String requestId = TEL_NUM;

    private TextView telNumView;
    private TextView indifyButton;
    private TextView uselessButton;

    /**
     * TEL_NUM serves both as the phone number's extra key and as the default for phoneNumber and
     * requestId.
     */
    public static final String TEL_NUM = "";
    public static final String COUNTRY_NUM = "COUNTRY_NUM";

    private InkeLoadingDialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_indify);
        // The arguments are read before the views, because the masking below uses phoneNumber.
        readArguments();


        ImageButton backBtn = (ImageButton) findViewById(R.id.back);
        backBtn.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(AppContext.getString(R.string.device_indify));

        telNumView = (TextView) findViewById(R.id.tel_num);
        indifyButton = (TextView) findViewById(R.id.indify_now);
        uselessButton = (TextView) findViewById(R.id.tel_useless);

        indifyButton.setOnClickListener(this);
        uselessButton.setOnClickListener(this);

        // Numbers longer than five characters show the first three and last three, so
        // "12345678901" becomes "123*****901". Shorter numbers are shown whole, which also keeps
        // substring within bounds.
        if(phoneNumber.length() > 5){
            telNumView.setText(phoneNumber.substring(0, 3) + "*****" + phoneNumber.substring(phoneNumber.length() - 3));

        }else{
            telNumView.setText(phoneNumber);
        }
    }

    private void readArguments() {
        Intent intent = getIntent();
        // Both extras are required; otherwise finish() is called, but onCreate still runs on with
        // the default values.
        if (intent != null
                && intent.hasExtra(TEL_NUM)
                && intent.hasExtra(COUNTRY_NUM)) {
            phoneNumber = intent.getStringExtra(TEL_NUM);
            countryNum = intent.getStringExtra(COUNTRY_NUM);
        } else {
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Hiding here and in onPause keeps the loading dialog from outliving this screen,
        // including when the next screen opens.
        hideLoading();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        hideLoading();
    }


    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored, so a double tap cannot send two code requests.
        if (ClickUtils.isFastClick(v)) {
            return;
        }

        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.indify_now) {
            // Loading is shown before the request, and both callback paths hide it.
            showLoading();
            requestCaptcha();
        } else if (id == R.id.tel_useless) {
            DMGT.gotoCustomerService(getBaseContext());
        }
    }


    private HttpCallback<HttpResponse<PhoneVoiceCodeModel>> captchaCallback =
            new HttpCallback<HttpResponse<PhoneVoiceCodeModel>>() {
        @Override
        public void onSuccess(HttpResponse<PhoneVoiceCodeModel> response) {
            handleCaptchaResponse(response);
        }

        // A null response just returns with the loading hidden. A missing result entity counts as
        // failure: it clears the request id, reports -1 and shows the fail message.
        public void handleCaptchaResponse(HttpResponse<PhoneVoiceCodeModel> response) {
            hideLoading();
            if (response == null) {
                return;
            }

            PhoneVoiceCodeModel codeResult = response.getResultEntity();
            if (codeResult == null) {
                clearRequestId();
                String msg = AppContext.getString(R.string.login_phone_get_captcha_fail);
                LoginTrackReporter.reportAuthPhone("-1", msg);
                DialogHelper.showMessage(DevIndifyActivity.this, msg);
                return;
            }
            LoginTrackReporter.reportAuthPhone("0", "");
            // The request id is stored and passed on; the next screen logs in with it.
            requestId = codeResult.request_id;

            DMGT.gotoDevTelCodeVerify(DevIndifyActivity.this, phoneNumber, countryNum, requestId);

        }

        @Override
        public void onFail(int code, String msg) {
            // An empty message or code -1 is replaced by the generic get-code failure text.
            if (TextUtils.isEmpty(msg) || -1 == code) {
                msg = AppContext.getString(R.string.login_phone_get_captcha_fail);
            }
            DialogHelper.showMessage(DevIndifyActivity.this, msg);
            LoginTrackReporter.reportAuthPhone("-1", msg);
            clearRequestId();
            hideLoading();
        }

    };


    private void requestCaptcha() {
        if (Network.getNetworkMode() != Network.NetworkMode.NET_WORK_OK) {
            ToastUtils.show(getResources().getString(R.string.network_no_avaliable_check));
            return;
        }

        // Sends the encrypted number, the phone type, the hash and the "login" purpose;
        // subscribe() starts the request, and results arrive in captchaCallback.
        PhoneLoginCtrl.sendPhoneVoiceCode(captchaCallback, encryptPhone(), getPhoneType(), md5Phone(),"login")
                .subscribe();
    }

    private String getPhoneType() {
        String countryCode = getCountryCodeDigits();
        // "+86" reduces to "86" and gives the empty type, while "+1" gives "other".
        if ("86".equals(countryCode)) {
            return "";
        } else {
            return "other";
        }
    }


    private String getCountryCodeDigits() {
        String countryCode = countryNum;
        if (!TextUtils.isEmpty(countryCode)) {
            // replace strips every '+'; a null or empty value is returned unchanged.
            countryCode = countryCode.replace("+", "");
        }
        return countryCode;
    }

    private String encryptPhone() {
        // The plaintext is the country digits followed by the number: "+86" and "12345678901" give
        // "8612345678901".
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

    private String md5Phone() {
        String countryCode = getCountryCodeDigits();

        String phoneStr = countryCode + phoneNumber;
        // This hashes the same plaintext that encryptPhone encrypts, as UTF-8 bytes, through
        // FileHashing.hashBytes.
        return FileHashing.hashBytes(phoneStr.getBytes(Charset.forName("UTF-8")));
    }

    private void clearRequestId() {
        this.requestId = TEL_NUM;
    }


    private void showLoading() {
        // An existing dialog is hidden and shown again rather than stacking a second one.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            loadingDialog.showLoading();
        } else {
            loadingDialog = new InkeLoadingDialog(this);
            loadingDialog.showLoading();
        }
    }

    private void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
            // It is nulled so the next showLoading builds a fresh dialog.
            loadingDialog = null;
        }
    }
}
