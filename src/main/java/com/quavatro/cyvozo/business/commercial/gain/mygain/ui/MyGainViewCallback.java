/*
 * Contract through which a presenter reports results to the earnings view; MyGainView implements
 * it, and MyGainPresenter is built with that view. Each method carries one loaded result, and the
 * implementation decides whether to cache it, show it or act on it.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.ui;

import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationCheckStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.legacy.business.api.entity.anchorguide.data.GuideConfig;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

public interface MyGainViewCallback {
    /**
     * 更新配置文案
     */
    void updateBusinessConfig(BusinessConfigModel model);

    void updateConversionRate(ConversionRateModel model);

    /**
     * Stores a bind result only; onConversionBound below stores it and also acts on it.
     */
    void setConversionBind(ConversionIsBindModel bindModel);

    void onConversionBound(ConversionIsBindModel model);

    void showToast(String toast);

    void updateCashToGoldSwitch(Cash2GlodSwitchModel model);

    void setCertificationCheckStatusResult(CertificationStatusModel model);

    void setCertificationSwitch(boolean isCertificationOpen);

    /**
     * Receives the certification check together with the pending action and an int; the
     * implementation runs the action only on success.
     */
    void onCertificationChecked(HttpResponse2<CertificationCheckStatusModel> responseModel, Runnable runnable,int Tax);

    void updateGuide(GuideConfig config);
}
