package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.ui;

import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;

/** The screen BindWeChatPresenter reports to: the WeChat binding failing and its result. */
public interface ConversionBindResultCallback {
    void onBindFail();

    void onBindResult(ConversionBindResultModel resultModel);
}
