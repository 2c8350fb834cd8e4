/*
 * Static entry points for the contact-list endpoints. Each method fills a param object, whose
 * RequestSpec annotation names the URL key and builder, and pairs it with an HttpResponse2 holder
 * typed to the expected body. It then returns an rx Observable for that request. Most methods go
 * through HttpRequester.requestGet; getGreetTips calls the HttpClient obtained from the
 * application context instead. No state is shared between calls, so they can be made in any order.
 */
package com.quavatro.cyvozo.imchat.chatcontact.domain;

import com.quavatro.cyvozo.base.utils.AppContext;
import com.quavatro.cyvozo.imchat.chatcontact.domain.netparam.ContactUnreadCleanListParam;
import com.quavatro.cyvozo.imchat.chatcontact.domain.netparam.ContactUnreadCleanParam;
import com.quavatro.cyvozo.imchat.chatcontact.domain.netparam.IMChatContactsParam;
import com.quavatro.cyvozo.imchat.chatcontact.domain.netparam.IMChatDelContactParam;
import com.quavatro.cyvozo.imchat.chatcontact.entity.IMChatContactResult;
import com.quavatro.cyvozo.imchat.chatcontact.entity.MessageV2GreetTipsEntity;
import com.quavatro.cyvozo.mechanism.http.BaseModel;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.HttpClient;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

/**
 * 用户联系人列表
 */
public class IMChatContactsApi {

    /**
     * 删除会话
     */
    public static Observable<HttpResponse2<BaseModel>> deleteContact(int peer_id) {
        IMChatDelContactParam param = new IMChatDelContactParam();
        param.peer_id = peer_id;
        // The class given to HttpResponse2 is the body type the returned Observable is declared to
        // carry, here the plain BaseModel.
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 清空未读数
     *
     * @param peer_id      会话 ID
     * @param contact_type 会话类型
     */
    public static Observable<HttpResponse2<BaseModel>> clearUnread(int peer_id, final int contact_type) {
        ContactUnreadCleanParam param = new ContactUnreadCleanParam();
        param.peer_id = peer_id;
        // Unlike clearUnreadList below, this request carries peer_id as well as contact_type.
        param.contact_type = contact_type;
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 清空该类型会话的未读数
     */
    public static Observable<HttpResponse2<BaseModel>> clearUnreadList(final int contact_type) {
        ContactUnreadCleanListParam param = new ContactUnreadCleanListParam();
        param.contact_type = contact_type;
        HttpResponse2<BaseModel> response = new HttpResponse2<>(BaseModel.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }

    /**
     * 拉去消息列表
     */
    public static Observable<HttpResponse2<IMChatContactResult>> getContacts(long version_id, long update_time) {
        IMChatContactsParam param = new IMChatContactsParam();
        // version_id and update_time are sent as given; the IMChatContactResult that comes back
        // carries has_more and next_version_id for the caller to decide on a further request.
        param.version_id = version_id;
        param.update_time = update_time;
        HttpResponse2<IMChatContactResult> response = new HttpResponse2<>(IMChatContactResult.class);
        return HttpRequester.requestGet(param, response, null, (byte) 0);
    }


    // 获取打招呼提示配置
    public static Observable<HttpResponse2<MessageV2GreetTipsEntity>> getGreetTips() {
        MessageV2GreetTipsParam param = new MessageV2GreetTipsParam();
        HttpResponse2<MessageV2GreetTipsEntity> response = new HttpResponse2<>(MessageV2GreetTipsEntity.class);
        // Goes through the HttpClient singleton for the application context rather than
        // HttpRequester, with the same trailing arguments.
        return HttpClient.getInstance(AppContext.getContext()).requestGet(param, response, null, (byte) 0);
    }

    /**
     * Field-less param used only by getGreetTips; the annotation alone selects the
     * MESSAGE_V2_GREET_TIPS endpoint.
     */
    @ApiAnnotations.RequestSpec(
            urlKey = "MESSAGE_V2_GREET_TIPS",
            urlBuilder = InkeDefaultURLBuilder.class
    )
    private static class MessageV2GreetTipsParam extends ParamEntity {
    }

}
