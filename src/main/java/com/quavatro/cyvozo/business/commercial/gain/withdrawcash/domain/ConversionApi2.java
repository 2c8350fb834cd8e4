/*
 * Builds the withdraw-cash network requests. Each static method fills a new parameter object from
 * its arguments and pairs it with an empty HttpResponse2 tied to the expected model class. It
 * hands both to the shared HttpClient and returns the resulting rx Observable to the caller. No
 * state is kept between calls. Rate, bind status and conversion history are sent as GET. Phone
 * checks, voice codes, phone and WeChat binding, token, money exchange and RedBao history are sent
 * as POST.
 */
package com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.ConversionIsBindParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.domain.netparam.ConversionRateParam;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionIsBindModel;
import com.quavatro.cyvozo.business.commercial.gain.mygain.entity.ConversionMoneyModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionBindPhoneParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionBindWeChatParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionHistoryParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionIsBindPhoneParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionMoneyParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionPhoneVoiceCodeParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.ConversionTokenParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.domain.netparam.RedBaoHistoryParam;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionBindResultModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionHistoryListModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionRateModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.ConversionTokenModel;
import com.quavatro.cyvozo.business.commercial.gain.withdrawcash.entity.IsPhoneBindModel;
import com.quavatro.cyvozo.business.login.entity.PhoneVoiceCodeModel;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import rx.Observable;

/**
 * Holds only static methods and no fields, so every call is independent and needs no instance.
 */
public class ConversionApi2 {
    /**
     * Takes no arguments; the parameter object is sent as constructed, so any request fields come
     * from its own defaults.
     */
    public static Observable<HttpResponse2<ConversionRateModel>> fetchConversionRate() {
        ConversionRateParam inputModel = new ConversionRateParam();
        // The model class given here is the only per-call type information passed to HttpClient
        // for the reply; every method below follows the same pattern.
        HttpResponse2<ConversionRateModel> defaultResponse = new HttpResponse2<ConversionRateModel>(ConversionRateModel.class);
        // All ten methods pass the application context from AppContext plus the same trailing null
        // and (byte) 0, so changing these means editing each method.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(inputModel, defaultResponse, null, (byte) 0);

    }

    public static Observable<HttpResponse2<ConversionIsBindModel>> fetchConversionIsBind() {
        ConversionIsBindParam inputModel = new ConversionIsBindParam();
        HttpResponse2<ConversionIsBindModel>  defaultResponse = new HttpResponse2<ConversionIsBindModel> (ConversionIsBindModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(inputModel, defaultResponse, null, (byte) 0);
    }


    /**
     * Unlike the two GET fetches above, this check is a POST carrying the phone in the parameter
     * object.
     */
    public static Observable<HttpResponse2<IsPhoneBindModel>> fetchIsPhoneBind(String phone) {
        ConversionIsBindPhoneParam inputModel = new ConversionIsBindPhoneParam();
        inputModel.phone = phone;
        HttpResponse2<IsPhoneBindModel>  defaultResponse = new HttpResponse2<IsPhoneBindModel> (IsPhoneBindModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }

    /**
     * Phone, region and secret are copied unchanged with no validation, so null or empty strings
     * reach HttpClient as given.
     */
    public static Observable<HttpResponse2<PhoneVoiceCodeModel>> fetchPhoneVoiceCode(String phone, String region, String secret) {
        ConversionPhoneVoiceCodeParam inputModel = new ConversionPhoneVoiceCodeParam();
        inputModel.phone = phone;
        inputModel.region = region;
        inputModel.secret = secret;
        HttpResponse2<PhoneVoiceCodeModel>  defaultResponse = new HttpResponse2<PhoneVoiceCodeModel> (PhoneVoiceCodeModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }

    /**
     * The reply is read as IsPhoneBindModel, the same type fetchIsPhoneBind uses, so callers tell
     * the two results apart only by which call they made.
     */
    public static Observable<HttpResponse2<IsPhoneBindModel>> fetchBindPhone(String request_id, String phone, String code, String secret) {
        ConversionBindPhoneParam inputModel = new ConversionBindPhoneParam();
        inputModel.request_id = request_id;
        inputModel.phone = phone;
        inputModel.code = code;
        inputModel.secret = secret;
        HttpResponse2<IsPhoneBindModel>  defaultResponse = new HttpResponse2<IsPhoneBindModel> (IsPhoneBindModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }


    /**
     * Token and money requests take the same nonce, timestamp and secret triple and differ only in
     * parameter and response types; the values are stored as given, so producing them is the
     * caller's job.
     */
    public static Observable<HttpResponse2<ConversionTokenModel>> fetchConversionToken(int nonce, long timestamp, String secret) {
        ConversionTokenParam inputModel = new ConversionTokenParam();
        inputModel.nonce = nonce;
        inputModel.timestamp = timestamp;
        inputModel.secret = secret;
        HttpResponse2<ConversionTokenModel>  defaultResponse = new HttpResponse2<ConversionTokenModel> (ConversionTokenModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }


    public static Observable<HttpResponse2<ConversionMoneyModel>> fetchConversionMoney(int nonce, long timestamp, String secret) {
        ConversionMoneyParam inputModel = new ConversionMoneyParam();
        inputModel.nonce = nonce;
        inputModel.timestamp = timestamp;
        inputModel.secret = secret;
        HttpResponse2<ConversionMoneyModel>  defaultResponse = new HttpResponse2<ConversionMoneyModel> (ConversionMoneyModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }

    /**
     * Paging values are stored without any range check, so a negative start or a zero count is
     * sent as is.
     */
    public static Observable<HttpResponse2<ConversionHistoryListModel>> fetchConversionHistory(int start, int count) {
        ConversionHistoryParam inputModel = new ConversionHistoryParam();
        inputModel.start = start;
        inputModel.count = count;
        HttpResponse2<ConversionHistoryListModel>  defaultResponse = new HttpResponse2<ConversionHistoryListModel> (ConversionHistoryListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestGet(inputModel, defaultResponse, null, (byte) 0);
    }


    /**
     * Takes the same paging inputs and yields the same ConversionHistoryListModel as
     * fetchConversionHistory, but is sent as a POST built from RedBaoHistoryParam.
     */
    public static Observable<HttpResponse2<ConversionHistoryListModel>> fetchRedBaoHistory(int start, int count) {
        RedBaoHistoryParam inputModel = new RedBaoHistoryParam();
        inputModel.start = start;
        inputModel.count = count;
        HttpResponse2<ConversionHistoryListModel>  defaultResponse = new HttpResponse2<ConversionHistoryListModel> (ConversionHistoryListModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }


    /**
     * WeChat binding is read as ConversionBindResultModel, whereas phone binding reuses
     * IsPhoneBindModel.
     */
    public static Observable<HttpResponse2<ConversionBindResultModel>> fetchBindWeChat(String unionid, String name, String image, String secret) {
        ConversionBindWeChatParam inputModel = new ConversionBindWeChatParam();
        inputModel.unionid = unionid;
        inputModel.name = name;
        inputModel.image = image;
        inputModel.secret = secret;
        HttpResponse2<ConversionBindResultModel>  defaultResponse = new HttpResponse2<ConversionBindResultModel> (ConversionBindResultModel.class);
        return HttpClient.getInstance(AppContext.getContext()).requestPost(inputModel, defaultResponse, null, (byte) 0);
    }

}
