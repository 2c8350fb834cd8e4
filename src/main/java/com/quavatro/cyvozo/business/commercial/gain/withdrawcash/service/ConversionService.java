/*
 * Declares three callback-based conversion calls. One fetches the rate, one requests a token for
 * an option, a coin amount and an lbs string, and one exchanges an amount of a type using a token
 * string.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.service;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

public interface ConversionService {
    void getConversionRate(HttpCallback<ConversionRateModel> callback);

    void requestConversionToken(int option, long coins, String lbs, HttpCallback<ConversionTokenModel> callback);

    void exchangeMoney(int type, long amount, String token, HttpCallback<ConversionMoneyModel> callback);
}
