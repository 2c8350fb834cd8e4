/*
 * Fetches the two inputs the chat phone-bind prompt needs. One is the server-side chat message
 * count for a user, sent as a GET request described by the annotated parameter class. The other is
 * the prompt's switch configuration, read through RawConfigService.
 */
package com.quavatro.cyvozo.business.user.account.chat;

import com.wellara.core.framework.ServiceLocator;
import com.quavatro.cyvozo.business.user.account.chat.entity.ChatConfigResultModel;
import com.quavatro.cyvozo.business.user.account.chat.entity.ChatNumModel;
import com.quavatro.cyvozo.ingkeeconfigcomponent.api.RawConfigService;
import com.quavatro.cyvozo.mechanism.http.HttpRequester;
import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.builder.ApiAnnotations;
import com.quavatro.cyvozo.network.http.response.HttpResponse2;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import rx.Observable;

public class ChatNetManager {
    /**
     * The URL key, login requirement and URL builder all come from the RequestSpec on
     * ReqChatNumParam, and the reply is parsed into ChatNumModel.
     */
    public static Observable<HttpResponse2<ChatNumModel>> getChatNum(int uid) {
        ReqChatNumParam param = new ReqChatNumParam();
        param.uid = uid;
        return HttpRequester.requestGet(param, new HttpResponse2(ChatNumModel.class),
                null, (byte) 0);

    }

    /**
     * RawConfigService is looked up on every call, and the reply is parsed as
     * ChatConfigResultModel, whose data holds the switch settings.
     */
    public static Observable<HttpResponse2<ChatConfigResultModel>> getChatConfig() {
        return ServiceLocator.getInstance().getService(RawConfigService.class).reqConfig("0",
                "public_message_bind_phone", ChatConfigResultModel.class);
    }

    @ApiAnnotations.RequestSpec(urlKey = "LIVE_CHAT_COUNT", needLogin = true, urlBuilder =
            InkeDefaultURLBuilder.class)
    static class ReqChatNumParam extends ParamEntity {
        /**
         * getChatNum fills this with the uid it was given.
         */
        public int uid;
    }
}
