/*
 * Declares one callback-based call taking an SMS token and code, a phone number and user params;
 * the result arrives through HttpCallback.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ConversionBindService {
    void bindConversion(String smsToken, String smsCode, String phoneNum, String userParams, HttpCallback<ConversionBindResultModel> callback);
}
