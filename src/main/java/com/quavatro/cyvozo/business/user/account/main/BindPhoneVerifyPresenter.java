/*
 * Sends and checks phone-binding verification codes, turning each response into a PhoneBindActions
 * call. Sending reports the SMS id through requestVerifyCode or an error through
 * requestVerifyCodeWithType. Checking reports a token through submitBindPhone or an error through
 * submitBindPhoneWithType. A transport error skips the response handler and instead reports a
 * fixed network-error message and fixed code to the matching error method.
 */
package com.quavatro.cyvozo.business.user.account.main;

import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.CheckVerifyCodeEntity;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.PhoneBindCallbacks;
import com.quavatro.cyvozo.legacy.business.api.entity.phonebind.VerifyCodeEntity;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

/**
 * 类说明: 发送和校验绑定手机验证码
 */
public class BindPhoneVerifyPresenter {
  private PhoneBindCallbacks.PhoneBindActions callback;
  private final BindPhoneApi api;

  public BindPhoneVerifyPresenter(PhoneBindCallbacks.PhoneBindActions callback) {
    this.callback = callback;
    api = new BindPhoneApi();
  }


  public void sendVerifyCode2(String countryCode, String phone, int type, String captcha) {
    // Shorthand that fixes channel to 0.
    sendVerifyCodeWithType(countryCode, phone, type, captcha, 0);
  }

  public void sendVerifyCodeWithType(String countryCode, String phone, int type, String captcha, int channel) {
    // No observeOn is applied here, so handleVerifyCodeResponse and the callbacks run on whichever
    // thread the request emits on, unlike the check flow below.
    api.requestVerifyCode(countryCode, phone, type, captcha, channel).doOnNext(response -> handleVerifyCodeResponse(response)).subscribe(new
        DefaultSubscriber<HttpResponse2<VerifyCodeEntity>>("UserAccountSafeView sendVerifyCode()") {
          @Override
          public void onError(final Throwable e) {
            super.onError(e);
            callback.requestVerifyCodeWithType("网络异常", 666);
          }
        });
  }

  private void handleVerifyCodeResponse(HttpResponse2 result) {
    // A successful response with no entity falls through to the error callback, carrying whatever
    // message and code the response holds.
    if (result.isSuccess()) {
      VerifyCodeEntity entity = (VerifyCodeEntity) result.getResultEntity();
      if (entity != null) {
        callback.requestVerifyCode(entity.sms_id);
        return;
      }
    }
    callback.requestVerifyCodeWithType(result.getErrorMessage(), result.getErrorCode());
  }


  public void checkVerifyCodeWithToken(String country_code, String phone, String verifyCode) {
    // Results are switched to the main thread before the handler touches the callback.
    api.checkVerifyCode(country_code, phone, verifyCode)
        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
        .doOnNext(response -> handleCheckCodeResponse(response))
        .subscribe(new DefaultSubscriber<HttpResponse2<CheckVerifyCodeEntity>>("UserAccountSafeView sendVerifyCode()") {
          @Override
          public void onError(final Throwable e) {
            super.onError(e);
            callback.submitBindPhoneWithType("网络异常", 666);
          }
        });
  }

  private void handleCheckCodeResponse(HttpResponse2 result) {
    // Same split as for sending: a success with an entity yields the token, and anything else
    // yields the response's message and code.
    if (result.isSuccess()) {
      CheckVerifyCodeEntity data2 = (CheckVerifyCodeEntity) result.getResultEntity();
      if (data2 != null) {
        callback.submitBindPhone(data2.token);
        return;
      }
    }
    callback.submitBindPhoneWithType(result.getErrorMessage(), result.getErrorCode());
  }
}
