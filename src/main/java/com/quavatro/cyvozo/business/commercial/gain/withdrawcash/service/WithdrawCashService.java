/*
 * Declares five callback-based calls. They fetch the conversion rate, query a phone number's bind
 * state, request a voice code with type and token strings, bind a phone with an SMS token, code
 * and user params, and query a bind status. Each delivers its model through HttpCallback.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface WithdrawCashService {
    void getConversionRate(HttpCallback<ConversionRateModel> callback);

    void isPhoneBind(String phoneNum, HttpCallback<IsPhoneBindModel> callback);

    void getPhoneVoiceCode(
            String phoneNum,
            String type,
            String token,
            HttpCallback<PhoneVoiceCodeModel> callback);

    void bindPhone(String smsToken, String smsCode, String phoneNum, String userParams, HttpCallback<IsPhoneBindModel> callback);

    void getConversionIsBind(HttpCallback<ConversionIsBindModel> callback);
}
