/*
 * Builds the Rx observables for the gain screen's network calls. Each static method creates a
 * fresh request parameter object and an HttpResponse2 wrapper constructed with the expected model
 * class, then passes both to a shared HTTP entry point that returns an Observable of the typed
 * response. Two methods go through HttpRequester, and three fetch the HttpClient singleton with
 * the application context on every call. No state is kept between calls, so callers get a new
 * request setup each time and do their own thread switching and result checks.
 */
package com.quavatro.cyvozo.business.commercial.gain.mygain.domain;

import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessConfigParam;
import com.cyvozo.gift.bizcontrol.domain.netparam.ReqBusinessControlEntity;
import com.cyvozo.gift.bizcontrol.entity.BusinessConfigModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.CashGoldSwitchParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.CertificationCheckStatusParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.ConversionIsBindParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.ConversionRateParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.Cash2GlodSwitchModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.CertificationCheckStatusModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

public class GainRequests {
    /**
     * Sends a GET with an empty parameter object; the wrapper is built with
     * CertificationCheckStatusModel.class so the result entity can be typed for callers that read
     * getResultEntity().
     */
    public static Observable<HttpResponse2<CertificationCheckStatusModel>> getCertificationCheckStatus() {
        return HttpRequester.requestGet(
                new CertificationCheckStatusParam(),
                new HttpResponse2(CertificationCheckStatusModel.class),
                null,
                (byte) 0
        );
    }

    /**
     * Same GET pattern as the certification check, but routed through the HttpClient singleton
     * obtained from the application context rather than HttpRequester.
     */
    public static Observable<HttpResponse2<ConversionRateModel>> getConversionRate() {
        ConversionRateParam param = new ConversionRateParam();
        HttpResponse2 request = new HttpResponse2(ConversionRateModel.class);
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(com.quavatro.cyvozo.base.utils.AppContext.getContext()).requestGet(param, request, null, (byte) 0);
    }

    /**
     * Identical in shape to getConversionRate; only the parameter type and the model class given
     * to the wrapper differ.
     */
    public static Observable<HttpResponse2<ConversionIsBindModel>> getConversionIsBind() {
        ConversionIsBindParam param = new ConversionIsBindParam();
        HttpResponse2 request = new HttpResponse2(ConversionIsBindModel.class);
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(com.quavatro.cyvozo.base.utils.AppContext.getContext()).requestGet(param, request, null, (byte) 0);
    }

    /**
     * Despite the getter-style name, this issues a POST through HttpClient, not a GET.
     */
    public static Observable<HttpResponse2<Cash2GlodSwitchModel>> getCash2GoldSwitch() {
        CashGoldSwitchParam param = new CashGoldSwitchParam();
        HttpResponse2 request = new HttpResponse2(Cash2GlodSwitchModel.class);
        return com.quavatro.cyvozo.network.http.HttpClient.getInstance(com.quavatro.cyvozo.base.utils.AppContext.getContext()).requestPost(param, request, null, (byte) 0);
    }

    /**
     * Posts one control entry; the request relies on the ReqBusinessConfigParam constructor having
     * already created the entries list, since add is called on it directly.
     */
    public static Observable<HttpResponse2<BusinessConfigModel>> getBusinessConfig() {
        ReqBusinessConfigParam param = new ReqBusinessConfigParam();
        param.pt_ver = 1;
        param.seq = 0;

        ReqBusinessControlEntity entry = new ReqBusinessControlEntity();
        entry.buz_id = 1002;
        entry.entry_id = 4;
        param.entries.add(entry);

        return HttpRequester.requestPost(param, new HttpResponse2(BusinessConfigModel.class), null, (byte) 0);
    }
}
