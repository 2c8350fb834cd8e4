package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;

/**
 * The screen ConversionPresenter reports to: the rate, the account and phone binding state, the
 * verify code and the phone binding, each loaded or failed.
 */
public interface ConversionBindCallback {
    void onRateLoaded(ConversionRateModel rateModel);

    void getConversionRateFail();

    void onIsBindLoaded(ConversionIsBindModel model);

    void getConversionIsBindFail();

    void onPhoneBindLoaded(IsPhoneBindModel model);

    void getConversionIsBindPhoneFail();

    void onVoiceCodeLoaded(PhoneVoiceCodeModel model);

    void getConversionPhoneVoiceCodeFail();

    void onPhoneBindChecked(IsPhoneBindModel model);

    void getConversionBindPhoneFail();
}
