package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;

/**
 * The screen ConversionTokenPresenter reports to: the rate, the withdrawal token and the amount,
 * each loaded or failed.
 */
public interface ConversionTokenCallback {
    void onRateLoaded(ConversionRateModel rateModel);

    void getConversionTokenFail();

    void onTokenLoaded(ConversionTokenModel tokenModel);

    void getConversionMoneyFail();

    void onMoneyLoaded(ConversionMoneyModel moneyModel);
}
