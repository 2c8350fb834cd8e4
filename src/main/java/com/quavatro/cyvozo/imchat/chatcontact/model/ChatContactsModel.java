/*
 * Implements ChatContactApi by returning observables for contact requests. Each method forwards
 * its arguments to one static IMChatContactsApi call, except requestLocation, which builds a
 * NearLocMgetParam and issues a GET through the shared HttpClient. Nothing is subscribed here.
 */
package com.quavatro.cyvozo.imchat.chatcontact.model;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.IMChatCallbacks.ChatContactApi;
import com.quavatro.cyvozo.imchat.chatcontact.domain.IMChatContactsApi;
import com.quavatro.cyvozo.imchat.chatcontact.domain.netparam.NearLocMgetParam;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatCommonEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.LoactionEntity;
import com.quavatro.cyvozo.imchat.chatcontact.entity.MessageV2GreetTipsEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;

import java.util.List;

import rx.Observable;

public class ChatContactsModel implements ChatContactApi {

    @Override
    public Observable<HttpResponse2<BaseModel>> requestReadStatus(int peerId) {
        return IMChatContactsApi.deleteContact(peerId);
    }


    @Override
    public Observable<HttpResponse2<BaseModel>> requestGreetAction(int action, int peerId) {
        return IMChatContactsApi.clearUnread(action, peerId);
    }

    @Override
    public Observable<HttpResponse2<BaseModel>> requestDeleteContact(int contactId) {
        return IMChatContactsApi.clearUnreadList(contactId);
    }

    @Override
    public Observable<HttpResponse2<MessageV2GreetTipsEntity>> requestGreetTips() {
        return IMChatContactsApi.getGreetTips();
    }

    @Override
    public Observable<HttpResponse2<LoactionEntity>> requestLocation(List<IMChatCommonEntity> entities) {
        // The ids value is a string built from the entity list by
        // NearLocMgetParam.listToStringParam.
        NearLocMgetParam param = new NearLocMgetParam();
        param.ids = param.listToStringParam(entities);
        // The response wrapper is built with LoactionEntity.class, the type the returned
        // observable is declared to carry; the raw constructor call is unchecked.
        HttpResponse2<LoactionEntity> response = new HttpResponse2(LoactionEntity.class);
        // HttpClient.getInstance takes the application context from AppContext, not any context
        // from the caller.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }
}
