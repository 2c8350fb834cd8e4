/*
 * Declares the four callback-based fetches the presenter uses for business config, conversion
 * rate, conversion binding and the cash-to-gold switch. Each reports through
 * HttpCallback.onResult(model, flag), and the flag's meaning is set by the implementation.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.repository;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.mechanism.http.HttpCallback;

/**
 * Gain Service
 */
public interface GainService {
    void fetchBusinessConfig(HttpCallback<BusinessConfigModel> callback);
    void fetchConversionRate(HttpCallback<ConversionRateModel> callback);
    void fetchConversionIsBind(HttpCallback<ConversionIsBindModel> callback);
    void fetchCash2GoldSwitch(HttpCallback<Cash2GlodSwitchModel> callback);
}
